/*
 * Writes table contents as a replayable SQL script. dumpDB opens one UTF-8 writer and passes it to
 * dumpTable for each table in list order, so the script recreates tables in that order. dumpTable
 * can first write the table's DROP and CREATE statements, then writes one INSERT per row with an
 * explicit column list. valeurSQL turns each cell into a literal by its JDBC type, using echapper
 * for quoted text. The exportStructure flag is read for each table, so it must be set before
 * dumpDB.
 */
package com.jaldavex.jtf.database;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

/**
 * Écrit dans un fichier .sql (UTF-8) les données de tables, une instruction INSERT par ligne,
 * relisible par {@link MySQLScriptLoader} ; avec exportStructure, chaque table est précédée de
 * son DROP TABLE IF EXISTS et de son CREATE TABLE.
 */
public class MySQLDumpWriter {

    private final Connection connection;

    /**
     * Defaults to true, so unless setExportStructure(false) is called, every table is dropped and
     * recreated when the script is replayed.
     */
    private boolean exportStructure = true;

    public MySQLDumpWriter(final Connection connection) {
        this.connection = connection;
    }

    public void setExportStructure(final boolean exportStructure) {
        this.exportStructure = exportStructure;
    }

    /**
     * Écrit le contenu des tables, dans l'ordre de la liste, dans le fichier path (remplacé s'il
     * existe).
     */
    public void dumpDB(final List<String> tables, final String path) throws IOException, SQLException {
        try (Writer writer = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8)) {
            for (String table : tables) {
                dumpTable(table, writer);
            }
        }
    }

    private void dumpTable(final String table, final Writer writer) throws IOException, SQLException {
        // The backquoted name, with any inner backquotes doubled, is used in every statement
        // written for this table.
        final String nom = JDBCUtils.quoteIdentifiant(table);
        try (Statement stmt = connection.createStatement()) {
            if (exportStructure) {
                try (ResultSet rs = stmt.executeQuery("SHOW CREATE TABLE " + nom)) {
                    // SHOW CREATE TABLE returns the table name in column 1 and its CREATE
                    // statement in column 2. The DROP is written first so the following CREATE
                    // finds no table of that name.
                    rs.next();
                    writer.write("DROP TABLE IF EXISTS " + nom + ";\n");
                    writer.write(rs.getString(2) + ";\n\n");
                }
            }
            try (ResultSet rs = stmt.executeQuery("SELECT * FROM " + nom)) {
                final ResultSetMetaData meta = rs.getMetaData();
                final StringBuilder colonnes = new StringBuilder();
                // JDBC columns are numbered from 1. The column list is built once and reused in
                // every row's INSERT.
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    colonnes.append(i > 1 ? ", " : "").append(JDBCUtils.quoteIdentifiant(meta.getColumnName(i)));
                }
                while (rs.next()) {
                    final StringBuilder valeurs = new StringBuilder();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        valeurs.append(i > 1 ? ", " : "").append(valeurSQL(rs, i, meta.getColumnType(i)));
                    }
                    writer.write("INSERT INTO " + nom + " (" + colonnes + ") VALUES (" + valeurs + ");\n");
                }
            }
            // A blank line separates tables, even for a table with no rows.
            writer.write("\n");
        }
    }

    /**
     * La valeur de la colonne écrite en littéral SQL : NULL, nombre tel quel, binaire en
     * hexadécimal, le reste en chaîne échappée.
     */
    private static String valeurSQL(final ResultSet rs, final int colonne, final int type) throws SQLException {
        switch (type) {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                final byte[] octets = rs.getBytes(colonne);
                if (octets == null) {
                    return "NULL";
                }
                // Each byte becomes two uppercase hex digits, so bytes 0x0A and 0xFF give X'0AFF'.
                // %02X prints a negative byte in its unsigned form, so 0xFF gives FF.
                final StringBuilder hexa = new StringBuilder("X'");
                for (byte octet : octets) {
                    hexa.append(String.format("%02X", octet));
                }
                return hexa.append('\'').toString();
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                // The number is written unquoted, as the driver renders it with getString.
                final String nombre = rs.getString(colonne);
                return nombre == null ? "NULL" : nombre;
            default:
                // Dates, times, text and any other type fall through to here and are written as
                // quoted strings.
                final String texte = rs.getString(colonne);
                return texte == null ? "NULL" : "'" + echapper(texte) + "'";
        }
    }

    private static String echapper(final String texte) {
        final StringBuilder sb = new StringBuilder(texte.length() + 8);
        // Each character is checked once, so "l'eau" becomes l\'eau. The six cases escape
        // backslash, quote, newline, carriage return, NUL and Ctrl-Z.
        for (char c : texte.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\0':
                    sb.append("\\0");
                    break;
                case '\u001A':
                    sb.append("\\Z");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}

package com.jaldavex.jtf.database;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exécute un script SQL MySQL (fichier .sql d'une extension, ou données écrites par
 * {@link MySQLDumpWriter}) sur une connexion, instruction par instruction.
 * <p>
 * Les instructions sont séparées par ';' hors chaînes et commentaires ; les commentaires "--",
 * "#" et "/* *&#47;" sont ignorés (sauf les commentaires exécutables "/*!"). Un CREATE TABLE d'une
 * table qui existe déjà n'est pas exécuté : la table est notée dans {@link #getExistingTables()},
 * sinon, une fois créée, dans {@link #getCreatedTables()}. Avec doOnlyCreateTable, seules les
 * instructions CREATE TABLE sont exécutées. Avec stopOnError, la première instruction en erreur
 * arrête le script, sinon l'erreur est tracée et le script continue.
 */
public class MySQLScriptLoader {

    private static final Logger LOG = LoggerFactory.getLogger(MySQLScriptLoader.class);

    private static final Pattern CREATE_TABLE = Pattern.compile(
            "^CREATE\\s+TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?[`\"]?([^`\"\\s(]+)[`\"]?", Pattern.CASE_INSENSITIVE);

    private final Connection connection;

    private boolean stopOnError = true;

    private boolean doOnlyCreateTable = false;

    private final List<String> createdTables = new ArrayList<>();

    private final List<String> existingTables = new ArrayList<>();

    public MySQLScriptLoader(final Connection connection) {
        this.connection = connection;
    }

    public void setStopOnError(final boolean stopOnError) {
        this.stopOnError = stopOnError;
    }

    public void setDoOnlyCreateTable(final boolean doOnlyCreateTable) {
        this.doOnlyCreateTable = doOnlyCreateTable;
    }

    /**
     * Les tables créées par les scripts exécutés par ce chargeur.
     */
    public List<String> getCreatedTables() {
        return createdTables;
    }

    /**
     * Les tables des CREATE TABLE non exécutés parce qu'elles existaient.
     */
    public List<String> getExistingTables() {
        return existingTables;
    }

    /**
     * Exécute le script lu.
     *
     * @throws SQLException
     *             la première instruction en erreur, si stopOnError
     */
    public void runScript(final Reader reader) throws IOException, SQLException {
        for (String sql : decouper(IOUtils.toString(reader))) {
            final Matcher create = CREATE_TABLE.matcher(sql);
            final boolean isCreate = create.find();
            if (!isCreate && doOnlyCreateTable) {
                continue;
            }
            if (isCreate && existeTable(create.group(1))) {
                existingTables.add(create.group(1));
                continue;
            }
            try (Statement stmt = connection.createStatement()) {
                stmt.execute(sql);
                if (isCreate) {
                    createdTables.add(create.group(1));
                }
            } catch (SQLException e) {
                if (stopOnError) {
                    throw new SQLException("Erreur sur l'instruction : " + sql, e.getSQLState(), e.getErrorCode(), e);
                }
                LOG.error("Erreur sur l'instruction : " + sql, e);
            }
        }
    }

    /**
     * Supprime la table si elle existe.
     */
    public void executeDropTable(final String table) throws SQLException {
        try (Statement stmt = connection.createStatement()) {
            stmt.executeUpdate("DROP TABLE IF EXISTS " + JDBCUtils.quoteIdentifiant(table));
        }
    }

    private boolean existeTable(final String table) throws SQLException {
        try (PreparedStatement stmt = connection.prepareStatement(
                "SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?")) {
            stmt.setString(1, table);
            try (ResultSet rs = stmt.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        }
    }

    /**
     * Découpe le script en instructions sans les commentaires ni le ';' final ; les instructions
     * vides sont omises.
     */
    static List<String> decouper(final String script) {
        final List<String> instructions = new ArrayList<>();
        final StringBuilder courante = new StringBuilder();
        final int n = script.length();
        int i = 0;
        while (i < n) {
            final char c = script.charAt(i);
            final char suivant = i + 1 < n ? script.charAt(i + 1) : 0;
            if (c == '\'' || c == '"' || c == '`') {
                // chaîne ou identifiant cité : recopié tel quel jusqu'au guillemet fermant
                int j = i + 1;
                while (j < n) {
                    final char d = script.charAt(j);
                    if (d == '\\' && c != '`') {
                        j += 2;
                    } else if (d == c && j + 1 < n && script.charAt(j + 1) == c) {
                        j += 2;
                    } else if (d == c) {
                        break;
                    } else {
                        j++;
                    }
                }
                final int fin = Math.min(j + 1, n);
                courante.append(script, i, fin);
                i = fin;
            } else if ((c == '-' && suivant == '-' && (i + 2 >= n || Character.isWhitespace(script.charAt(i + 2)))) || c == '#') {
                final int fin = script.indexOf('\n', i);
                i = fin < 0 ? n : fin;
            } else if (c == '/' && suivant == '*' && (i + 2 >= n || script.charAt(i + 2) != '!')) {
                final int fin = script.indexOf("*/", i + 2);
                i = fin < 0 ? n : fin + 2;
                courante.append(' ');
            } else if (c == ';') {
                ajouter(instructions, courante);
                i++;
            } else {
                courante.append(c);
                i++;
            }
        }
        ajouter(instructions, courante);
        return instructions;
    }

    private static void ajouter(final List<String> instructions, final StringBuilder courante) {
        final String sql = courante.toString().trim();
        if (!sql.isEmpty()) {
            instructions.add(sql);
        }
        courante.setLength(0);
    }
}

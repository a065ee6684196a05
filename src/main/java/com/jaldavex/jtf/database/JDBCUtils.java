package com.jaldavex.jtf.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Outils JDBC sur la base MySQL/MariaDB.
 */
public final class JDBCUtils {

    /**
     * Réserve les nb prochaines valeurs de l'auto-increment de la table et renvoie la plus haute :
     * si la prochaine valeur est 10 et nb vaut 3, les ids 10, 11 et 12 sont réservés, la table
     * repart à 13 et 12 est renvoyé.
     *
     * @param connection
     *            la connexion
     * @param table
     *            le nom de la table (dans la base de la connexion)
     * @param nb
     *            le nombre d'ids à réserver
     * @return le plus haut id réservé
     * @throws SQLException
     *             si la table n'existe pas ou n'a pas d'auto-increment
     */
    public static long getNextAutoIncrement(final Connection connection, final String table, final int nb) throws SQLException {
        long next;
        // La table reste verrouillée en écriture de la lecture à la modification : ni insertion ni
        // autre réservation ne passe entre les deux.
        try (Statement verrou = connection.createStatement()) {
            verrou.execute("LOCK TABLES " + quoteIdentifiant(table) + " WRITE");
            try (PreparedStatement stmt = connection.prepareStatement(
                    "SELECT AUTO_INCREMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?")) {
                stmt.setString(1, table);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (!rs.next() || rs.getObject(1) == null) {
                        throw new SQLException("Pas d'auto-increment pour la table " + table);
                    }
                    next = rs.getLong(1);
                }
                // ALTER TABLE ne prend pas de paramètre : la valeur est un nombre calculé ici et le
                // nom de table est cité comme identifiant.
                verrou.executeUpdate("ALTER TABLE " + quoteIdentifiant(table) + " AUTO_INCREMENT = " + (next + nb));
            } finally {
                verrou.execute("UNLOCK TABLES");
            }
        }
        return next + nb - 1;
    }

    /**
     * Le nom cité entre accents graves, ceux qu'il contient doublés.
     */
    static String quoteIdentifiant(final String nom) {
        return "`" + nom.replace("`", "``") + "`";
    }
}

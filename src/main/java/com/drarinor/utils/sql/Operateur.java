package com.drarinor.utils.sql;

/**
 * Opérateurs de comparaison SQL (MySQL / MariaDB) placés entre une colonne et un opérande.
 */
public enum Operateur {

    EGAL("="),
    SUPERIEUR_OU_EGAL(">="),
    INFERIEUR_OU_EGAL("<="),
    LIKE("LIKE"),
    REGEXP("REGEXP"),
    IN("IN");

    private final String sql;

    Operateur(final String sql) {
        this.sql = sql;
    }

    /**
     * @return le texte SQL de l'opérateur
     */
    public String getSql() {
        return sql;
    }
}

package com.drarinor.utils.sql.clause;

/**
 * Clause LIMIT : nombre maximal de lignes ramenées. Sans nombre, la clause s'écrit en chaîne
 * vide.
 */
public class ClauseLimit {

    private Integer nombre;

    public ClauseLimit() {
    }

    public ClauseLimit(final int nombre) {
        this.nombre = nombre;
    }

    /**
     * @return " LIMIT n" ou une chaîne vide sans nombre
     */
    public String formaterSQL() {
        return nombre == null ? "" : " LIMIT " + nombre;
    }
}

package com.drarinor.utils.sql.clause;

import java.util.ArrayList;
import java.util.List;

/**
 * Clause ORDER BY : des colonnes triées chacune dans un sens, dans l'ordre où elles sont
 * ajoutées. Sans colonne, la clause s'écrit en chaîne vide.
 */
public class ClauseOrderBy {

    /** Sens de tri d'une colonne. */
    public enum SensDeTri {
        ASC,
        DESC
    }

    private final List<String> tris = new ArrayList<>();

    public ClauseOrderBy() {
    }

    public ClauseOrderBy(final String colonne, final SensDeTri sens) {
        orderBy(colonne, sens);
    }

    /**
     * Ajoute une colonne de tri après celles déjà présentes.
     */
    public ClauseOrderBy orderBy(final String colonne, final SensDeTri sens) {
        tris.add(colonne + " " + sens.name());
        return this;
    }

    /**
     * @return " ORDER BY ..." ou une chaîne vide sans colonne de tri
     */
    public String formaterSQL() {
        return tris.isEmpty() ? "" : " ORDER BY " + String.join(", ", tris);
    }
}

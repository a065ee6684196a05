package com.drarinor.utils.sql.clause;

import com.drarinor.utils.sql.condition.Condition;
import com.drarinor.utils.sql.condition.ConditionList;

/**
 * Jointure d'une table (avec son alias, par exemple "PARCOURS PAR") sur des critères ON reliés
 * par AND. Sans table, la jointure s'écrit en chaîne vide.
 */
public class ClauseJoin {

    /** Type de jointure. */
    public enum TypeJointure {
        LEFT_JOIN("LEFT JOIN");

        private final String sql;

        TypeJointure(final String sql) {
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }
    }

    private TypeJointure typeJointure = TypeJointure.LEFT_JOIN;

    private String nomTable = "";

    private final ConditionList criteres = new ConditionList();

    public void setTypeJointure(final TypeJointure typeJointure) {
        this.typeJointure = typeJointure;
    }

    public void setNomTable(final String nomTable) {
        this.nomTable = nomTable;
    }

    public String getNomTable() {
        return nomTable;
    }

    /**
     * Ajoute un critère de jointure, relié par AND aux précédents.
     */
    public ClauseJoin on(final Condition critere) {
        criteres.and(critere);
        return this;
    }

    /**
     * @return " LEFT JOIN TABLE ALIAS ON ..." ou une chaîne vide sans table
     */
    public String formaterSQL() {
        if (nomTable == null || nomTable.trim().isEmpty()) {
            return "";
        }
        final String on = criteres.formaterSansParentheses();
        return " " + typeJointure.getSql() + " " + nomTable.trim() + (on.isEmpty() ? "" : " ON " + on);
    }
}

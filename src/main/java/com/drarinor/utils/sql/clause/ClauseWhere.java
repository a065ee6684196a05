package com.drarinor.utils.sql.clause;

import com.drarinor.utils.sql.condition.Condition;
import com.drarinor.utils.sql.condition.ConditionList;

/**
 * Clause WHERE d'une requête : des conditions reliées par AND. Sans condition, la clause
 * s'écrit en chaîne vide.
 */
public class ClauseWhere {

    private final ConditionList conditions = new ConditionList();

    public ClauseWhere() {
    }

    public ClauseWhere(final Condition premiereCondition) {
        conditions.and(premiereCondition);
    }

    /**
     * Remplace la première condition de la clause (ou l'ajoute si la clause est vide).
     */
    public void setPremiereCondition(final Condition condition) {
        conditions.setPremiereCondition(condition);
    }

    /**
     * Ajoute une condition reliée par AND ; sur une clause vide, elle devient la première.
     */
    public ClauseWhere and(final Condition condition) {
        conditions.and(condition);
        return this;
    }

    /**
     * @return " WHERE ..." ou une chaîne vide si aucune condition n'est écrite
     */
    public String formaterSQL() {
        final String texte = conditions.formaterSansParentheses();
        return texte.isEmpty() ? "" : " WHERE " + texte;
    }
}

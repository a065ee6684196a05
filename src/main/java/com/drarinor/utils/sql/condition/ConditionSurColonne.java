/*
 * Writes one comparison as column, operator text and operand, with the operand quoted or escaped
 * by its TypeOperande (a null value gives NULL).
 */
package com.drarinor.utils.sql.condition;

import com.drarinor.utils.sql.Operateur;
import com.drarinor.utils.sql.operande.TypeOperande;

/**
 * Condition « colonne opérateur opérande », l'opérande étant écrit selon son type.
 */
public class ConditionSurColonne implements Condition {

    private final String colonne;

    private final Operateur operateur;

    private final Object valeur;

    private final TypeOperande typeOperande;

    public ConditionSurColonne(final String colonne, final Operateur operateur, final Object valeur, final TypeOperande typeOperande) {
        this.colonne = colonne;
        this.operateur = operateur;
        this.valeur = valeur;
        this.typeOperande = typeOperande;
    }

    @Override
    public String formaterCondition() {
        // The column is inserted as given; with NON_ECHAPABLE, so is the value, as for join
        // criteria between two columns.
        return colonne + " " + operateur.getSql() + " " + typeOperande.formater(valeur);
    }
}

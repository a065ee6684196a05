package com.drarinor.utils.sql.condition;

/**
 * Une condition SQL (critère d'une clause WHERE ou ON).
 */
public interface Condition {

    /**
     * @return le texte SQL de la condition, vide si elle ne contraint rien
     */
    String formaterCondition();
}

package com.drarinor.utils.sql.operande;

import com.drarinor.utils.EscapeString;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Type d'un opérande de condition SQL : il dit comment la valeur est écrite dans le texte de la
 * requête (chaîne échappée entre quotes, date, nombre, ou texte inséré tel quel).
 */
public enum TypeOperande {

    /** Chaîne de caractères : échappée et placée entre quotes. */
    VARCHAR,
    /** Date : écrite 'yyyy-MM-dd'. */
    DATE,
    /** Nombre entier : écrit sans quotes. */
    LONG,
    /** Texte déjà prêt pour le SQL (nom de colonne, littéral déjà échappé) : inséré tel quel. */
    NON_ECHAPABLE;

    /**
     * Écrit la valeur dans le texte SQL selon ce type. Une valeur null donne NULL.
     *
     * @param valeur la valeur de l'opérande
     * @return le texte SQL de l'opérande
     */
    public String formater(final Object valeur) {
        if (valeur == null) {
            return "NULL";
        }
        if (this == NON_ECHAPABLE) {
            return valeur.toString();
        }
        if (this == LONG) {
            if (valeur instanceof Number) {
                return Long.toString(((Number) valeur).longValue());
            }
            return Long.toString(Long.parseLong(valeur.toString().trim()));
        }
        if (this == DATE && valeur instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd").format((Date) valeur) + "'";
        }
        return "'" + EscapeString.escapeSqlValue(valeur.toString()) + "'";
    }
}

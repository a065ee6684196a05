package com.jaldavex.jtf.core;

import java.time.LocalDate;
import java.util.Date;

/**
 * Contrôles de saisie des valeurs des formulaires et des recherches.
 */
public final class Formateur {

    /** La date "non saisie" des fiches : le 1er janvier 1970 (new Date(0)). */
    private static final LocalDate DATE_VIDE = LocalDate.of(1970, 1, 1);

    /**
     * Vrai si la date est renseignée : ni nulle, ni la date vide du 1er janvier 1970 (new Date(0),
     * ou ce jour lu en base).
     */
    public static boolean estSaisie(final Date date) {
        if (date == null || date.getTime() == 0) {
            return false;
        }
        final LocalDate jour = date instanceof java.sql.Date ? ((java.sql.Date) date).toLocalDate()
                : new java.sql.Date(date.getTime()).toLocalDate();
        return !DATE_VIDE.equals(jour);
    }
}

package com.drarinor.utils;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import org.apache.commons.lang3.StringUtils;

/**
 * Dates des recherches : lecture d'une date saisie dans un formulaire (jj/mm/aaaa), bornes de la
 * semaine et du mois d'un jour, ajout de jours.
 */
public final class DateUtil {

    /** Format des dates postées par les formulaires. */
    private static final String FORMAT_SAISIE = "dd/MM/yyyy";

    /**
     * La date saisie au format jj/mm/aaaa. Une chaîne vide ou qui n'est pas une date donne la date
     * du 1er janvier 1970 (new Date(0)), la date "non saisie" des fiches.
     */
    public static Date parseDate(final String date) {
        if (StringUtils.isBlank(date)) {
            return new Date(0);
        }
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT_SAISIE);
        format.setLenient(false);
        try {
            return new Date(format.parse(date.trim()).getTime());
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** Le lundi de la semaine du jour donné. */
    public static Date getFirstDayOfWeek(final Date date) {
        return Date.valueOf(date.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }

    /** Le dimanche de la semaine du jour donné. */
    public static Date getLastDayOfWeek(final Date date) {
        return Date.valueOf(date.toLocalDate().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
    }

    /** Le premier jour du mois du jour donné. */
    public static Date getFirstDayOfMonth(final Date date) {
        return Date.valueOf(date.toLocalDate().with(TemporalAdjusters.firstDayOfMonth()));
    }

    /** Le dernier jour du mois du jour donné. */
    public static Date getLastDayOfMonth(final Date date) {
        return Date.valueOf(date.toLocalDate().with(TemporalAdjusters.lastDayOfMonth()));
    }

    /** Le jour donné décalé d'un nombre de jours (négatif pour reculer). */
    public static Date addDays(final Date date, final int nbJours) {
        final LocalDate jour = date.toLocalDate().plusDays(nbJours);
        return Date.valueOf(jour);
    }
}

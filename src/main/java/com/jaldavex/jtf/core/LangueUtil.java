package com.jaldavex.jtf.core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import com.calrafen.core.config.PropertyHelper;

/**
 * Les langues du site. Elles sont données dans l'ordre par le réglage "langues" (par exemple
 * "fr,en") ; le code de langue d'une fiche est l'indice de sa langue dans cette liste ("0", "1",
 * ...). La langue par défaut est celle du réglage "locale.defaut".
 */
public final class LangueUtil {

    /**
     * Les locales des langues du site, dans l'ordre du réglage "langues" ; sans ce réglage, la
     * seule langue par défaut.
     */
    private static List<Locale> getLocales() {
        final List<Locale> locales = new ArrayList<>();
        for (String langue : StringUtils.split(StringUtils.defaultString(PropertyHelper.getCoreProperty("langues")), ",; ")) {
            locales.add(LocaleUtils.toLocale(langue.replace('-', '_')));
        }
        if (locales.isEmpty()) {
            locales.add(getDefaultLocale());
        }
        return locales;
    }

    /**
     * La locale par défaut du site (réglage "locale.defaut"), sinon la première langue du réglage
     * "langues", sinon celle de la JVM.
     */
    public static Locale getDefaultLocale() {
        String langue = PropertyHelper.getCoreProperty("locale.defaut");
        if (StringUtils.isBlank(langue)) {
            final String[] langues = StringUtils.split(StringUtils.defaultString(PropertyHelper.getCoreProperty("langues")), ",; ");
            langue = langues.length > 0 ? langues[0] : null;
        }
        if (StringUtils.isBlank(langue)) {
            return Locale.getDefault();
        }
        return LocaleUtils.toLocale(langue.trim().replace('-', '_'));
    }

    /**
     * La locale de la langue d'indice donné ; la locale par défaut pour un indice hors de la liste.
     */
    public static Locale getLocale(final int indice) {
        final List<Locale> locales = getLocales();
        if (indice >= 0 && indice < locales.size()) {
            return locales.get(indice);
        }
        return getDefaultLocale();
    }

    /**
     * La locale d'un code de langue ("0", "1", ...) ; la locale par défaut pour un code vide ou
     * inconnu.
     */
    public static Locale getLocale(final String langue) {
        return getLocale(NumberUtils.toInt(StringUtils.trim(langue), -1));
    }

    /**
     * L'indice de la langue d'une locale dans la liste des langues du site : la même locale, sinon
     * la même langue ; pour une langue que le site n'a pas, l'indice de la langue par défaut (0 si
     * elle n'y est pas non plus).
     */
    public static int getIndiceLocale(final Locale locale) {
        final List<Locale> locales = getLocales();
        int indice = chercherIndice(locales, locale);
        if (indice == -1) {
            indice = Math.max(chercherIndice(locales, getDefaultLocale()), 0);
        }
        return indice;
    }

    private static int chercherIndice(final List<Locale> locales, final Locale locale) {
        if (locale == null) {
            return -1;
        }
        int indice = locales.indexOf(locale);
        for (int i = 0; i < locales.size() && indice == -1; i++) {
            if (locales.get(i).getLanguage().equals(locale.getLanguage())) {
                indice = i;
            }
        }
        return indice;
    }

    /** Le code de langue ("0", "1", ...) d'une locale, voir {@link #getIndiceLocale(Locale)}. */
    public static String getLangueLocale(final Locale locale) {
        return String.valueOf(getIndiceLocale(locale));
    }

    /**
     * Les langues du site pour une liste de choix : code de langue ("0", "1", ...) vers le nom de
     * la langue dans la locale d'affichage (la locale par défaut si elle est nulle).
     */
    public static Hashtable<String, String> getListeLangues(final Locale localeAffichage) {
        final Locale affichage = localeAffichage != null ? localeAffichage : getDefaultLocale();
        final Hashtable<String, String> res = new Hashtable<>();
        final List<Locale> locales = getLocales();
        for (int i = 0; i < locales.size(); i++) {
            res.put(String.valueOf(i), StringUtils.capitalize(locales.get(i).getDisplayLanguage(affichage)));
        }
        return res;
    }
}

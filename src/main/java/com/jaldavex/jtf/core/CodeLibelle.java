package com.jaldavex.jtf.core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;

import com.drarinor.utils.Chaine;

/**
 * Les tables de codes et libellés d'une extension (types d'offre, grades, métiers...). Elles sont
 * lues dans les messages de l'extension (messages/&lt;id&gt;[_langue].properties), une ligne par
 * code : "table.&lt;nom de la table&gt;.&lt;code&gt;=libellé".
 */
public final class CodeLibelle {

    private static final String PREFIXE = "table.";

    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    /** Les messages de l'extension (du coeur pour une extension vide) dans la locale, ou null. */
    private static ResourceBundle lireMessages(final String extension, final Locale locale) {
        try {
            return ResourceBundle.getBundle("messages/" + StringUtils.defaultIfEmpty(extension, PropertyHelper.CORE),
                    locale != null ? locale : LangueUtil.getDefaultLocale(), CONTROL);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * La table : code vers libellé dans la locale (la locale par défaut si elle est nulle) ; vide
     * si l'extension n'a pas cette table.
     */
    public static Hashtable<String, String> lireTable(final String extension, final String nomTable, final Locale locale) {
        final Hashtable<String, String> table = new Hashtable<>();
        final ResourceBundle messages = lireMessages(extension, locale);
        if (messages != null) {
            final String prefixe = PREFIXE + nomTable + ".";
            for (String cle : messages.keySet()) {
                if (cle.startsWith(prefixe) && cle.length() > prefixe.length()) {
                    table.put(cle.substring(prefixe.length()), messages.getString(cle));
                }
            }
        }
        return table;
    }

    /**
     * Le libellé d'un code de la table dans la locale (la locale par défaut si elle est nulle).
     * Plusieurs codes séparés par des points-virgules donnent leurs libellés séparés de même ; un
     * code absent de la table ne donne rien.
     */
    public static String lireLibelle(final String extension, final String nomTable, final Locale locale, final String code) {
        if (StringUtils.isEmpty(code)) {
            return "";
        }
        final ResourceBundle messages = lireMessages(extension, locale);
        if (messages == null) {
            return "";
        }
        final List<String> libelles = new ArrayList<>();
        for (String codeCourant : Chaine.getVecteurPointsVirgules(code)) {
            final String cle = PREFIXE + nomTable + "." + codeCourant;
            if (messages.containsKey(cle)) {
                libelles.add(messages.getString(cle));
            }
        }
        return StringUtils.join(libelles, ";");
    }
}

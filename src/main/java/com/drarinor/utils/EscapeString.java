package com.drarinor.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Échappements : valeur à placer dans une chaîne littérale SQL (MySQL / MariaDB), entités HTML,
 * paramètre d'URL.
 */
public final class EscapeString {

    /**
     * La valeur échappée pour être écrite entre apostrophes dans une requête MySQL : barre oblique
     * inverse, apostrophe, guillemet, caractère nul, fins de ligne et Ctrl-Z sont précédés d'une
     * barre oblique inverse.
     */
    public static String escapeSqlValue(final String valeur) {
        if (valeur == null) {
            return null;
        }
        final StringBuilder res = new StringBuilder(valeur.length() + 16);
        for (int i = 0; i < valeur.length(); i++) {
            final char c = valeur.charAt(i);
            switch (c) {
                case '\\':
                    res.append("\\\\");
                    break;
                case '\'':
                    res.append("\\'");
                    break;
                case '"':
                    res.append("\\\"");
                    break;
                case '\0':
                    res.append("\\0");
                    break;
                case '\n':
                    res.append("\\n");
                    break;
                case '\r':
                    res.append("\\r");
                    break;
                case '\u001A':
                    res.append("\\Z");
                    break;
                default:
                    res.append(c);
            }
        }
        return res.toString();
    }

    /** Le texte dont les entités HTML (&amp;amp;, &amp;eacute;, &amp;#233;...) sont remplacées par leurs caractères. */
    @SuppressWarnings("deprecation")
    public static String unescapeHtml(final String texte) {
        return StringEscapeUtils.unescapeHtml4(texte);
    }

    /** Le texte encodé pour une URL (UTF-8, format application/x-www-form-urlencoded). */
    public static String escapeURL(final String texte) {
        return URLEncoder.encode(texte, StandardCharsets.UTF_8);
    }
}

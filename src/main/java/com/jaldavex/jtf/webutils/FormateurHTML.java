package com.jaldavex.jtf.webutils;

import java.util.regex.Pattern;

/**
 * Mise en forme HTML d'un texte saisi : chaque fin de ligne devient une balise &lt;BR&gt;. Le reste
 * du texte, balises HTML et tags entre crochets compris, est gardé tel quel, pour être interprété
 * ensuite par l'appelant.
 */
public final class FormateurHTML {

    /** Fins de ligne d'un texte saisi (Windows, Mac ou Unix). */
    private static final Pattern FIN_DE_LIGNE = Pattern.compile("\r\n|\r|\n");

    /**
     * @param texte le texte saisi (null donne "")
     * @return le texte dont les fins de ligne sont des &lt;BR&gt;
     */
    public static String formaterEnHTML(final String texte) {
        if (texte == null) {
            return "";
        }
        return FIN_DE_LIGNE.matcher(texte).replaceAll("<BR>");
    }
}

package com.drarinor.utils;

import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Traitements de chaînes : découpage des listes de codes (séparées par des points-virgules ou
 * écrites entre accolades), mise en forme HTML d'un texte saisi, nom de fichier, encodage.
 */
public final class Chaine {

    /** Fins de ligne d'un texte saisi. */
    private static final Pattern FIN_DE_LIGNE = Pattern.compile("\r\n|\r|\n");

    /**
     * Adresses web (http, https, ftp ou commençant par www.) et adresses mail d'un texte, hors de
     * celles qui sont déjà la valeur d'un attribut ou le texte d'un lien.
     */
    private static final Pattern LIEN = Pattern.compile(
            "(?<![=\"'>/\\w@.])((?:(?:https?|ftp)://|www\\.)[^\\s<>\"']+)"
                    + "|(?<![=\"'>/\\w.:+-])([\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)+)");

    /** Ponctuation qui termine une phrase plutôt que l'adresse qui la précède. */
    private static final String PONCTUATION_FINALE = ".,;:!?)";

    /**
     * Les éléments d'une liste séparée par des points-virgules ("a;b;c"), dans l'ordre ; les
     * éléments vides sont ignorés, une chaîne vide ou nulle donne une liste vide.
     */
    public static Vector<String> getVecteurPointsVirgules(final String chaine) {
        final Vector<String> res = new Vector<>();
        if (chaine != null) {
            final StringTokenizer st = new StringTokenizer(chaine, ";");
            while (st.hasMoreTokens()) {
                res.add(st.nextToken());
            }
        }
        return res;
    }

    /**
     * Les éléments d'une liste écrite entre accolades ("{a}{b}{c}"), dans l'ordre ; le texte hors
     * des accolades est ignoré, une chaîne vide ou nulle donne une liste vide.
     */
    public static Vector<String> getVecteurAccolades(final String chaine) {
        final Vector<String> res = new Vector<>();
        if (chaine != null) {
            int debut = chaine.indexOf('{');
            while (debut != -1) {
                final int fin = chaine.indexOf('}', debut + 1);
                if (fin == -1) {
                    break;
                }
                res.add(chaine.substring(debut + 1, fin));
                debut = chaine.indexOf('{', fin + 1);
            }
        }
        return res;
    }

    /**
     * Remplace les points-virgules d'un tag ("[url;adresse]") par des étoiles, séparateur des
     * éléments du tag pour son découpage.
     */
    public static String remplacerPointsVirgules(final String chaine) {
        return StringUtils.replace(chaine, ";", "*");
    }

    /**
     * Met un texte au format HTML pour l'affichage : ses fins de ligne deviennent des balises
     * &lt;br /&gt;, le reste (y compris le HTML qu'il contient) est gardé tel quel.
     */
    public static String formatToHtml(final String texte) {
        if (texte == null) {
            return "";
        }
        return FIN_DE_LIGNE.matcher(texte).replaceAll("<br />");
    }

    /**
     * Transforme un texte saisi en HTML à enregistrer : les adresses web et mail deviennent des
     * liens (&lt;a href="..."&gt;adresse&lt;/a&gt;) et les fins de ligne des balises &lt;br /&gt;.
     */
    public static String transformeEnHtml(final String texte) {
        if (texte == null) {
            return "";
        }
        final Matcher matcher = LIEN.matcher(texte);
        final StringBuilder res = new StringBuilder(texte.length() + 64);
        int position = 0;
        while (matcher.find()) {
            String adresse = matcher.group();
            // La ponctuation qui suit une adresse web reste en dehors du lien
            int fin = matcher.end();
            if (matcher.group(1) != null) {
                while (adresse.length() > 0 && PONCTUATION_FINALE.indexOf(adresse.charAt(adresse.length() - 1)) != -1) {
                    adresse = adresse.substring(0, adresse.length() - 1);
                    fin--;
                }
            }
            res.append(texte, position, matcher.start());
            final String href;
            if (matcher.group(2) != null) {
                href = "mailto:" + adresse;
            } else if (adresse.startsWith("www.")) {
                href = "http://" + adresse;
            } else {
                href = adresse;
            }
            res.append("<a href=\"").append(href).append("\">").append(adresse).append("</a>");
            position = fin;
        }
        res.append(texte.substring(position));
        return formatToHtml(res.toString());
    }

    /**
     * Forme d'une chaîne utilisable comme nom de fichier ou de dossier : sans accents, chaque
     * caractère autre qu'une lettre, un chiffre, un point, un tiret ou un souligné remplacé par un
     * souligné.
     */
    public static String formatString(final String chaine) {
        if (chaine == null) {
            return "";
        }
        return StringUtils.stripAccents(chaine).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * La chaîne ramenée à ce que l'encodage peut représenter : les caractères qu'il ne sait pas
     * coder sont remplacés par le caractère de remplacement de l'encodage ('?').
     */
    public static String encode(final String chaine, final String encodage) {
        if (chaine == null) {
            return null;
        }
        final Charset charset = Charset.forName(encodage);
        return new String(chaine.getBytes(charset), charset);
    }

    /** {@link #encode(String, String)} en UTF-8. */
    public static String encodeUTF8(final String chaine) {
        return encode(chaine, "UTF-8");
    }

    /** {@link #encode(String, String)} en ISO-8859-1. */
    public static String encodeISO88591(final String chaine) {
        return encode(chaine, "ISO-8859-1");
    }
}

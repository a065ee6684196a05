package com.drarinor.xhtml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Lecture d'une page HTML, donnée telle quelle ou lue sur une connexion : son texte, son titre, ses
 * méta-données, son lien canonique et ses liens ; et les exclusions d'un fichier robots.txt.
 */
public class HTMLParser {

    private URLConnection connexion;

    private String inputHtml = "";

    private Document document;

    public HTMLParser() {
    }

    /**
     * @param connexion la connexion dont {@link #parse()} lit la page
     */
    public HTMLParser(final URLConnection connexion) {
        this.connexion = connexion;
    }

    public void setInputHtml(final String inputHtml) {
        this.inputHtml = StringUtils.defaultString(inputHtml);
        document = null;
    }

    public String getInputHtml() {
        return inputHtml;
    }

    /**
     * Lit la page de la connexion, dans le jeu de caractères que donne son type (UTF-8 sinon), et
     * l'analyse.
     */
    public void parse() throws IOException {
        if (connexion != null) {
            final String charset = StringUtils.substringAfter(StringUtils.defaultString(connexion.getContentType()).toLowerCase(), "charset=");
            try (InputStream in = connexion.getInputStream()) {
                inputHtml = IOUtils.toString(in, StringUtils.defaultIfBlank(StringUtils.strip(charset, "\"' ;"), "UTF-8"));
            }
        }
        document = Jsoup.parse(inputHtml, connexion != null ? connexion.getURL().toString() : "");
    }

    /** La page analysée ; celle donnée en texte l'est à la première demande. */
    private Document getDocument() {
        if (document == null) {
            document = Jsoup.parse(inputHtml);
        }
        return document;
    }

    /**
     * @param liens vrai pour faire suivre le texte de chaque lien de son URL entre chevrons
     * @return le texte du corps de la page
     */
    public String extractString(final boolean liens) {
        final Document copie = getDocument().clone();
        if (liens) {
            for (Element lien : copie.select("a[href]")) {
                lien.appendText(" <" + lien.attr("abs:href") + ">");
            }
        }
        return copie.body().text();
    }

    /**
     * @return le titre de la page ; vide sans titre
     */
    public String getTitle() {
        return getDocument().title();
    }

    /**
     * @return le contenu de la balise meta de ce nom (casse indifférente) ; vide sans elle
     */
    public String getMetaTag(final String nom) {
        final Element meta = getDocument().selectFirst("meta[name=" + nom + "]");
        return meta != null ? meta.attr("content") : "";
    }

    /**
     * @return l'URL absolue du lien canonique de la page ; vide sans lui
     */
    public String getCanonicalLink() {
        final Element lien = getDocument().selectFirst("link[rel=canonical][href]");
        return lien != null ? lien.attr("abs:href") : "";
    }

    /**
     * @param urlBase l'URL sur laquelle se résolvent les liens relatifs
     * @return les liens HTTP(S) de la page (liens, zones d'images, cadres), absolus et sans ancre,
     *         dans leur ordre et sans doublon
     */
    public List<String> extractLinks(final String urlBase) {
        final Set<String> liens = new LinkedHashSet<>();
        for (Element element : getDocument().select("a[href], area[href], frame[src], iframe[src]")) {
            final String lien = StringUtil.resolve(urlBase, element.hasAttr("href") ? element.attr("href") : element.attr("src"));
            if (lien.startsWith("http://") || lien.startsWith("https://")) {
                liens.add(StringUtils.substringBefore(lien, "#"));
            }
        }
        return new ArrayList<>(liens);
    }

    /**
     * @return les chemins que le fichier robots.txt interdit à tous les robots (User-agent: *)
     */
    public static String[] parseRobots(final BufferedReader lecteur) throws IOException {
        final List<String> exclusions = new ArrayList<>();
        boolean pourTous = false;
        String ligne;
        while ((ligne = lecteur.readLine()) != null) {
            ligne = StringUtils.substringBefore(ligne, "#").trim();
            final String valeur = StringUtils.substringAfter(ligne, ":").trim();
            if (StringUtils.startsWithIgnoreCase(ligne, "user-agent:")) {
                pourTous = "*".equals(valeur);
            } else if (pourTous && StringUtils.startsWithIgnoreCase(ligne, "disallow:") && !valeur.isEmpty()) {
                exclusions.add(valeur);
            }
        }
        return exclusions.toArray(new String[0]);
    }
}

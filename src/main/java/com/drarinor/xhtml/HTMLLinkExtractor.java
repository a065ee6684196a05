package com.drarinor.xhtml;

import java.util.List;

import com.drarinor.utils.URLResolver;
import com.jaldavex.jtf.database.OMContext;

/**
 * Extraction des liens d'une page HTML, rendus absolus.
 */
public final class HTMLLinkExtractor {

    private static final HTMLLinkExtractor INSTANCE = new HTMLLinkExtractor();

    private HTMLLinkExtractor() {
    }

    public static HTMLLinkExtractor GetInstance() {
        return INSTANCE;
    }

    /**
     * @param baseURL l'adresse de la page, absolue ou relative à la racine du site (elle se résout
     * alors sur l'URL du site)
     * @param contenu le code HTML de la page
     * @return les liens HTTP(S) de la page, absolus, sans ancre et sans doublon (voir
     *         {@link HTMLParser#extractLinks(String)})
     */
    public List<String> extractLinksHtmlFromInput(final String baseURL, final String contenu) {
        final HTMLParser parser = new HTMLParser();
        parser.setInputHtml(contenu);
        return parser.extractLinks(URLResolver.getAbsoluteUrl(baseURL, (OMContext) null));
    }
}

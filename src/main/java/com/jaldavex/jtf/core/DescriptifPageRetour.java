package com.jaldavex.jtf.core;

/**
 * What the controller sends back: a JSP to show (its path from the web application's root,
 * without ".jsp") or a URL to redirect to.
 */
public class DescriptifPageRetour {

    public enum TypeFlux {
        JSP, URL
    }

    private final TypeFlux typeDeFlux;

    private final String cible;

    private DescriptifPageRetour(final TypeFlux typeDeFlux, final String cible) {
        this.typeDeFlux = typeDeFlux;
        this.cible = cible;
    }

    public static DescriptifPageRetour descriptifPourJSP(final String page) {
        return new DescriptifPageRetour(TypeFlux.JSP, page);
    }

    public static DescriptifPageRetour descriptifPourURL(final String url) {
        return new DescriptifPageRetour(TypeFlux.URL, url);
    }

    public TypeFlux getTypeDeFlux() {
        return typeDeFlux;
    }

    /**
     * The JSP's path, from the web application's root, with ".jsp"; or the URL.
     */
    public String getCible() {
        if (typeDeFlux == TypeFlux.JSP) {
            return (cible.startsWith("/") ? "" : "/") + cible + ".jsp";
        }
        return cible;
    }
}

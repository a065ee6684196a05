package com.drarinor.utils;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.multisites.InfosSite;
import com.jaldavex.jtf.database.OMContext;

/**
 * Rend absolues les URL du site : une URL relative à la racine ("/servlet/…") reçoit devant elle
 * l'URL du site, réglage du coeur {@value #PROP_URL_SITE} (ex. http://localhost:8080), ou celle
 * d'un site donné (son hôte et son port HTTP ou HTTPS) quand il les déclare. Une URL qui
 * nomme déjà son protocole (http:, https:, mailto:…) est rendue telle quelle, si bien qu'on peut
 * appliquer la résolution plusieurs fois.
 */
public final class URLResolver {

    /** Le réglage du coeur qui donne l'URL du site (protocole, hôte et port). */
    public static final String PROP_URL_SITE = "application.url";

    /**
     * L'URL absolue, sur le site du contexte, d'une URL relative à la racine du site.
     *
     * @param url URL relative à la racine ("/servlet/…", "page.kjsp?…" ou "" pour la racine), ou
     * déjà absolue
     * @param ctx le contexte de la demande ou du traitement
     */
    public static String getAbsoluteUrl(final String url, final OMContext ctx) {
        final String sUrl = StringUtils.defaultString(url);
        if (estAbsolue(sUrl)) {
            return sUrl;
        }
        final String urlSite = StringUtils.removeEnd(StringUtils.defaultString(PropertyHelper.getCoreProperty(PROP_URL_SITE)), "/");
        return urlSite + (sUrl.startsWith("/") ? sUrl : "/" + sUrl);
    }

    /**
     * L'URL absolue, sur un site donné, d'une URL relative à la racine du site, avec le protocole de
     * la demande du contexte (HTTPS si elle est sécurisée, HTTP sinon ou hors demande).
     */
    public static String getAbsoluteUrl(final String url, final ContexteUniv ctx, final InfosSite site) {
        final boolean ssl = ctx.getRequeteHTTP() != null && ctx.getRequeteHTTP().isSecure();
        return getAbsoluteUrl(url, ssl, site);
    }

    /**
     * L'URL absolue, sur un site donné, d'une URL relative à la racine du site : protocole, hôte et
     * port (s'il est déclaré) du site en HTTPS ou en HTTP. L'URL du réglage
     * {@value #PROP_URL_SITE} sert quand le site est nul ou ne déclare pas d'hôte pour ce
     * protocole.
     *
     * @param ssl vrai pour une URL en HTTPS
     */
    public static String getAbsoluteUrl(final String url, final boolean ssl, final InfosSite site) {
        final String sUrl = StringUtils.defaultString(url);
        final String hote = site == null ? null : ssl ? site.getHttpsHostname() : site.getHttpHostname();
        if (estAbsolue(sUrl) || StringUtils.isEmpty(hote)) {
            return getAbsoluteUrl(sUrl, (OMContext) null);
        }
        final int port = ssl ? site.getHttpsPort() : site.getHttpPort();
        return (ssl ? "https://" : "http://") + hote + (port == -1 ? "" : ":" + port) + (sUrl.startsWith("/") ? sUrl : "/" + sUrl);
    }

    /**
     * Vrai si l'URL commence par un protocole ("http:", "mailto:"…) ou par "//".
     */
    private static boolean estAbsolue(final String url) {
        if (url.startsWith("//")) {
            return true;
        }
        final int deuxPoints = url.indexOf(':');
        if (deuxPoints <= 0) {
            return false;
        }
        for (int i = 0; i < deuxPoints; i++) {
            final char c = url.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.') || (i == 0 && !Character.isLetter(c))) {
                return false;
            }
        }
        return true;
    }
}

package com.jaldavex.jtf.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;

/**
 * The screens and URLs of the processus, from the settings of their extension:
 * processus.&lt;NAME&gt;.ecran.&lt;SCREEN&gt; names the JSP of a logical screen (path from the
 * web application's root, without ".jsp"), processus.&lt;NAME&gt;.ecran_conteneur.&lt;SCREEN&gt;
 * the page that holds it.
 */
public final class ProcessusHelper {

    /** The JSP that shows the fields of any InfoBean in a form posted back to SG. */
    public static final String ECRAN_GENERIQUE = "adminsite/processus";

    public static final String URL_SG = "/servlet/com.jaldavex.jtf.core.SG";

    /**
     * The JSP of the logical screen; the generic screen when the settings name none.
     */
    public static String getEcranPhysique(final String nomExtension, final String nomProcessus, final String ecranLogique) {
        return StringUtils.defaultIfEmpty(
                PropertyHelper.getProperty(nomExtension, "processus." + nomProcessus + ".ecran." + ecranLogique),
                ECRAN_GENERIQUE);
    }

    public static String getEcranConteneur(final String nomExtension, final String nomProcessus, final String ecranLogique) {
        return PropertyHelper.getProperty(nomExtension, "processus." + nomProcessus + ".ecran_conteneur." + ecranLogique);
    }

    /**
     * The URL of an action of a processus, HTML-escaped ("&amp;amp;" between the parameters).
     *
     * @param prefixe what comes before the servlet's path (the site's URL), null for a URL from
     * the root
     * @param parametres pairs of name and value
     */
    public static String getUrlProcessAction(final String prefixe, final String nomExtension, final String nomProcessus,
            final String action, final String[][] parametres) {
        final StringBuilder url = new StringBuilder(StringUtils.defaultString(prefixe)).append(URL_SG)
                .append("?EXT=").append(encoder(nomExtension))
                .append("&amp;PROC=").append(encoder(nomProcessus))
                .append("&amp;ACTION=").append(encoder(action));
        if (parametres != null) {
            for (String[] parametre : parametres) {
                url.append("&amp;").append(encoder(parametre[0])).append('=').append(encoder(parametre[1]));
            }
        }
        return url.toString();
    }

    private static String encoder(final String valeur) {
        return URLEncoder.encode(StringUtils.defaultString(valeur), StandardCharsets.UTF_8);
    }
}

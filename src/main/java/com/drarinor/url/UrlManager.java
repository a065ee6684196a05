package com.drarinor.url;

import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.UnivWebFmt;

/**
 * The URLs of the pages of the site: a fiche's page is served by {@link ContentServlet} at
 * /&lt;object name&gt;.kjsp?CODE=&lt;code&gt;&amp;LANGUE=&lt;language&gt;.
 */
public final class UrlManager {

    /**
     * The URL, from the site's root, of the online version of the fiche of this meta.
     */
    public static String calculerUrlFiche(final Metatag meta) {
        return UnivWebFmt.getUrlFiche(ReferentielObjets.getNomObjet(meta.getMetaCodeObjet()), meta.getMetaCode(),
                meta.getMetaLangue(), false);
    }
}

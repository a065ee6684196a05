package com.drarinor.url;

import com.drarinor.objetspartages.om.Metatag;

/**
 * The request of a fiche's URL on a site: its key in {@link CacheUrlManager} names the site, the
 * object, the code and the language of the fiche.
 */
public class UrlCacheRequest {

    private final String alias;

    private final Metatag meta;

    public UrlCacheRequest(final String alias, final Metatag meta) {
        this.alias = alias;
        this.meta = meta;
    }

    public String getKey() {
        return String.join(";", alias, meta.getMetaCodeObjet(), meta.getMetaCode(), meta.getMetaLangue());
    }

    public String getAlias() {
        return alias;
    }
}

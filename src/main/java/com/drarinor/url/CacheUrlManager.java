package com.drarinor.url;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.URLResolver;
import com.jaldavex.jtf.database.OMContext;

/**
 * Keeps the absolute URLs of the fiches once computed (bean cacheUrlManager), by the key of their
 * {@link UrlCacheRequest}, which holds everything the URL depends on.
 */
public class CacheUrlManager {

    private final Map<String, String> urls = new ConcurrentHashMap<>();

    /**
     * The absolute URL of the fiche of this meta on the request's site; on the URL of the
     * settings when that site is unknown or has no host of its own.
     */
    public String getAbsoluteUrlFriendly(final String key, final OMContext ctx, final Metatag meta,
            final UrlCacheRequest requete) {
        return urls.computeIfAbsent(key, k -> {
            final InfosSite site = Site.renvoyerItemSite(requete.getAlias());
            final String url = UrlManager.calculerUrlFiche(meta);
            return site != null ? URLResolver.getAbsoluteUrl(url, false, site) : URLResolver.getAbsoluteUrl(url, ctx);
        });
    }
}

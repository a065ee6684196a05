package com.calrafen.cache;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarinor.utils.ContexteUtil;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Base d'un cache d'un seul objet, construit par {@link #getObjectToCache()} et gardé dans le cache
 * ehcache {@link #getCacheName()} (que la sous-classe crée) sous la clé {@link #getObjectKey()} :
 * {@link #call()} le donne, construit à la première demande ; {@link #refresh()} le reconstruit,
 * {@link #asyncRefresh()} dans un fil à part.
 */
public abstract class AbstractCacheManager implements Callable<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractCacheManager.class);

    public abstract Object getObjectToCache() throws Exception;

    public abstract String getCacheName();

    public abstract Object getObjectKey();

    private Cache getCache() {
        return CacheManager.getInstance().getCache(getCacheName());
    }

    /**
     * @return l'objet du cache, construit s'il n'y est pas encore
     */
    @Override
    public Object call() throws Exception {
        final Element element = getCache().get(getObjectKey());
        return element != null ? element.getObjectValue() : charger();
    }

    private synchronized Object charger() throws Exception {
        Element element = getCache().get(getObjectKey());
        if (element == null) {
            element = new Element(getObjectKey(), getObjectToCache());
            getCache().put(element);
        }
        return element.getObjectValue();
    }

    /**
     * Reconstruit l'objet du cache ; en cas d'erreur, le cache garde l'ancien.
     */
    public void refresh() {
        try {
            getCache().put(new Element(getObjectKey(), getObjectToCache()));
        } catch (Exception e) {
            LOG.error("Erreur à la reconstruction du cache " + getCacheName(), e);
        }
    }

    /**
     * Reconstruit l'objet du cache dans un fil à part, qui a son propre contexte hors requête.
     */
    public void asyncRefresh() {
        final Thread fil = new Thread(() -> {
            ContexteUtil.setContexteSansRequete();
            try {
                refresh();
            } finally {
                ContexteUtil.releaseContexteUniv();
            }
        }, "refresh-" + getCacheName());
        fil.setDaemon(true);
        fil.start();
    }
}

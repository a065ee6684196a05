package com.drarinor.multisites;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.drarinor.multisites.dao.InfosSiteDao;

/**
 * Finds the sites of the application (bean infosSiteDao of the core context).
 */
public final class Site {

    private Site() {
    }

    private static InfosSiteDao getDao() {
        return (InfosSiteDao) ApplicationContextManager.getCoreContextBean("infosSiteDao");
    }

    public static InfosSite renvoyerItemSite(final String alias) {
        return getDao().getInfosSite(alias);
    }

    /**
     * The site whose HTTP or HTTPS host is that name; else the first site (the main one).
     */
    public static InfosSite renvoyerItemSiteParHost(final String host) {
        final List<InfosSite> sites = getDao().getListeInfosSites();
        for (InfosSite site : sites) {
            if (StringUtils.equalsIgnoreCase(host, site.getHttpHostname())
                    || StringUtils.equalsIgnoreCase(host, site.getHttpsHostname())) {
                return site;
            }
        }
        return sites.isEmpty() ? null : sites.get(0);
    }
}

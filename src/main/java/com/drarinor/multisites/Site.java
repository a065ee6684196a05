package com.drarinor.multisites;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.drarinor.multisites.dao.InfosSiteDao;
import com.drarinor.utils.ContexteDao;

/**
 * Finds the sites of the application (bean infosSiteDao of the core context).
 */
public final class Site {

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

    /**
     * The site of a rubrique: the one whose home rubrique is the rubrique or its nearest ascendant;
     * null when no site holds it.
     */
    public static InfosSite determinerSiteRubrique(final String codeRubrique) {
        final List<InfosSite> sites = getDao().getListeInfosSites();
        final Set<String> vues = new HashSet<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT CODE_RUBRIQUE_MERE FROM RUBRIQUE WHERE CODE = ?")) {
            String code = codeRubrique;
            while (StringUtils.isNotEmpty(code) && vues.add(code)) {
                for (InfosSite site : sites) {
                    if (code.equals(site.getCodeRubrique())) {
                        return site;
                    }
                }
                stmt.setString(1, code);
                try (ResultSet rs = stmt.executeQuery()) {
                    code = rs.next() ? rs.getString(1) : null;
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Lecture des rubriques impossible", e);
        }
        return null;
    }
}

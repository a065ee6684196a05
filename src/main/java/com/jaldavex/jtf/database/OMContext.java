package com.jaldavex.jtf.database;

import java.sql.Connection;
import java.util.Locale;
import java.util.Map;

import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.utils.ContexteUtil;

/**
 * Le contexte dans lequel travaillent les objets d'accès aux données (les classes *DB et les
 * objets métier) : la connexion à la base, la locale et les données de travail partagées.
 */
public interface OMContext {

    /**
     * La connexion du contexte ; elle reste la même jusqu'à ce que le contexte la rende.
     */
    Connection getConnection();

    Locale getLocale();

    /**
     * Données de travail du contexte. Les classes *DB y lisent "optimizedObject" et
     * "optimizedSelect" (select réduit à l'id, au code et à la langue) et "optimizedLimit".
     */
    Map<String, Object> getDatas();

    /**
     * Le site du contexte : celui de l'hôte de la requête en cours, sinon le site principal.
     */
    default InfosSite getInfosSite() {
        return Site.renvoyerItemSiteParHost(ContexteUtil.isContexteRequeteHttp()
                ? ContexteUtil.getContexteUniv().getRequeteHTTP().getServerName() : null);
    }
}

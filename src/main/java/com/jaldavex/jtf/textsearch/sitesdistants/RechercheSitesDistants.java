package com.jaldavex.jtf.textsearch.sitesdistants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarinor.objetspartages.om.Site;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.textsearch.Recherche;
import com.jaldavex.jtf.textsearch.Searcher;

/**
 * La recherche dans les sites distants : les index des sites de la table SITE (voir
 * {@link Site#getRepertoireIndexation()}).
 */
public class RechercheSitesDistants implements Recherche {

    private static final Logger LOG = LoggerFactory.getLogger(RechercheSitesDistants.class);

    private static Collection<File> lstRepertoireRecherche = null;

    /**
     * Relit les sites et recharge le {@link Searcher}, qui prend ainsi l'index d'un site nouvellement
     * indexé.
     */
    public static void init() {
        lstRepertoireRecherche = null;
        Searcher.getInstance().forcerInit();
    }

    @Override
    public Collection<File> getLstRepertoireRecherche() {
        if (lstRepertoireRecherche == null) {
            final Collection<File> repertoires = new ArrayList<>();
            try (ContexteDao ctx = new ContexteDao()) {
                final Site site = new Site();
                site.init();
                site.setCtx(ctx);
                site.select("");
                while (site.nextItem()) {
                    repertoires.add(site.getRepertoireIndexation());
                }
                lstRepertoireRecherche = repertoires;
            } catch (Exception e) {
                LOG.error("Lecture des sites distants impossible", e);
            }
            return repertoires;
        }
        return lstRepertoireRecherche;
    }
}

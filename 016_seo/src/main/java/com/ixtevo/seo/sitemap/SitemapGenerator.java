/*
 * Builds a sitemaps.org 0.9 urlset XML document for one site alias. It lists online, unrestricted
 * items of the configured object types whose section lies in the site's section tree.
 * genererSitemap first calls recupererCodesSousRubriques to fill a map from section code to an
 * empty item list. It then queries Metatag rows filtered on those sections and types, files a
 * clone of each row under its section, and writes one url entry per filed row with its absolute
 * URL and lastmod. The map is the shared state: its keys bound both the query and the output.
 */
package com.ixtevo.seo.sitemap;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.seo.util.SEOUtil;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.url.CacheUrlManager;
import com.drarinor.url.UrlCacheRequest;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class SitemapGenerator
{
    public static final String SITE_MAP_PREFIX = "sitemap-";

    /**
     * Returns the full XML text. If the property sitemap.liste_objets is unset, the result is an
     * empty urlset. If the alias matches no site, the result is an erreur element instead of a
     * sitemap.
     */
    public String genererSitemap(OMContext ctx, String alias) throws Exception {
        StringBuffer sContenuSitemap = new StringBuffer();        
        sContenuSitemap.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");        
        sContenuSitemap.append("<urlset xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
        sContenuSitemap.append("\t xsi:schemaLocation=\"http://www.sitemaps.org/schemas/sitemap/0.9 http://www.sitemaps.org/schemas/sitemap/0.9/sitemap.xsd\"\n");
        sContenuSitemap.append("\t xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">\n");
        String listeObjetsParametre;
        String[] listeObjets = new String[0];
        if (SEOUtil.getProperty("sitemap.liste_objets") != null) {
            listeObjetsParametre = SEOUtil.getProperty("sitemap.liste_objets");
            // "*" expands to the name of every object known to the referential, except code
            // "0010", joined by commas and split again.
            if (listeObjetsParametre.equals("*")) {
                String objetEnCours = "";
                for (String objet : ReferentielObjets.getListeCodesObjet()) {
                    if (objet.equals("0010")) {
                        continue;
                    }
                    if (objetEnCours.length() > 0) {
                        objetEnCours += ",";
                    }
                    objetEnCours += ReferentielObjets.getNomObjet(objet);
                }
                listeObjets = objetEnCours.split(",");
            } else {
                // For example, "article,actualite" yields two names. Entries are not trimmed, so
                // any spaces stay part of each name.
                listeObjets = listeObjetsParametre.split(",");
            }
        }


        if(listeObjets.length > 0){
            HashMap<String, List<Metatag>> mapFichesParRubrique = new HashMap<String, List<Metatag>>();

            InfosSite infos = Site.renvoyerItemSite(alias);
            if(infos == null){
                return String.format("<erreur>%s</erreur>", SEOUtil.getMessage("BO.SEO.SITEMAP_GENERATOR.ERREUR"));
            }
            String codeRubriqueRacine = Site.renvoyerItemSite(alias).getCodeRubrique();

            // Fills the map keys with the root section and every reachable descendant section.
            // Sections that carry DSI groups are left out, along with everything below them.
            recupererCodesSousRubriques(codeRubriqueRacine, mapFichesParRubrique);

            Metatag metatag = new Metatag();
            metatag.setCtx(ctx);
            metatag.init();
            // Construction de la requête SQL
            ClauseWhere whereRubrique = new ClauseWhere();
            // With an empty map, no section condition is added. Rows are still dropped later
            // because only sections present in the map receive items.
            if (MapUtils.isNotEmpty(mapFichesParRubrique)) {
                whereRubrique.setPremiereCondition(ConditionHelper.in("META_CODE_RUBRIQUE", mapFichesParRubrique.keySet()));
            }

            // a) types d'objet concernés (paramètre sitemap.liste_objets)
            // intégration de la liste des types d'objet demandés lors de la sélection sachant que les commentaires seront éludés si gérés
            final List<String> nomObjetsAGerer = new ArrayList<String>(Arrays.asList(listeObjets));
            // List.remove(Object) drops only the first "commentaire" entry. Its type code is
            // therefore not added to the object-type condition.
            nomObjetsAGerer.remove("commentaire");
            if (CollectionUtils.isNotEmpty(nomObjetsAGerer)) {
                // Maps each object name to its code through the referential so the IN clause
                // compares against META_CODE_OBJET values.
                Collection<String> codesObjetsAGerer = CollectionUtils.collect(nomObjetsAGerer, new Transformer() {
                    @Override
                    public Object transform(Object input) {
                        return ReferentielObjets.getCodeObjet((String) input);
                    }
                });
                whereRubrique.and(ConditionHelper.in("META_CODE_OBJET", codesObjetsAGerer));
            }

            // The diffusion and state filters are appended only when a section or type condition
            // already exists. Without one, select is never called.
            if (StringUtils.isNotBlank(whereRubrique.formaterSQL())) {
                // on ne gère que les fiches sans restriction de diffusion
                whereRubrique.and(ConditionHelper.in("META_DIFFUSION_MODE_RESTRICTION", Arrays.asList("","0")));

                // on ne gère que les fiches en ligne
                whereRubrique.and(ConditionHelper.egalVarchar("META_ETAT_OBJET", EtatFiche.EN_LIGNE.getEtat()));

                metatag.select(whereRubrique.formaterSQL());
            }

            List<Metatag> listeFichesRubrique = null;

            // Rows whose section is not a map key are ignored. The clone keeps a separate copy of
            // the current row, since metatag itself is advanced to the next row by nextItem.
            while (metatag.nextItem()) {
                listeFichesRubrique = mapFichesParRubrique.get(metatag.getMetaCodeRubrique());
                if (listeFichesRubrique != null) {
                    listeFichesRubrique.add((Metatag) metatag.clone());
                }
            }

            String urlFiche = "";
            Date dateModif = null;
            // The formatters are created per call because SimpleDateFormat keeps mutable state.
            // Together they form an xsd:dateTime-style lastmod: date, "T", time, then the offset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat sdfTimeZone = new SimpleDateFormat("Z");

            /**
             * Pour chaque rubrique contenant des fiches en lignes.
             * On appelle le CacheUrlManager qui renvoie la bonne url pour chaque fiche.
             * Le patron de "fiches" est créé à partir de la date de modification, l'adresse de la fiche (en cache ou calculée),
             * et un timeZone pour connaître le décalage par rapport à l'heure universelle.
             */
            String timeZone = "";
            // The URL manager bean comes from the core application context and supplies each
            // item's friendly absolute URL, keyed by alias and item.
            CacheUrlManager urlCacheManager = (CacheUrlManager) ApplicationContextManager.getCoreContextBean("cacheUrlManager");

            // Output order follows HashMap key iteration, not the order of the section tree.
            for (String codeRubrique : mapFichesParRubrique.keySet()) {
                listeFichesRubrique = mapFichesParRubrique.get(codeRubrique);
                if (listeFichesRubrique != null && !listeFichesRubrique.isEmpty()) {
                    for (Metatag meta : listeFichesRubrique) {
                        UrlCacheRequest ucr = new UrlCacheRequest(alias, meta);
                        urlFiche = urlCacheManager.getAbsoluteUrlFriendly(ucr.getKey(), ctx, meta, ucr);
                        dateModif = meta.getMetaDateModification();
                        // The "Z" pattern gives an RFC 822 offset such as "+0530", which is
                        // rewritten as "+05:30" to match the W3C datetime form. Any other shape is
                        // dropped, leaving a lastmod with no offset.
                        timeZone = sdfTimeZone.format(dateModif);
                        if(timeZone.matches("[+-][0-9]{4}")){
                            timeZone = timeZone.substring(0,3) + ":" + timeZone.substring(3);
                        }else {
                            timeZone="";
                        }
                        // The URL is XML-escaped so characters such as & stay valid inside loc.
                        sContenuSitemap.append("\t<url>\n\t\t<loc>"
                                + StringEscapeUtils.escapeXml(urlFiche) + "</loc>\n\t\t<lastmod>"
                                + sdf.format(dateModif) + "T"
                                + sdfHeure.format(dateModif) + timeZone
                                +"</lastmod>\n\t</url>\n");
                    }
                }
            }
        }

        // Reached on every path except the unknown-alias error, so the urlset element is always
        // closed.
        sContenuSitemap.append("</urlset>");
        return sContenuSitemap.toString();
    }

    /**
     * Walks the section tree depth-first, adding each section without DSI groups as a key with an
     * empty list before descending into its children. The returned InfosRubriques is dereferenced
     * without a check, so the code must resolve to a known section. Meeting a code that is already
     * in the map replaces its list with a new empty one.
     */
    public void recupererCodesSousRubriques(String _codeRubriqueCourante, HashMap<String, List<Metatag>> _mapFichesParRubrique) throws Exception {
        InfosRubriques infosRubriqueCourante = Rubrique.renvoyerItemRubrique(_codeRubriqueCourante);

        // Si la rubrique ne comporte pas de groupe DSI, on la prend en compte.
        if (infosRubriqueCourante.getGroupesDsi().size() == 0) {
            // Création de l'entrée dans la map, avec une liste de fiches initialement vide.
            _mapFichesParRubrique.put(_codeRubriqueCourante, new ArrayList<Metatag>());

            // Récupération des sous-rubriques et appel récursif de la méthode afin de compléter la map.
            Collection<InfosRubriques> listeSousRubriques = infosRubriqueCourante.getListeSousRubriques();
            if (listeSousRubriques != null && !listeSousRubriques.isEmpty()) {
                for (InfosRubriques infosSousRubrique : listeSousRubriques) {
                    recupererCodesSousRubriques(infosSousRubrique.getCode(), _mapFichesParRubrique);
                }
            }
        }
    }


}

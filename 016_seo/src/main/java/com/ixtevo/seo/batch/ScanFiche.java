package com.ixtevo.seo.batch;

import com.jaldavex.jtf.webutils.ContextePage;
import com.calrafen.cms.objetspartages.annotation.FicheAnnotationHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.scheduling.spring.quartz.LogReportJob;
import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.url.UrlManager;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.FicheUnivHelper;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.xhtml.HTMLLinkExtractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang3.StringUtils;
import org.quartz.JobExecutionContext;

/**
 * Test des transactions des fiches en l'etat : aucun lien vers la fiche, pas
 * de creation/validation/modification
 */
public class ScanFiche extends LogReportJob implements Runnable {
    /**
     * Constante scanMode.
     */
    private static final String MODE_REPONSE = "reponse";
    /**
     * Constante scanMode.
     */
    private static final String MODE_LIEN = "lien";
    /**
     * Constante scanMode.
     */
    private static final String SCAN_MODE = "scanMode";
    /**
     * Constante par defaut MAX_FICHE.
     */
    private static final String MAX_FICHES = "100";

    /**
     * Constante par defaut MAX_ERREUR.
     */
    private static final String MAX_ERREUR = "10";

    /**
     * Constante par defaut TIMEOUT.
     */
    private static final String TIMEOUT = "5000";

    /**
     * This is a read timeout in milliseconds. It applies only to the URLConnection requests, not
     * to the HttpClient requests in testReponseFiche.
     */
    private static final String READTIMEOUT = "10000";

    /**
     * Constante codeObjet.
     */
    private static final String CODE_OBJET_URL_SPECIFIQUE = "0018";

    /**
     * Type de test : lien par défaut.
     */
    private static String scanMode = MODE_LIEN;
    /**
     * These limits are static. init sets them and every instance of the job shares them. An empty
     * or missing property falls back to the default, and a non-numeric value makes new Integer
     * throw.
     */
    private static int maxFiches;
    /**
     * erreur max a atteindre.
     */
    private static int maxErreurs;
    /**
     * The value is in milliseconds. It is the connect timeout for URLConnection and the socket
     * timeout for HttpClient.
     */
    private static int timeout;
    /**
     * defined timeout.
     */
    private static int readTimeout;
    /**
     * Set liens Cassés.
     */
    private Set<String> lstLienCasse = new HashSet<>();
    /**
     * Set liens analyses.
     */
    private Set<String> lstLienAnalyse = new HashSet<>();


    /**
     * Initialisation de la tache planifiee.
     *
     * @param context
     *            the context
     */
    public void init(final JobExecutionContext context) {
        // Mode reponse ou lien
        scanMode = context.getMergedJobDataMap().getString(SCAN_MODE);

        // Nombre de fiches testees par type
        maxFiches = new Integer(StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty("scanFiche.maxFiches"), MAX_FICHES));

        // Nombre d'erreurs autorisees pour un type
        maxErreurs = new Integer(StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty("scanFiche.maxErreurs"), MAX_ERREUR));

        // Timeout de reponse de la fiche
        timeout = new Integer(StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty("scanFiche.timeout"), TIMEOUT));

        // ReadTimeout
        readTimeout = new Integer(StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty("scanFiche.readtimeout"), READTIMEOUT));
    }

    /**
     * Traitement des fiches par type d'objet.
     */
    @Override
    public void run() {
        // The comparison calls equals on scanMode, so the job data must supply it. Any value other
        // than the two modes makes run do nothing.
        if (scanMode.equals(MODE_LIEN)) {
            parcoursLiensFiche();
        } else if (scanMode.equals(MODE_REPONSE)) {
            testReponseFiche();
        }
    }

    @Override
    public void perform() {
        // perform runs the scan synchronously in the calling thread.
        this.run();
    }

    /**
     * Detection des liens brises : pour chaque type d'objet, on interroge
     * toutes les fiches en ligne et on teste les liens qu'elles contiennent.
     */
    public void parcoursLiensFiche() {
        try {
            // recuperation d'un cookie de connexion aupres de core
            final String leCookie = getCookieDeConnexion();
            // A missing or empty Set-Cookie header, including one left empty because the request
            // failed, ends the link scan with no type processed.
            if (StringUtils.isNotEmpty(leCookie)) {
                // construction d'une liste de liens ayant ete analyses pour ne pas les
                // reparser
                lstLienAnalyse = new HashSet<>();
                // liste des liens ayant ete casses
                lstLienCasse = new HashSet<>();

                logger.info("***** Démarrage de la détection des liens brisés *****");

                for (final String codeObjet : ReferentielObjets.getListeCodesObjet()) {
                    final FicheUniv ficheUniv = ReferentielObjets.instancierFiche(codeObjet);
                    // Only types that can be instantiated and are annotated as front office are
                    // scanned.
                    if (ficheUniv != null && FicheAnnotationHelper.isFicheFrontOffice(ficheUniv)) {
                        // calcul de la liste des urls des fiches à vérifier pour un type
                        // d'objet donné
                        final Collection<String> urlFichesAtester = calculerUrlFiches(codeObjet);
                        logger.info("***** Traitement " + ReferentielObjets.getLibelleObjet(codeObjet) + " [nbFiches=" + urlFichesAtester.size() + "] *****");

                        appelsLiensFiches(urlFichesAtester, leCookie);
                        logger.info("***** Fin traitement " + ReferentielObjets.getLibelleObjet(codeObjet) + " *****");
                    }
                }
            }
        } catch (final Exception e) {
            logger.error("Scanfiche : Echec de la détection des liens brisés",e);
        }
    }

    /**
     * Recuperation d'un cookie pour se connecter depuis la JVM courante et non
     * depuis le front.
     *
     * @return String
     * @throws IOException
     */
    private String getCookieDeConnexion() throws IOException {
        // This context is used only to build the absolute URL. It is released even if the request
        // fails.
        final ContexteUniv ctx = new ContexteUniv("");
        URLConnection urlConnection = null;
        String leCookie = "";
        try {

            final String sUrl = URLResolver
                    .getAbsoluteUrl("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CREER_COOKIE", ctx);
            urlConnection = new URL(sUrl).openConnection();

            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(readTimeout);

            // Reading the header sends the request. HttpURLConnection returns only the last
            // Set-Cookie value, and that value is sent back unchanged as the Cookie header.
            leCookie = urlConnection.getHeaderField("Set-Cookie");
        } catch (final Exception e) {
            logger.error("Scanfiche : Echec de la recuperation du cookie de connexion", e);
        } finally {
            ctx.release();
        }
        return leCookie;
    }

    /**
     * Lister chaque url de chaque fiche pour chaque objet.
     *
     * @param codeObjet
     *            objet
     * @return liste des url
     */
    private Collection<String> calculerUrlFiches(final String codeObjet) {
        // Gestion d'un resultset conserve
        Collection<String> urlFiches = new ArrayList<>();
        final ContextePage ctxObjet = new ContextePage("");
        // The connection stays open for the whole nextItem loop.
        ctxObjet.setConnectionLongue(true);
        try {
            // Initialisation du meta
            final Metatag meta = new Metatag();
            meta.init();
            meta.setCtx(ctxObjet);

            // On ne prend que les fiches en ligne
            final ClauseWhere whereObjetEnLigne = new ClauseWhere(ConditionHelper.egalVarchar("META_CODE_OBJET", codeObjet));
            whereObjetEnLigne.and(ConditionHelper.egalVarchar("META_ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));

            meta.selectNoCount(whereObjetEnLigne.formaterSQL());
            while (meta.nextItem()) {
                urlFiches.add(URLResolver.getAbsoluteUrl(UrlManager.calculerUrlFiche(meta),ctxObjet));
                // For this object code, the fiche's own "url" property is also checked alongside
                // its page URL. If reading it fails, the error is logged only at debug level and
                // listing continues.
                if (CODE_OBJET_URL_SPECIFIQUE.equals(codeObjet)) {
                    try {
                        final FicheUniv ficheUniv = FicheUnivHelper.getFicheParIdMeta(meta.getIdMetatag());
                        if (ficheUniv != null && FicheAnnotationHelper.isFicheFrontOffice(ficheUniv)) {
                            urlFiches.add(BeanUtils.getProperty(ficheUniv, "url"));
                        }
                    } catch (final Exception e) {
                        logger.debug("erreur lors de la récupération de l'attribut url de la fiche " + meta.getMetaLibelleFiche() + " de type " + meta.getMetaCodeObjet(),e);
                    }
                }
            }

        } catch (final Exception e) {
            logger.error("impossible de calculer la liste des fiches de type " + codeObjet, e);
            // On any failure the partial list is dropped, so this type contributes no URL at all.
            urlFiches = Collections.emptyList();
        } finally {
            ctxObjet.release();
        }
        return urlFiches;
    }

    /**
     * Interroger chaque url d'une collection et analyser les liens de celles
     * qui repondent correctement.
     *
     * @param urls
     *            list des url
     * @param leCookie
     *            valeur du cookie
     * @throws Exception
     */
    private void appelsLiensFiches(final Collection<String> urls, final String leCookie) throws Exception {
        final ContexteUniv ctx = new ContexteUniv("");
        final String urlReference;
        try {
            urlReference = URLResolver.getAbsoluteUrl("/", ctx);
        } finally {
            ctx.release();
        }
        for (final String sUrl : urls) {
            URLConnection urlConnection = null;
            try {
                final URL url = new URL(sUrl);
                urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(timeout);
                urlConnection.setReadTimeout(readTimeout);

                // on pousse le cookie dans la liste des cookies de connexion
                // pour
                // les urls à interroger sur le meme hote
                if (isMemeHote(url, urlReference)) {
                    urlConnection.setRequestProperty("Cookie", leCookie);
                }

                int responseCode;
                // The cast assumes an HTTP or HTTPS URL.
                responseCode = ((HttpURLConnection)urlConnection).getResponseCode();

                // Only status 200 counts as reachable and only those pages are parsed. Every other
                // code is recorded as broken.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    analyseListeDesLiensExtraits(sUrl, StringUtils.substringAfter(sUrl, url.getAuthority()), lectureContenuDepuisUrl(urlConnection), leCookie);
                } else {
                    // Each failing page is reported once per run, even if it is listed under
                    // several types.
                    if (!lstLienCasse.contains(sUrl)) {
                        logger.error("Fiche [" + responseCode + " (" + HttpStatus.getStatusText(responseCode)
                                + ")] : " + sUrl);
                        lstLienCasse.add(sUrl);
                    }
                }
            } catch (final Exception e) {
                if (!lstLienCasse.contains(sUrl)) {
                    lstLienCasse.add(sUrl);
                    logger.error("Scanfiche : Erreur lors de l'interrogation de la fiche " + sUrl,e);
                }
            } finally {
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection)urlConnection).disconnect();
                }
            }
        }
    }

    /**
     * extraire tous les liens du contenu de l'url et tester des liens
     * sur le bon code retour.
     *
     * @param sUrl
     *            the s url
     * @param baseURL
     *            the base uRL
     * @param contenu
     *            the contenu
     * @param leCookie
     *            the le cookie
     */
    private void analyseListeDesLiensExtraits(final String sUrl, final String baseURL, final String contenu, final String leCookie) {
        // The page is marked as analysed before its links are checked, so a link from the page to
        // itself is not requested a second time.
        lstLienAnalyse.add(sUrl);

        final List<String> lstLien = HTMLLinkExtractor.GetInstance().extractLinksHtmlFromInput(baseURL, contenu);
        boolean isToujoursOk = true;
        for (String lien : lstLien) {
            // On saute les urls servlet
            if (lien.contains("/servlet/")) {
                // Servlet links are skipped before cleaning, so they are never requested or
                // recorded.
                continue;
            }
            // netoyer le lien des parametres reference fiche
            lien = nettoyerLien(lien);
            // Both sets last for the whole run and are shared across object types. A link that
            // appears on many pages is therefore requested only once, and a link already known to
            // be broken is not reported again.
            if (!lstLienAnalyse.contains(lien) && !lstLienCasse.contains(lien)) {
                // The result is ANDed in, so once a link on this page has failed, the flag stays
                // false for the rest of the page. It is also passed to analyseDuLien so the page
                // header is logged only once.
                isToujoursOk &= analyseDuLien(lien, leCookie, isToujoursOk, sUrl);
            }
        }
    }

    /**
     * Retire du lien les parametres RF et RH ainsi que le "?" final.
     *
     * @param lien
     *            lien a nettoyer
     * @return le lien nettoye
     */
    private String nettoyerLien(String lien) {
        if (lien.contains("RF=")) {
            lien = lien.substring(0, lien.indexOf("RF="));
        }
        if (lien.contains("RH=")) {
            lien = lien.substring(0, lien.indexOf("RH="));
        }
        if (lien.endsWith("?")) {
            lien = lien.substring(0, lien.length() - 1);
        }
        return lien;
    }

    /**
     * Interroge un lien et le classe parmi les liens analyses ou casses.
     *
     * @param lien
     *            lien a tester
     * @param leCookie
     *            valeur du cookie
     * @param isToujoursOk
     *            false si un lien casse a deja ete trouve dans la fiche
     * @param sUrl
     *            url de la fiche contenant le lien
     * @return true si le lien repond correctement, false sinon
     */
    private boolean analyseDuLien(String lien, final String leCookie, boolean isToujoursOk, final String sUrl) {
        // gestion des cas d'echec
        URLConnection urlConnection = null;
        boolean isOk = true;
        try {
            final URL url = new URL(lien);
            urlConnection = url.openConnection();
            // on pousse le cookie dans la liste des cookies de connexion à
            // interroger lorsque le lien est sur le meme hote que la fiche
            if (isMemeHote(url, sUrl)) {
                urlConnection.setRequestProperty("Cookie", leCookie);
            }

            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(readTimeout);

            final int responseCode = ((HttpURLConnection)urlConnection).getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                lstLienCasse.add(lien);
                // The page URL is logged only before the first broken link of a page, so the
                // broken links that follow are grouped under one "Fiche" line.
                if (isToujoursOk) {
                    logger.info("Fiche " + sUrl);
                }
                logger.error("> Lien [" + responseCode + " (" + HttpStatus.getStatusText(responseCode) + ")] : " + lien);
                isOk = false;
            } else {
                lstLienAnalyse.add(lien);
            }
        } catch (final Exception ee) {
            logger.error("Scanfiche : Erreur lors de l'interrogation du lien : " + lien);
            isOk = false;
            // An exception leaves the link in neither set, so it is requested again from every
            // page that contains it. The finally block still runs before this return.
            return isOk;
        } finally {
            if (urlConnection != null && urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection)urlConnection).disconnect();
            }
        }
        return isOk;
    }

    /**
     * Indique si une url est sur le meme hote qu'une url de reference.
     *
     * @param url
     *            url a comparer
     * @param urlReference
     *            url de reference
     * @return true si les deux urls ont le meme hote
     */
    private boolean isMemeHote(final URL url, final String urlReference) {
        try {
            return url.getHost().equalsIgnoreCase(new URL(urlReference).getHost());
        } catch (final MalformedURLException e) {
            // A reference URL that cannot be parsed counts as a different host, so no cookie is
            // sent.
            return false;
        }
    }

    /**
     * Lecture contenu depuis url.
     *
     * @param urlConnection
     *            connexion
     * @return contenu de l'url
     * @throws IOException
     */
    private String lectureContenuDepuisUrl(final URLConnection urlConnection) throws IOException {
        final StringBuilder input = new StringBuilder();
        final InputStream inputStream = urlConnection.getInputStream();
        // The platform default charset is used. Lines are joined with no separator, so "a\nb"
        // becomes "ab".
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;

        // contenu du fichier
        while ((line = bufferedReader.readLine()) != null) {
            input.append(line);
        }
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();
        return input.toString();
    }

    /**
     * Test des fiches par type : on interroge au hasard un nombre de fiches par
     * objet defini par le parametre maxFiches.
     */
    public void testReponseFiche() {
        final ContexteUniv ctx = new ContexteUniv("");
        ctx.setConnectionLongue(true);
        try {
            logger.info("***** ScanFiche : Début de l'interrogation des fiches *****");
            logger.info("Nombre de fiche testée par type : " + maxFiches);
            logger.info("Maximum d'erreur autorisée par type : " + maxErreurs);
            // Integer division is used: 5000 gives 5 and 1500 gives 1.
            logger.info("Timeout de réponse : " + timeout / 1000 + " seconde(s)");

            for (final String codeObjet : ReferentielObjets.getListeCodesObjet()) {
                final FicheUniv ficheUniv = ReferentielObjets.instancierFiche(codeObjet);
                if (ficheUniv != null && FicheAnnotationHelper.isFicheFrontOffice(ficheUniv)) {
                    // initialisation du contexte
                    logger.info("***** Traitement " + ReferentielObjets.getLibelleObjet(codeObjet) + " *****");
                    ficheUniv.setCtx(ctx);
                    ficheUniv.init();

                    // Recherche des fiches en ligne
                    final int count = ficheUniv.selectCodeLangueEtat("", "", "0003");

                    final Random random = new Random();
                    // A type with no fiche found is skipped without any log line.
                    if (count > 0) {
                        // Constitution d'une liste de tous les idFiche
                        final List<Long> listeGlobale = new ArrayList<Long>(count);
                        while (ficheUniv.nextItem()) {
                            // Collaborative fiches are left out of the sample, so the list can be
                            // shorter than count.
                            if (!FicheUnivMgr.isFicheCollaborative(ficheUniv)) {
                                listeGlobale.add(ficheUniv.getIdFiche());
                            }
                        }

                        // Sélection aléatoire du nombre de fiches autorisées
                        int nbLoops = 0;
                        int nbErreurs = 0;
                        int indice;
                        // Because of the post-increment, at most maxFiches fiches are tried per
                        // type. With maxFiches=100 and 30 eligible fiches, 30 are tried. A value
                        // of 0 or less tries none.
                        while (listeGlobale.size() > 0 && nbLoops++ < maxFiches) {
                            // Je tire au hasard un numéro d'élément
                            indice = (int) (random.nextFloat() * listeGlobale.size());
                            // Par arrondi, l'indice peut atteindre la taille de la liste
                            if (indice == listeGlobale.size()) {
                                indice--;
                            }

                            // Je m'en sers pour charger une fiche
                            ficheUniv.setIdFiche(listeGlobale.get(indice));
                            // The id is drawn and then removed by index (indice is an int, so this
                            // is remove(int), not remove(Object)). Each fiche is therefore drawn
                            // at most once per type.
                            ficheUniv.retrieve();

                            // Je retire l'élément obtenu de la liste
                            listeGlobale.remove(indice);

                            // Je détermine le site et l'url d'accès à la fiche
                            final InfosSite site = Site.determinerSiteRubrique(ficheUniv.getCodeRubrique());
                            String sUrl = UnivWebFmt.determinerUrlFiche(ctx, ficheUniv, false);
                            sUrl = URLResolver.getAbsoluteUrl(sUrl, false, site);
                            // On supprime une partie des paramètres
                            sUrl = sUrl.replaceAll("STNAV=&RUBNAV=&", "");
                            sUrl = sUrl.replaceAll("&RH=", "");

                            HttpMethod method = null;
                            try {
                                // Je crée un client HTTP
                                method = new GetMethod(sUrl);
                                final HttpClient client = new HttpClient();
                                // Only the socket timeout is set here. readTimeout is not used on
                                // this path.
                                client.getParams().setSoTimeout(timeout);
                                // J'interroge le serveur
                                final int status = client.executeMethod(method);
                                // Si pas 200
                                if (status != HttpStatus.SC_OK) {
                                    logger.error("Scanfiche : Erreur " + status + " (" + HttpStatus.getStatusText(status) + ") sur la fiche " + sUrl);

                                    // On incrémente le nombre d'erreurs
                                    nbErreurs++;
                                }
                            } catch (final Exception e) {
                                logger.error("Scanfiche : Erreur " + e.getMessage() + " sur la fiche " + sUrl);

                                // On incrémente le nombre d'erreurs
                                nbErreurs++;
                            } finally {
                                if (method != null) {
                                    method.releaseConnection();
                                }
                            }

                            // Si on a atteint le max
                            if (nbErreurs >= maxErreurs) {
                                logger.info("!!! " + maxErreurs + " erreurs sur l'objet " + ReferentielObjets.getLibelleObjet(codeObjet) + " : passage à l'objet suivant");
                                break;
                            }
                        } // ... fin while
                    }
                }
            } // ... fin for
            logger.info("***** ScanFiche : Fin de l'interrogation des fiches *****");
        } catch (final Exception e) {
            logger.error("Echec test réponse fiche",e);
        } finally {
            ctx.release();
        }
    }
}

package com.jaldavex.jtf.textsearch.sitesdistants;

import com.jaldavex.jtf.textsearch.Index;
import com.jaldavex.jtf.textsearch.Indexer;
import com.jaldavex.jtf.textsearch.RechercheFmt;
import com.jaldavex.jtf.textsearch.Searcher;
import com.jaldavex.jtf.webutils.ContextePage;
import com.calrafen.core.cluster.ClusterHelper;
import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.Site;
import com.drarinor.utils.Chaine;
import com.drarinor.xhtml.HTMLParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cette classe est le motif "Singleton" chargé d'aspirer les pages html
 * partant d'une URL et de les indexer.
 *
 * @see ThreadAspirateur#ThreadAspirateur(IndexeurSitesDistants,String,int,
 * int,URLQueue,QueueFluxHTML, int, long), URLQueue, QueueFluxHTML
 */

public class IndexeurSitesDistants {

	/** The logger. */
    private Logger logger = LoggerFactory.getLogger(IndexeurSitesDistants.class);

    /**
     * Propriété indiquant le nombre de threads simultanés
     * (par défaut 4).
     */
    public static String PARAM_JTF_NBTHREADS = "lucene.nb_threads_aspiration";

    /**
     * Propriété pour le timeout en secondes (par défaut
     * : 10sec).
     */
    public static String PARAM_JTF_TIMEOUT = "lucene.timeout_threads";

    /**
     * Maximum number of pages waiting in the HTML queue. Crawling threads sleep while the queue is
     * at or above it. The default is 1000.
     */
    public static String PARAM_JTF_MAXSIZE_HTMLQUEUE = "lucene.max_size_queue";

    /**
     * Pause in milliseconds between two checks of a full HTML queue. The default is 30000, which
     * is 30 s.
     */
    public static String PARAM_JTF_TIME_SLEEP = "lucene.time_sleep";

    /** Valeur par défaut du nombre de threads simultanés. */
    public static int NB_MAX_THREADS_DEFAUT = 4;

    /** Valeur par défaut du timeout. */
    public static int TIMEOUT_DEFAUT = 10;

    /** The _instance. */
// Instance
    private static IndexeurSitesDistants _instance;

    /** The queue sites. */
// Dictionnaire des sites en attente d'indexation
    private final QueueSiteAIndexer queueSites;

    /** The n niveau courant profondeur. */
    // Protondeur de l'aspiration en cours
    private int nNiveauCourantProfondeur;

    /** The n niveau max profondeur. */
// Profondeur maximale de l'aspiration pour le site en cours
    private int nNiveauMaxProfondeur;

    /** The n nb threads courants. */
// Nombre de threads en cours d'aspirations
    private int nNbThreadsCourants;

    /** The n nb max threads. */
// Nombre de threads max
    private int nNbMaxThreads;

    /** The n timeout. */
// Timeout en secondes pour l'aspiration
    private int nTimeout;

    private int maxSizeQueue;

    private long timeToSleep;

    /** The b fin aspiration. */
// Indicateur afin d'aspiration
    private boolean bFinAspiration;

    /** The b fin indexation. */
    // Indicateur de fin d'indexation
    private boolean bFinIndexation = true;

    /** The queue url. */
// FIFO de liens en cours d'aspiration
    private URLQueue queueURL;

    /** The queue html. */
// FIFO pour les pages HTML à indexer
    private QueueFluxHTML queueHTML;

    /** The pattern url acceptation. */
    // RegExp rajoutant des urls candidates
    private Pattern patternURLAcceptation;

    /** The pattern url refus. */
    // RegExp filtrant les urls candidates
    private Pattern patternURLRefus;

    /** The sz url site. */
// URL racine du site en cours d'indexation
    private String szUrlSite;

    /** The a sz url disallows. */
    // tableau des exclusions "/robots.txt"
    private String[] aszUrlDisallows;

    /**
     * Sets the logger.
     *
     * @param logger
     *            the new logger
     */
    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Retourne l'instance Singleton.
     *
     * @return the instance
     */
// Methodes getInstance
    public synchronized static IndexeurSitesDistants getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (IndexeurSitesDistants._instance == null) {
            IndexeurSitesDistants._instance = new IndexeurSitesDistants();
        }
        return IndexeurSitesDistants._instance;
    }

    /**
     * Indexe un site distant.
     *
     * @param site
     *            le site à indexer
     * @param bAttente
     *            si vrai attendre la fin de l'indexation
     *
     * @throws Exception
     *             the exception
     */
    public void indexeSite(final Site site, final boolean bAttente)
            throws Exception {
        // If an indexation is already running, lanceIndexations returns at once and the running
        // loop picks up the pushed site.
        try {
            queueSites.push(site);
            lanceIndexations(bAttente);
        } catch (final InterruptedException e) {
            logger.error(e.getMessage(), e);
        } finally {
            // Runs even when bAttente is false, so the searcher may be refreshed before the site
            // has been indexed.
            ClusterHelper.refresh(Searcher.getInstance(), null);
        }
    }

     /**
      * Retourne les états des indexations des sites.
      *
      * @return {idSite, état)
      */
    public Map<Long,String> getEtatsSites() {
    	return queueSites.getEtats();
    }

    /**
     * Indexe tous les sites distants de la base.
     *
     * @param ctx
     *            contexte de la page appelante
     *
     * @throws Exception
     *             the exception
     */
    public void indexeSites(final ContextePage ctx) throws Exception {
        final Site site = new Site();
        site.init();
        site.setCtx(ctx);
        // An empty condition selects every site. Each row is cloned because this object is reused
        // as the cursor.
        site.select("");
        while (site.nextItem()) {
            // bAttente is true here, so each site is fully indexed before the next row is read.
            indexeSite(site.clone(), true);
        }
    }

    /**
     * Quel est l'état courant de l'indexation ?
     *
     * @return true si indexation en cours
     */
    public boolean indexationEnCours() {
        return !bFinIndexation;
    }

    /**
     * Getter nNbThreadsCourants.
     *
     * @return Nombre de threads courant
     */
    public int getNbThreadsCourants() {
        return nNbThreadsCourants;
    }

    /**
     * Getter nNbMaxThreads.
     *
     * @return Nombre maximum de threads
     */
    public int getNbMaxThreads() {
        return nNbMaxThreads;
    }

    /**
     * Getter nNiveauCourantProfondeur.
     *
     * @return Niveau courant en cours d'aspiration
     */
    public int getNiveauCourantProfondeur() {
        return nNiveauCourantProfondeur;
    }

    /**
     * Getter nNiveauMaxProfondeur.
     *
     * @return Niveau maximum d'aspiration
     */
    public int getNiveauMaxProfondeur() {
        return nNiveauMaxProfondeur;
    }

    /**
     * Retourne vrai si l'url cible n'est pas exclue par le fichier
     * "/robots.txt".
     *
     * @param szUrl
     *            URL cible
     *
     * @return true si acceptée
     */
    public boolean accepteUrlRobots(final String szUrl) {
        // Null means robots.txt could not be read, so every URL is accepted.
        if (aszUrlDisallows == null) {
            return true;
        }
        for (final String aszUrlDisallow : aszUrlDisallows) {
            // This is a substring match anywhere in the URL, not a prefix match. An entry
            // "/private" also rejects a URL whose path contains "/a/private/x".
            if (szUrl.indexOf(aszUrlDisallow) != -1) {
                logger.debug("\t!!URL refusee (robots.txt) : " + szUrl);
                return false; // L'URL apparaît dans robots.txt
            }
        }
        return true;
    }

// MÉTHODES DE CONSULTATION DES ATTRIBUTS

    /**
     * Getter pour patternURLAcceptation.
     *
     * @return the pattern url acceptation
     */
    public Pattern getPatternURLAcceptation() {
        return patternURLAcceptation;
    }

    /**
     * Getter pour patternURLRefus.
     *
     * @return the pattern url refus
     */
    public Pattern getPatternURLRefus() {
        return patternURLRefus;
    }

    /**
     * Lance les indexations des sites sur liste.
     *
     * @param bAttente -
     *            si vrai attendre la fin de l'indexation
     *
     * @throws InterruptedException the interrupted exception
     */
    protected void lanceIndexations(final boolean bAttente) throws InterruptedException {
        // Only one indexation thread runs at a time. Sites pushed while it runs are handled by its
        // own loop.
        synchronized (this) {
            if (!bFinIndexation) {
                return;
            }
            bFinIndexation = false;
        }
        final Thread threadIndexation = new Thread() {
            @Override
            public void run() {
                int nbPages = 0;
                Date dateDeb = null;
                Date dateFin = null;
                Site site;
                // The loop ends only when the site queue is empty, so sites pushed meanwhile
                // extend the same thread.
                for (site = popSite(); site != null; site = popSite()) {
                    dateDeb = new Date();
                    logger.info("%%%% Début de l'indexation de " + site.getUrl() + " à " + dateDeb);
                    try {
                        nbPages = indexe(site);
                    } catch (final Exception e) {
                        logger.error("erreur lors de l'indexation", e);
                        // A failing site does not stop the others. It is still marked as finished
                        // below.
                        nbPages = 0;
                    }
                    queueSites.finIndexation(site);
                    dateFin = new Date();
                    // Integer division gives whole seconds, so 2500 ms is logged as 2s.
                    logger.info("%%%% Fin de l'indexation de " + site.getUrl() + " en " + (dateFin.getTime() - dateDeb.getTime()) / 1000 + "s - " + nbPages + " pages indexées.");

                    // recharge la recherche sur les sites distants
                    RechercheSitesDistants.init();
                }
            }
        };
        threadIndexation.start();
        if (bAttente) {
            // Without bAttente the caller returns while the thread is still indexing.
            threadIndexation.join();
        }
    }

    private synchronized Site popSite() {
        final Site site = queueSites.pop();
        if (site == null) {
            bFinIndexation = true;
        }
        return site;
    }

    /**
     * Lance l'indexation du site distant. Reprend les paramètres de la classe
     * Site et l'url de départ.
     *
     * @param siteDistant
     *            site distant à indexer
     *
     * @return nombre de pages indexées
     *
     * @throws MalformedURLException
     *             the malformed url exception
     * @throws MalformedPatternException
     *             the malformed pattern exception
     * @throws IOException
     *             the IO exception
     */
    protected int indexe(final Site siteDistant) throws MalformedURLException, MalformedPatternException, IOException {
        IndexWriter writer = null;
        int nb = 0;
        try {
            writer = prepareIndexation(siteDistant);
            // Each indexation rebuilds the site index from scratch. The commit makes the emptied
            // index durable before crawling starts.
            writer.deleteAll();
            writer.commit();

            // Ajout de l'URL racine du site à la liste des liens à parcourir
            queueURL.push(new URL(szUrlSite), 0);

            // Lancement des threads d'aspiration
            lanceThreadsAspiration();

            // Indexation
            nb = indexePagesHTML(writer, siteDistant);
        } finally {
            if (writer != null) {
                // Fusion des indexes et fermeture
                try {
                    writer.forceMerge(1, true);
                } finally {
                    writer.close();
                }
            }
        }
        return nb;
    }

    /**
     * Prépare le thread d'indexation pour l'indexation du site.
     *
     * @param siteDistant
     *            -
     * @throws MalformedPatternException -
     * @throws IOException -
     */
    protected IndexWriter prepareIndexation(final Site siteDistant) throws MalformedPatternException, IOException {
        /* paramètres d'indexation */
        nNiveauCourantProfondeur = 0;
        // A depth of -1 means unlimited (see finTraitementThreadAspiration and
        // ThreadAspirateur.ajouteUrl).
        nNiveauMaxProfondeur = siteDistant.getNiveauProfondeur();
        szUrlSite = siteDistant.getUrl();

        /* RAZ variables */
        bFinAspiration = false;

        // Fresh queues for each site, so links left over from a previous site are not crawled.
        queueHTML = new QueueFluxHTML();
        queueURL = new URLQueue();
        queueURL.setMaxElements(-1);

        // Must run after szUrlSite is set, because the robots.txt URL is derived from it.
        litRobotsTxt();

        String szRegExpUrl = siteDistant.getRegExpAccepte();
        // A null or empty expression leaves the pattern null, which disables that filter.
        if (szRegExpUrl != null && !szRegExpUrl.equals("")) {
            patternURLAcceptation = new Perl5Compiler().compile(szRegExpUrl);
        } else {
            patternURLAcceptation = null;
        }

        szRegExpUrl = siteDistant.getRegExpRefuse();
        if (szRegExpUrl != null && !szRegExpUrl.equals("")) {
            patternURLRefus = new Perl5Compiler().compile(szRegExpUrl);
        } else {
            patternURLRefus = null;
        }

        File repertoireIndexation = siteDistant.getRepertoireIndexation();
        if (!repertoireIndexation.exists()) {
            // mkdir creates only the last directory level; missing parents make it fail silently.
            repertoireIndexation.mkdir();
        }

        Directory directory = Searcher.getInstance().getDirectory(repertoireIndexation);

        IndexWriterConfig conf = new IndexWriterConfig(Version.LUCENE_36, Indexer.analyzer);
        // Existing contents are kept at open but wiped by deleteAll in indexe.
        conf.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);

        return new IndexWriter(directory, conf);
    }

    /**
     * Lance le nombre maxi de threads d'aspiration en fonction du nombre de
     * liens à scanner de la queue et le nombre de threads encore disponibles.
     */
    protected synchronized void lanceThreadsAspiration() {
        // Free thread slots. Example: max 4 and 1 running gives 3.
        int nNbThreads = nNbMaxThreads - nNbThreadsCourants;
        final int nTailleQueueURL = queueURL.getQueueSize(nNiveauCourantProfondeur);

        // S'il n'y a pas suffisament d'éléments à scanner dans la queue
        if (nTailleQueueURL < nNbThreads || nNbMaxThreads == -1) {
            nNbThreads = nTailleQueueURL;
        }
        for (int n = 1; n <= nNbThreads; n++) {
            // The thread id is the count before the increment. Ids can repeat once earlier threads
            // have finished.
            final ThreadAspirateur threadAspi = new ThreadAspirateur(this, szUrlSite, nNbThreadsCourants++, nNiveauCourantProfondeur, queueURL, queueHTML, maxSizeQueue, timeToSleep);
            threadAspi.start();
        }
    }

    /**
     * Méthode appelée par un thread d'aspiration en fin d'aspiration d'une
     * page.
     *
     * @param nIdThread
     *            -
     */
    protected synchronized void finTraitementThreadAspiration(final int nIdThread) {
        // Synchronized together with lanceThreadsAspiration, so the counter and the level change
        // atomically.
        nNbThreadsCourants--;
        /* Si c'était le dernier thread d'aspiration du niveau courant */
        if (nNbThreadsCourants == 0) {
            // A level ends when its last thread finishes; only then does the next level start.
            nNiveauCourantProfondeur++;
            if (nNiveauCourantProfondeur > nNiveauMaxProfondeur) {
                // Past the maximum depth, bFinAspiration is not set, so indexePagesHTML ends
                // through its idle timeout. With a depth of -1 this always returns. All links then
                // stay on level 0 and the end also comes from the timeout.
                return;
            }
            // An empty next level ends the crawl at once.
            if (queueURL.getQueueSize(nNiveauCourantProfondeur) == 0) {
                bFinAspiration = true;
            } else {
                lanceThreadsAspiration();
            }
        }
    }

    /**
     * Récupère le flux html d'une page dans la file queueHTML.
     *
     * @param writer
     *            -
     * @param indexation
     *            -
     * @return the int
     * @throws IOException
     *             the IO exception
     */
    protected int indexePagesHTML(final IndexWriter writer, final Site indexation) throws IOException {
        // Polling interval when the HTML queue is empty. nTimeout counts these 1 s waits.
        final int nTimeToSleep = 1000; // Timeout en millisecondes

        int nIterationVide = 0;
        int nbPage = 0;
        while (!bFinAspiration || queueHTML.getTaille() > 0) {
            final QueueFluxHTML.FluxHTML fluxHTML = queueHTML.pop();
            if (fluxHTML != null) {
                try {
                    final Index index = creeIndex(fluxHTML, indexation);
                    final Document docPageHTML = index.creerDocument();
                    writer.addDocument(docPageHTML);
                    logger.debug("==Indexation de " + fluxHTML.getUrl() + " terminee.");
                    nbPage++;
                } catch (final Exception e) {
                    logger.error("Exception lors de l'indexation de : " + fluxHTML.getUrl(), e);
                }
            } else {
                try {
                    // Attente pour remplissage de la queue
                    Thread.sleep(nTimeToSleep);
                    // s'il n'y a pas de document en cours d'aspiration
                    if (queueHTML.getTaille() == 0 && nNbThreadsCourants == 0) {
                        nIterationVide++;
                    } else {
                        nIterationVide = 0;
                    }
                    // With the default of 10, the crawl ends after about 10 consecutive idle
                    // seconds.
                    if (nIterationVide == nTimeout) {
                        bFinAspiration = true;
                    }
                } catch (final Exception e) {
                    logger.error("Erreur los de l'indexation des pages HTML", e);
                }
            }
        }
        return nbPage;
    }

    /**
     * Crée l'indexation d'une page html.
     *
     * @param fluxHTML
     *            -
     * @param indexation
     *            -
     * @return the index
     * @throws Exception
     *             the exception
     */
    private Index creeIndex(final QueueFluxHTML.FluxHTML fluxHTML, final Site indexation) throws Exception {

        final HTMLParser htmlParser = new HTMLParser();
        htmlParser.setInputHtml(fluxHTML.getPage());

        String chaine = htmlParser.extractString(false);
        String title = htmlParser.getTitle();
        // A page without a title is indexed under the site label.
        if (title.trim().length() == 0) {
            title = indexation.getLibelle();
        }
        String keywords = htmlParser.getMetaTag("keywords");
        String description = htmlParser.getMetaTag("description");

        // Encodage en UTF-8
        chaine = Chaine.encode(chaine, "UTF-8");
        title = Chaine.encode(title, "UTF-8");
        keywords = Chaine.encode(keywords, "UTF-8");
        description = Chaine.encode(description, "UTF-8");

        // Création de l'indexation
        final Index index = new Index();
        final String url = fluxHTML.getUrl();

        final Vector<String> codeRubrique = new Vector<String>();
        // Every page of a remote site is filed under the single code of that site.
        codeRubrique.add(indexation.getCode());

        index.setCodeRubrique(codeRubrique);

        index.setLangue("0");
        index.setContent(RechercheFmt.formaterTexteRecherche( chaine, Boolean.FALSE.booleanValue(), Boolean.FALSE.booleanValue() ));
        index.setContentFile("");
        index.setTitle(title);
        // The page URL, possibly the canonical link, serves both as unique identifier and as
        // displayed URL.
        index.setIdentifiantUnique(url);
        index.setUrl(url);
        // Remote pages are always indexed as online. Both dates below are the indexing day in
        // yyyyMMdd form.
        index.setEtatFiche(EtatFiche.EN_LIGNE.getEtat());
        index.setLastModified(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        index.setMiseEnLigne(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        index.setKeywords( keywords );
        index.setDescription( description );

        return index;
    }

    /**
     * Lecture du fichier "/robots.txt".
     */
    protected void litRobotsTxt() {
        URLConnection connexion = null;
        try {
            // robots.txt is looked up next to the site URL, keeping everything up to and including
            // its last slash. A site URL in a subdirectory therefore reads robots.txt from that
            // subdirectory.
            final URL urlRobotsTxt = new URL(szUrlSite.substring(0, szUrlSite.lastIndexOf('/') + 1) + "robots.txt");
            connexion = urlRobotsTxt.openConnection();
            final BufferedReader bReader = new BufferedReader(new InputStreamReader(connexion.getInputStream()));
            try {
                aszUrlDisallows = HTMLParser.parseRobots(bReader);
            } finally {
                bReader.close();
            }
        } catch (final Exception e) {
            // Any failure, including a missing file, clears the exclusions instead of stopping the
            // indexation.
            aszUrlDisallows = null;
            if (connexion instanceof HttpURLConnection) {
                ((HttpURLConnection) connexion).disconnect();
            }
        }
    }

    /**
     * Instantiation.
     */
// Constructeur
    private IndexeurSitesDistants() {
        queueSites = new QueueSiteAIndexer();

        // Récupération du nombre de threads max actifs dans les properties
        String szNbThreadJTF = PropertyHelper.getCoreProperty(PARAM_JTF_NBTHREADS);
        if (szNbThreadJTF != null) {
            try {
                // A non-numeric value falls back to 4 threads. A value of -1 removes the thread
                // cap in lanceThreadsAspiration.
                nNbMaxThreads = Integer.parseInt(szNbThreadJTF);
            } catch (final Exception e) {
                nNbMaxThreads = NB_MAX_THREADS_DEFAUT;
            }
        } else {
            nNbMaxThreads = NB_MAX_THREADS_DEFAUT;
        }

        // Récupération du Timeout en secondes
        final String szTimeout = PropertyHelper.getCoreProperty(PARAM_JTF_TIMEOUT);
        if (szTimeout != null) {
            try {
                nTimeout = Integer.parseInt(szTimeout);
            } catch (final Exception e) {
                nTimeout = TIMEOUT_DEFAUT;
            }
        } else {
            nTimeout = TIMEOUT_DEFAUT;
        }

        String sMaxSizeQueue = PropertyHelper.getCoreProperty(PARAM_JTF_MAXSIZE_HTMLQUEUE);
        if (sMaxSizeQueue != null) {
            // Unlike the two settings above, a non-numeric value here is not replaced by a
            // default. The NumberFormatException leaves the constructor.
            maxSizeQueue = Integer.parseInt(sMaxSizeQueue);
        } else {
            maxSizeQueue = 1000;
        }

        String sTimeToSleep = PropertyHelper.getCoreProperty(PARAM_JTF_TIME_SLEEP);
        if (sTimeToSleep != null) {
            timeToSleep = Long.parseLong(sTimeToSleep);
        } else {
            // 30000 ms, the same as 30 s.
            timeToSleep = 30000;
        }

        logger.debug("%%%% Nombre de threads affectes a l'aspiration: " + nNbMaxThreads + " - Timeout: " + nTimeout + "s");
    }
}

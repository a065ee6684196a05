package com.jaldavex.jtf.textsearch.sitesdistants;

import com.drarinor.xhtml.HTMLParser;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.lang3.StringUtils;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cette classe est la classe d'un thread d'aspiration de pages html. Cette
 * classe est contrôlée par la classe singleton IndexeurSitesDistants.
 *
 *
 * @see URLQueue
 * @see IndexeurSitesDistants
 */

public class ThreadAspirateur extends Thread {

	/**
	 * LOGGER
	 */
	private final Logger LOG = LoggerFactory.getLogger(ThreadAspirateur.class);

	/** The n niveau courant profondeur. */
    // Niveau d'aspiration (en nombre de liens) courant
    private final int nNiveauCourantProfondeur;

    /** The n id thread. */
    // Id du Thread
    private final int nIdThread;

    private final int maxSizeQueue;

    /** The queue url. */
    // Liste stockant les liens à scanner
    private final URLQueue queueURL;

    /** The queue html. */
    // Liste de stockage du flux html
    private final QueueFluxHTML queueHTML;

    /** The g threads aspi. */
    // Indexeur parent
    private final IndexeurSitesDistants gThreadsAspi;

    // Attente en millisecondes lorsque la file des pages HTML est pleine
    private final long timeToSleep;

    /**
     * Instantiates a new thread aspirateur.
     *
     * @param gThreadsAspi
     *            -
     * @param szUrlBase
     *            -
     * @param nIdThread
     *            -
     * @param nNiveauCourantProfondeur
     *            -
     * @param queueURL
     *            -
     * @param queueHTML
     *            -
     * @param maxSizeQueue
     *            -
     * @param timeToSleep
     */
    // Déclarations et initialisations des variables privées
    public ThreadAspirateur(final IndexeurSitesDistants gThreadsAspi, final String szUrlBase, final int nIdThread, final int nNiveauCourantProfondeur, final URLQueue queueURL, final QueueFluxHTML queueHTML, final int maxSizeQueue, final long timeToSleep) {
        this.gThreadsAspi = gThreadsAspi;
        this.nIdThread = nIdThread;
        this.nNiveauCourantProfondeur = nNiveauCourantProfondeur;
        this.queueURL = queueURL;
        this.queueHTML = queueHTML;
        this.maxSizeQueue = maxSizeQueue;
     this.timeToSleep = timeToSleep;
    }

    /**
     * Méthode chargée d'aspirer le contenu contrôlé par la classe
     * IndexeurSitesDistants.
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Each thread only takes URLs of its own level. It ends when that level is empty, even if
        // deeper levels have URLs.
        for (URL url = queueURL.pop(nNiveauCourantProfondeur); url != null; url = queueURL.pop(nNiveauCourantProfondeur)) {
            // Back-pressure: crawling pauses while the indexer is behind. Interruptions are
            // ignored and the wait continues.
            while(queueHTML.getTaille() >= maxSizeQueue) {
                try {
                    Thread.sleep(timeToSleep);
                } catch (Exception e) {
                    // Pass
                }
            }
            analysePage(url);
            // New links may have filled the level, so free slots are used at once. With a max of
            // -1 this test is never true.
            if (gThreadsAspi.getNbMaxThreads() > gThreadsAspi.getNbThreadsCourants()) {
                try {
                    gThreadsAspi.lanceThreadsAspiration();
                } catch (final Exception e) {
                    LOG.error("[" + nIdThread + "] " + e.toString());
                }
            }
        }

        // Fin de thread d'aspiration
        gThreadsAspi.finTraitementThreadAspiration(nIdThread);
    }

    /**
     * Le code HTML de la page HTML pointée par l'URL est stocké dans la File
     * d'attente des pages HTML à indexer. Les URL de cette page et potentiellement
     * aspirables, (vérification faite à partir des regexp Accepté et Refusé)
     * sont également stockées dans la File d'attente.
     *
     * @param pageURL
     *            -
     */
    // Méthode de lecture d'une page HTML
    protected void analysePage(final URL pageURL) {
        try {
            // On ouvre une connection sur l'url
            final String szUrlPage = pageURL.toString();
            final URLConnection urlConnection = pageURL.openConnection();
            // The cast assumes an HTTP or HTTPS URL. Any other protocol throws, and the outer
            // catch skips the page.
            final int responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
            // Only 200, 301 and 302 are accepted; every other code drops the page and its links.
            if ((responseCode != HttpURLConnection.HTTP_OK) && (responseCode != HttpURLConnection.HTTP_MOVED_PERM) && (responseCode != HttpURLConnection.HTTP_MOVED_TEMP)) {
                LOG.error("Code " + responseCode + " (" + HttpStatus.getStatusText(responseCode) + ") : " + szUrlPage);
                ((HttpURLConnection) urlConnection).disconnect();
                return; // Code HTTP Incorrect
            }

            // On vérifie qu'il s'agit d'un fichier html
            final String szMimeType = urlConnection.getContentType();
            // A missing content type throws here and the page is skipped by the outer catch.
            if (!szMimeType.startsWith("text")) {
                ((HttpURLConnection) urlConnection).disconnect();
                return;
            }

            // On extrait les liens et la page HTML
	        final HTMLParser htmlParser = new HTMLParser( urlConnection );
            htmlParser.parse();

            // On recupère le code HTML de la page
            final String szPage = htmlParser.getInputHtml();

            // On place la chaîne dans la queue et la page en cours de traitement est définie
            queueHTML.push(szPage, StringUtils.defaultIfEmpty(htmlParser.getCanonicalLink(), szUrlPage));

            // TRAITEMENT DES LIENS

            // Construction de l'url de base
            String szUrlBase = szUrlPage;
            // Base for relative links: the page URL up to and including its last slash. The base
            // is left as is if that fails.
            final int nIndex = szUrlPage.lastIndexOf('/');
            if (nIndex > 0) {
                try {
                    szUrlBase = new URL(szUrlPage.substring(0, nIndex + 1)).toString();
                } catch (final MalformedURLException e1) {
                    LOG.error("mauvaise URL", e1);
                }
            }

            // On vérifie que la profondeur n'est pas atteinte
            final int nNiveauMaxProfondeur = gThreadsAspi.getNiveauMaxProfondeur();
            // -1 means unlimited depth.
            if ((nNiveauCourantProfondeur <= nNiveauMaxProfondeur) || (nNiveauMaxProfondeur == -1)) {
                // Récuperation des patterns d'acceptations et de refus des URL
                final Pattern patternAcceptation = gThreadsAspi.getPatternURLAcceptation();
                final Pattern patternRefus = gThreadsAspi.getPatternURLRefus();
                Perl5Matcher matcher = null;
                /* Création du Matcher uniquement s'il y a des expressions régulières */
                if (patternAcceptation != null || patternRefus != null) {
                    matcher = new Perl5Matcher();
                }
                String szLien = null;

                // On parcourt les liens
                final List<String> lLiens = htmlParser.extractLinks(szUrlBase);
                for (final String string : lLiens) {
                    try {
                        szLien = string;
                        // An invalid link skips only that link, not the rest of the page.
                        ajouteUrl(szLien, matcher, pageURL, patternAcceptation, patternRefus);
                    } catch (final java.net.MalformedURLException e) {
                        LOG.error("URL invalide : " + szLien);
                    }
                }
            }
        } catch (final Exception e) {
            // Any failure on a page is only logged as a warning. Nothing from that page is queued.
            LOG.warn(e.getMessage());
        }
    }

    /**
     * Test d'acceptation d'une URL par une liste d'expression régulière.
     *
     * @param szLien
     *            -
     * @param matcher
     *            -
     * @param pageURL
     *            -
     * @param patternAcceptation
     *            -
     * @param patternRefus
     *            -
     * @throws MalformedURLException
     *             the malformed url exception
     */
    protected void ajouteUrl(final String szLien, final Perl5Matcher matcher, final URL pageURL, final Pattern patternAcceptation, final Pattern patternRefus) throws MalformedURLException {
    	boolean bAjouteLien = false;
    	// Relative links are resolved against the page URL itself.
    	final URL urlLien = new URL(pageURL, szLien);
    	final String szUrlAbsolue = urlLien.toString();

    	// On vérifie qu'il n'y a pas d'exclusion liée à "robots.txt"
    	if (!gThreadsAspi.accepteUrlRobots(urlLien.toString())) {
    		return;
    	}

    	// On vérifie si l'url est en refus en fonction du pattern
    	if (matcher != null && patternAcceptation != null) {
    		/* Teste si le lien correspond à l'expression régulière */
    		bAjouteLien = matcher.matches(szUrlAbsolue, patternAcceptation);
    	} else {
    		/*
    		 * Ajoute le lien à la liste des liens à parcourir si l'expression
    		 * régulière d'acceptation n'est pas définie
    		 */
    		bAjouteLien = true;
    	}

    	// The refusal pattern is tested only on accepted links, so refusal wins over acceptance.
    	if (bAjouteLien) {
    		/*
    		 * Teste si le lien correspond à l'expression régulière d'exclusion
    		 */
    		if (matcher != null && patternRefus != null) {
    			bAjouteLien = !matcher.matches(szUrlAbsolue, patternRefus);
    		}
    	}
    	if (bAjouteLien) {
    		// With unlimited depth, links stay on the current level, so the threads of that level
    		// keep consuming them.
    		if (gThreadsAspi.getNiveauMaxProfondeur() == -1) {
    			queueURL.push(urlLien, nNiveauCourantProfondeur);
    		} else {
    			// Links go to the next level, which is crawled only after every thread of this
    			// level has finished.
    			queueURL.push(urlLien, nNiveauCourantProfondeur + 1);
    		}
    	} else {
    		LOG.debug("URL refusee : " + urlLien);
    	}
    }
}

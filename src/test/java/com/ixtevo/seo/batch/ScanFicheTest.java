/*
 * Checks the scheduler's fiche scan against a local HTTP server that stands in for the site.
 * Before all tests, the shared property application.url is pointed at that server and a front
 * fiche type is registered; after all tests, both are undone. The handler answers the cookie
 * servlet, fiche pages, /ok.html and /externe.html. It records each Cookie header it gets and
 * answers 500 for the fiche named in ficheEnErreur. Each test runs the batch under a unique name,
 * cleans up its rows in a finally block, then asserts on the batch report.
 */
package com.ixtevo.seo.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.test.LancementBatch;
import com.calrafen.test.TypeFicheFront;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.om.Commentaire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The scan of the online fiches run by the scheduler against the site of setting application.url
 * (here a server of the test): broken links of their pages (scanMode lien), pages that do not
 * answer (scanMode reponse).
 */
class ScanFicheTest {

    /**
     * The live settings object, changed in place so that the batch reads the test server's url in
     * place of the configured one.
     */
    private static final Properties REGLAGES = PropertyConfigurer.getInstance().getProperties();

    private static HttpServer serveur;

    private static String urlSite;

    /**
     * Kept so that arreter can put the configured url back.
     */
    private static String urlSiteOrigine;

    /** The Cookie header of each request to a fiche page, by fiche code. */
    private static final Map<String, String> COOKIES = new ConcurrentHashMap<>();

    /** The code of the fiche whose page answers 500. */
    private static volatile String ficheEnErreur = "";

    @BeforeAll
    static void demarrer() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back from the bound
        // address.
        serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serveur.createContext("/", ScanFicheTest::repondre);
        serveur.start();
        urlSite = "http://localhost:" + serveur.getAddress().getPort();
        urlSiteOrigine = REGLAGES.getProperty("application.url");
        // Must happen before any batch runs, since the scan builds every page url from this
        // setting.
        REGLAGES.setProperty("application.url", urlSite);
        TypeFicheFront.enregistrer();
    }

    @AfterAll
    static void arreter() {
        // Undoes demarrer in reverse order: the type first, then the setting, then the server.
        TypeFicheFront.retirer();
        REGLAGES.setProperty("application.url", urlSiteOrigine);
        serveur.stop(0);
    }

    /** The site: the cookie of CREER_COOKIE, the pages of the fiches and /ok.html; 404 for the rest. */
    private static void repondre(final HttpExchange echange) throws java.io.IOException {
        final String chemin = echange.getRequestURI().getPath();
        // String.valueOf turns a missing query into "null", so the contains and replaceAll below
        // never see null.
        final String requete = String.valueOf(echange.getRequestURI().getQuery());
        int statut = 404;
        String page = "";
        // Gives the session cookie JSESSIONID=scan, which the link test expects the scan to send
        // back on fiche pages.
        if (chemin.equals("/servlet/com.jaldavex.jtf.core.SG") && requete.contains("ACTION=CREER_COOKIE")) {
            echange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=scan");
            statut = 200;
        } else if (chemin.equals("/" + TypeFicheFront.NOM + ".kjsp")) {
            // Keeps the CODE parameter's value; a query without CODE is left whole, so it simply
            // matches no fiche.
            final String code = requete.replaceAll(".*CODE=([^&]*).*", "$1");
            // Records "null" when the request carried no Cookie header.
            COOKIES.put(code, String.valueOf(echange.getRequestHeaders().getFirst("Cookie")));
            statut = code.equals(ficheEnErreur) ? 500 : 200;
            // Each fiche page links to a page that exists (absolute), a missing one (relative,
            // resolved to 404 by the final branch), a servlet path and a mailto address.
            page = "<html><body><a href=\"/ok.html\">ok</a> <a href=\"absent.html\">absent</a> <a href=\"/servlet/x\">servlet</a>"
                    + " <a href=\"mailto:webmaster@localhost\">mail</a></body></html>";
        } else if (chemin.equals("/ok.html")) {
            statut = 200;
        } else if (chemin.equals("/externe.html")) {
            // Recorded under its path so that a test can check whether a request to this page
            // carried a cookie.
            COOKIES.put(chemin, String.valueOf(echange.getRequestHeaders().getFirst("Cookie")));
            statut = 200;
        }
        final byte[] contenu = page.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body; 0 would start a chunked body.
        echange.sendResponseHeaders(statut, contenu.length == 0 ? -1 : contenu.length);
        try (OutputStream out = echange.getResponseBody()) {
            out.write(contenu);
        }
    }

    /** True once the report of the scan has its last line or its failure. */
    private static boolean finScan(final String nom, final String fin, final String echec) {
        // Matching the failure line too means a failed run also satisfies the condition handed to
        // lancer.
        final String compteRendu = LancementBatch.compteRendu(nom);
        return compteRendu.contains(fin) || compteRendu.contains(echec);
    }

    @Test
    void liensBrisesDesFichesEnLigne() throws Exception {
        // A unique batch name, so the report read afterwards is this run's.
        final String nom = "scanFicheLien" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            // Only the enLigne meta is expected to be fetched; the brouillon one differs only by
            // its state code.
            final Metatag enLigne = TypeFicheFront.ajouterMeta(ctx, "", "0003", "0");
            final Metatag brouillon = TypeFicheFront.ajouterMeta(ctx, "", "0001", "0");
            try {
                LancementBatch.lancer(nom, ScanFiche.class,
                        () -> finScan(nom, "Fin traitement " + TypeFicheFront.LIBELLE, "Echec de la détection"), "scanMode", "lien");
            } finally {
                enLigne.delete();
                brouillon.delete();
            }
            final String compteRendu = LancementBatch.compteRendu(nom);
            // The enLigne page was requested with the cookie from CREER_COOKIE, and the brouillon
            // page was never requested.
            assertEquals("JSESSIONID=scan", COOKIES.get(enLigne.getMetaCode()));
            assertFalse(COOKIES.containsKey(brouillon.getMetaCode()));
            // Only the relative link is reported, resolved against the site root; the reachable
            // page and the servlet path must not appear.
            assertTrue(compteRendu.contains("> Lien [404 (Not Found)] : " + urlSite + "/absent.html"), compteRendu);
            assertFalse(compteRendu.contains("/ok.html"), compteRendu);
            assertFalse(compteRendu.contains("/servlet/x"), compteRendu);
        }
    }

    @Test
    void urlDesLiensEnLigne() throws Exception {
        final String nom = "scanFicheUrl" + System.nanoTime();
        // A unique path that the handler answers with 404.
        final String url = urlSite + "/absent" + System.nanoTime() + ".html";
        final Lien lien = new Lien();
        lien.setCtx(ContexteUtil.getContexteUniv());
        lien.init();
        lien.setCode("LIEN" + System.nanoTime());
        lien.setLangue("0");
        lien.setEtatObjet("0003");
        lien.setUrl(url);
        lien.add();
        FicheUnivMgr.synchroniserMetaTag(lien, "");
        // With the meta id shifted away from the lien id, the assertion at the end checks that the
        // lien's own url is still reported.
        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "UPDATE METATAG SET ID_METATAG = ID_METATAG + 1000000 WHERE META_ID_FICHE = ? AND ID_METATAG = META_ID_FICHE AND META_CODE_OBJET = '0018'")) {
            // a meta whose id is not the lien's, as on a site that has more metas than liens
            stmt.setLong(1, lien.getIdLien());
            stmt.executeUpdate();
        }
        try {
            LancementBatch.lancer(nom, ScanFiche.class,
                    () -> finScan(nom, "Fin traitement " + ReferentielObjets.getLibelleObjet("0018"), "Echec de la détection"), "scanMode", "lien");
        } finally {
            FicheUnivMgr.supprimerFiche(lien, true);
            ContexteUtil.releaseContexteUniv();
        }
        // The lien's url is reported as a "Fiche" line, unlike the "Lien" lines found inside fiche
        // pages.
        assertTrue(LancementBatch.compteRendu(nom).contains("Fiche [404 (Not Found)] : " + url), LancementBatch.compteRendu(nom));
    }

    /** Scans the links (scanMode lien) with one online lien of this url. */
    private static String scannerLien(final String url) throws Exception {
        final String nom = "scanFicheUrl" + System.nanoTime();
        final Lien lien = new Lien();
        lien.setCtx(ContexteUtil.getContexteUniv());
        lien.init();
        lien.setCode("LIEN" + System.nanoTime());
        lien.setLangue("0");
        lien.setEtatObjet("0003");
        lien.setUrl(url);
        lien.add();
        // Unlike urlDesLiensEnLigne, the meta keeps its id here.
        FicheUnivMgr.synchroniserMetaTag(lien, "");
        try {
            LancementBatch.lancer(nom, ScanFiche.class,
                    () -> finScan(nom, "Fin traitement " + ReferentielObjets.getLibelleObjet("0018"), "Echec de la détection"), "scanMode", "lien");
        } finally {
            // Deletes the lien and releases the shared context even when the batch fails.
            FicheUnivMgr.supprimerFiche(lien, true);
            ContexteUtil.releaseContexteUniv();
        }
        return LancementBatch.compteRendu(nom);
    }

    @Test
    void urlDUnLienVersUnAutreHoteSansCookie() throws Exception {
        final String compteRendu = scannerLien("http://127.0.0.1:" + serveur.getAddress().getPort() + "/externe.html");
        assertTrue(compteRendu.contains("Fin traitement " + ReferentielObjets.getLibelleObjet("0018")), compteRendu);
        // "null" is what the handler records when the request had no Cookie header.
        assertEquals("null", COOKIES.get("/externe.html"));
    }

    @Test
    void urlMailDUnLienNArretePasLeScan() throws Exception {
        // A url that is not HTTP; the scan must still reach its end line without the failure line.
        final String compteRendu = scannerLien("mailto:webmaster@localhost");
        assertTrue(compteRendu.contains("Fin traitement " + ReferentielObjets.getLibelleObjet("0018")), compteRendu);
        assertFalse(compteRendu.contains("Echec de la détection"), compteRendu);
    }

    @Test
    void fichesEnLigneSansReponse() throws Exception {
        final String nom = "scanFicheReponse" + System.nanoTime();
        // Both limits are set for this run only and removed in the finally block.
        REGLAGES.setProperty("scanFiche.maxFiches", "100000");
        REGLAGES.setProperty("scanFiche.maxErreurs", "100000");
        final Commentaire fiche = new Commentaire();
        try (ContexteDao ctx = new ContexteDao()) {
            fiche.setCtx(ctx);
            fiche.init();
            fiche.setCode("SCAN" + System.nanoTime());
            fiche.setLangue("0");
            fiche.setEtatObjet("0003");
            fiche.add();
            // From here on, the handler answers 500 for this fiche's page.
            ficheEnErreur = fiche.getCode();
            try {
                LancementBatch.lancer(nom, ScanFiche.class,
                        () -> finScan(nom, "Fin de l'interrogation des fiches", "Echec test réponse fiche"), "scanMode", "reponse");
            } finally {
                FicheUnivMgr.supprimerFiche(fiche, true);
                ContexteUtil.releaseContexteUniv();
                REGLAGES.remove("scanFiche.maxFiches");
                REGLAGES.remove("scanFiche.maxErreurs");
            }
        }
        // The expected url is the fiche page path with CODE and LANGUE=0 in its query.
        assertTrue(LancementBatch.compteRendu(nom).contains("Scanfiche : Erreur 500 (Internal Server Error) sur la fiche " + urlSite + "/"
                + TypeFicheFront.NOM + ".kjsp?CODE=" + fiche.getCode() + "&LANGUE=0"), LancementBatch.compteRendu(nom));
    }
}

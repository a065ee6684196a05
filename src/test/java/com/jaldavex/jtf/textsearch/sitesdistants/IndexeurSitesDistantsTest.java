/*
 * Crawls a remote site served by an in-process HTTP server on a free port. A SITE row with a
 * unique code points at the server; it is loaded as a Site and indexed by IndexeurSitesDistants,
 * and chercher then queries the resulting Lucene index through Searcher. The finally block deletes
 * the row, calls RechercheSitesDistants.init, deletes the site's index folder and stops the
 * server, in that order. The other two tests check the text formatting of RechercheFmt.
 */
package com.jaldavex.jtf.textsearch.sitesdistants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;
import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.om.Site;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.textsearch.RechercheFmt;
import com.jaldavex.jtf.textsearch.Searcher;
import com.sun.net.httpserver.HttpServer;

/**
 * A remote site (a server of the test) crawled and indexed from its start URL, within its
 * robots.txt, then searched through the search reader of the core context.
 */
class IndexeurSitesDistantsTest {

    /**
     * Each page carries its own word, so a search shows which pages were indexed. "/" links to
     * b.html, to /prive/secret.html, which robots.txt disallows, and to a mailto address that is
     * not a page.
     */
    private static final Map<String, String> PAGES = Map.of(
            "/", "<html><head><title>Accueil distant</title><meta name=\"keywords\" content=\"faune\"></head><body>La licorne"
                    + " <a href=\"b.html\">B</a> <a href=\"/prive/secret.html\">secret</a> <a href=\"mailto:a@b.c\">mail</a></body></html>",
            "/b.html", "<html><head><title>Page B</title></head><body>Le dragon <a href=\"/\">accueil</a></body></html>",
            "/prive/secret.html", "<html><body>Le griffon</body></html>",
            "/robots.txt", "User-agent: *\nDisallow: /prive\n");

    /** The URLs of the pages found for the word in their text. */
    private static String chercher(final String mot) throws Exception {
        final Searcher searcher = Searcher.getInstance();
        final IndexSearcher indexSearcher = searcher.getSearcher();
        // Parses the word on field "content" with the searcher's analyzer, in Lucene 3.6 query
        // syntax, and keeps at most 10 hits.
        final TopDocs resultats = indexSearcher.search(new QueryParser(Version.LUCENE_36, "content", searcher.getAnalyzer()).parse(mot), 10);
        final StringBuilder urls = new StringBuilder();
        for (int i = 0; i < resultats.scoreDocs.length; i++) {
            urls.append(indexSearcher.doc(resultats.scoreDocs[i].doc).get("url")).append(' ');
        }
        // trim drops the trailing space; no hit gives "".
        return urls.toString().trim();
    }

    @Test
    void siteAspireIndexeEtCherche() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the site URL.
        final HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serveur.createContext("/", echange -> {
            final String page = PAGES.get(echange.getRequestURI().getPath());
            // For an unknown path, page is null and String.valueOf gives the text "null", sent as
            // the body of a 404.
            final byte[] contenu = String.valueOf(page).getBytes(StandardCharsets.UTF_8);
            echange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            // The content length is the byte count of the UTF-8 body, not the character count.
            echange.sendResponseHeaders(page == null ? 404 : 200, contenu.length);
            try (OutputStream out = echange.getResponseBody()) {
                out.write(contenu);
            }
        });
        serveur.start();
        final String url = "http://localhost:" + serveur.getAddress().getPort() + "/";
        // nanoTime makes the code unique per run, so the row cannot clash with one left by an
        // earlier run.
        final String code = "DIST" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            // The row sets a depth of 5 and empty accept and refuse patterns.
            try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                    "insert into SITE (CODE, LIBELLE, URL, NIVEAU_PROFONDEUR, REG_EXP_ACCEPTE, REG_EXP_REFUSE) values (?, 'Site distant', ?, 5, '', '')")) {
                stmt.setString(1, code);
                stmt.setString(2, url);
                stmt.executeUpdate();
            }
            final Site site = new Site();
            site.init();
            site.setCtx(ctx);
            // The code holds only "DIST" and digits when it is put into the WHERE clause.
            site.select("WHERE T1.CODE = '" + code + "'");
            site.nextItem();
            try {
                IndexeurSitesDistants.getInstance().indexeSite(site, true);

                // The site's state is already ETAT_TERMINE when indexeSite returns.
                assertEquals(EtatsSitesIndexation.ETAT_TERMINE, IndexeurSitesDistants.getInstance().getEtatsSites().get(site.getIdSite()));
                assertEquals(url, chercher("licorne"));
                assertEquals(url + "b.html", chercher("dragon"));
                // No hit for griffon: robots.txt kept the crawler out of /prive.
                assertEquals("", chercher("griffon"));
            } finally {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement("delete from SITE where CODE = ?")) {
                    stmt.setString(1, code);
                    stmt.executeUpdate();
                }
                RechercheSitesDistants.init();
                FileUtils.deleteDirectory(site.getRepertoireIndexation());
                serveur.stop(0);
            }
        }
    }

    @Test
    void texteFormatePourLIndexation() throws Exception {
        // Traced: "[titre;texte]" becomes "texte", "[id-document]12[/id-document]" is dropped with
        // its content, and an unclosed "[fin" stays as it is.
        assertEquals("Le texte du document [fin",
                RechercheFmt.formaterEnHTML(null, "Le [titre;texte] du [id-document]12[/id-document]document [fin"));
    }

    @Test
    void documentAccentueFormatePourLIndexation() throws Exception {
        // The bytes use the platform charset, and the result is lowercased with accents removed:
        // "Café noir" gives "cafe noir".
        final byte[] contenu = "Café noir".getBytes(Charset.defaultCharset());
        assertEquals("cafe noir", RechercheFmt.formaterByteRecherche(contenu, contenu.length));
    }
}

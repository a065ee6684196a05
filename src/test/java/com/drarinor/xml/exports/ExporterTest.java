/*
 * Tests exporting one published comment fiche to XML, CSV and PDF, and the error raised when no
 * export code is given. Before each test, a local HTTP server is started for the export page path.
 * It rebuilds the request parameters into a query string, hands that to ExportFicheItems and
 * writes the result as UTF-8. The site URL setting is then pointed at that server, and a comment
 * is added whose meta id and code are unique to the run. After each test, the setting is put back,
 * the server is closed, the comment is deleted and the shared context is released.
 */
package com.drarinor.xml.exports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.test.web.ReponseHttp;
import com.calrafen.test.web.ServeurHttpLocal;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.URLResolver;
import com.drarinor.xml.ImportExportManager;
import com.ixtevo.commentaire.om.Commentaire;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * Exports to a file: the export page (served on this machine as export_fiche.jsp serves it) is
 * fetched over HTTP and written as XML by the back-office processus, as CSV and PDF by a call.
 */
class ExporterTest {

    private final Properties settings = PropertyConfigurer.getInstance().getProperties();

    /**
     * Read once when the test instance is built, so teardown can put the original site URL back
     * after the test has pointed it at the local server.
     */
    private final String urlSite = settings.getProperty(URLResolver.PROP_URL_SITE);

    private ServeurHttpLocal serveur;

    private Commentaire commentaire;

    @TempDir
    File dossier;

    @BeforeEach
    void demarrer() throws Exception {
        serveur = new ServeurHttpLocal();
        serveur.servir("/adminsite/importexport/export_fiche.jsp", new HttpServlet() {

            @Override
            protected void service(final HttpServletRequest req, final HttpServletResponse resp) {
                final StringBuilder requete = new StringBuilder();
                // Only the first value of each parameter is kept, and values are not URL-encoded.
                // Every pair gets a leading '&'. For example, OBJET=commentaire and ID_META=42
                // give "&OBJET=commentaire&ID_META=42".
                req.getParameterMap().forEach((nom, valeurs) -> requete.append('&').append(nom).append('=').append(valeurs[0]));
                try (Writer out = new OutputStreamWriter(resp.getOutputStream(), StandardCharsets.UTF_8)) {
                    // substring(1) drops the leading '&'. With no parameters the builder is empty
                    // and substring(1) throws, which the catch below turns into a 500.
                    ExportFicheItems.exporter(ContexteUtil.getContexteUniv(), requete.substring(1), out);
                } catch (Exception e) {
                    // Any failure while exporting or writing is reported to the HTTP client only
                    // as status 500. The exception itself is dropped.
                    resp.setStatus(500);
                }
            }
        });
        // Must run before any export, so that requests built from the site URL reach the local
        // server rather than the configured site.
        settings.setProperty(URLResolver.PROP_URL_SITE, serveur.getUrl());
        commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        // The meta id comes from System.nanoTime and the code is derived from it, so each run has
        // its own values for the assertions to search for.
        commentaire.setIdMeta(System.nanoTime());
        commentaire.setCode("EXP_" + commentaire.getIdMeta());
        // The text holds ';', the CSV separator, which the CSV and PDF tests rely on.
        commentaire.setTexte("Exporté; en ligne");
        // 0003 is the state the moderation tests read back for a published comment.
        commentaire.setEtatObjet("0003");
        commentaire.add();
    }

    @AfterEach
    void arreter() throws Exception {
        settings.setProperty(URLResolver.PROP_URL_SITE, urlSite);
        serveur.close();
        FicheUnivMgr.supprimerFiche(commentaire, true);
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * Writes the export with this code to a file of the same name in the temporary folder. Map.of
     * builds an immutable map and rejects null values.
     */
    private File exporter(final String code) throws Exception {
        final File fichier = new File(dossier, code);
        new Exporter(ImportExportManager.getInstance()).execute(ContexteUtil.getContexteUniv(),
                Map.of("CODE_EXPORT", code, "OBJET", "commentaire", "ID_META", commentaire.getIdMeta().toString()), fichier);
        return fichier;
    }

    @Test
    void exportXMLParLeProcessus() throws Exception {
        // The session carries the authorisations of user admin. They are built inside a DAO
        // context that is closed once the bean exists.
        final MockHttpSession session = new MockHttpSession();
        try (ContexteDao ctx = new ContexteDao()) {
            SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS",
                    new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")));
        }
        // The first request opens the IMPORT_EXPORT processus on its entry screen. Its BEANPU then
        // lets the second request continue the same processus.
        InfoBean infoBean = envoyer(session, "PROC", "IMPORT_EXPORT", "ACTION", "EXPORTER");
        assertEquals("SAISIE_EXPORT", infoBean.getEcranLogique());
        infoBean = envoyer(session, "BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER", "CODE_EXPORT", "EXPORT_XML", "OBJET", "commentaire",
                "ID_META", commentaire.getIdMeta().toString());
        // The processus error message, if any, is shown when the screen is not RESULTAT.
        assertEquals("RESULTAT", infoBean.getEcranLogique(), infoBean.getMessageErreur());
        // FICHIER is a name relative to the default upload path. The file is deleted before the
        // assertions, so it is removed even when they fail.
        final File fichier = new File(WebAppUtil.getUploadDefaultPath(), infoBean.getString("FICHIER"));
        final String xml = Files.readString(fichier.toPath());
        fichier.delete();
        assertTrue(xml.contains("<ENTETE><OBJET>COMMENTAIRE</OBJET><ACTION>IMPORTER</ACTION><CODE>" + commentaire.getCode() + "</CODE>"), xml);
        assertTrue(xml.contains("<TEXTE>Exporté; en ligne</TEXTE>"), xml);
    }

    /**
     * The fields are name/value pairs. An odd count makes champs[i + 1] throw. The InfoBean is
     * read back from the request attribute that SG sets.
     */
    private static InfoBean envoyer(final MockHttpSession session, final String... champs) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        requete.setSession(session);
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        new SG().service(requete, new ReponseHttp());
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    @Test
    void exportCSV() throws Exception {
        final List<String> lignes = Files.readAllLines(exporter("EXPORT_CSV").toPath());
        final List<String> colonnes = List.of(lignes.get(0).split(";"));
        assertEquals(List.of("OBJET", "CODE", "LANGUE"), colonnes.subList(0, 3));
        // The row starts with the object in upper case, the code, then language 0.
        assertTrue(lignes.get(1).startsWith("COMMENTAIRE;" + commentaire.getCode() + ";0;"), lignes.get(1));
        // the text holds the separator: it is quoted, in the column of its label
        final int texte = colonnes.indexOf("TEXTE");
        // The quoted value "\"Exporté; en ligne\"" is split by the plain split on ';', so the
        // TEXTE column holds only "\"Exporté".
        assertEquals("\"Exporté", lignes.get(1).split(";")[texte]);
    }

    @Test
    void exportPDF() throws Exception {
        // PDFTextStripper renders each label followed by a space and its value, as in "CODE
        // EXP_…".
        try (PDDocument pdf = PDDocument.load(exporter("EXPORT_PDF"))) {
            final String texte = new PDFTextStripper().getText(pdf);
            assertTrue(texte.contains("TEXTE Exporté; en ligne"), texte);
            assertTrue(texte.contains("CODE " + commentaire.getCode()), texte);
        }
    }

    @Test
    void exportDesParametresDUneRequete() throws Exception {
        // This request carries no CODE_EXPORT, yet execute(request, response) still writes XML
        // containing the comment's code to the response.
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/export");
        requete.addParameter("OBJET", "commentaire");
        requete.addParameter("ID_META", commentaire.getIdMeta().toString());
        final ReponseHttp reponse = new ReponseHttp();
        new Exporter(ImportExportManager.getInstance()).execute(requete, reponse);
        final String xml = reponse.getContentAsString(StandardCharsets.UTF_8);
        assertTrue(xml.contains("<CODE>" + commentaire.getCode() + "</CODE>"), xml);
    }

    @Test
    void codeExportObligatoire() {
        // A parameter map without CODE_EXPORT must fail with this exact message, before anything
        // is written to the file.
        final ErreurApplicative erreur = assertThrows(ErreurApplicative.class,
                () -> new Exporter(ImportExportManager.getInstance()).execute(ContexteUtil.getContexteUniv(), Map.of("OBJET", "commentaire"), new File(dossier, "x")));
        assertEquals("Code de l'export CODE_EXPORT non transmis dans les parametres.", erreur.getMessage());
    }
}

/*
 * Imports XML item files through the back-office IMPORT_EXPORT process of SG as an administrator,
 * then reads the resulting fiches back. Before each test a parent comment in state 0003 is created
 * and its metatag id kept; most test comments, and the imported ones, are attached to that id, so
 * teardown deletes every comment under it before the parent. Each import first opens the import
 * screen to get a BEANPU, then posts VALIDER together with a multipart file part. The file comes
 * from the export code, from the item helper, or from a stylesheet transformation. Each request
 * replaces the kept response, which the access test reads for its redirect.
 */
package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.Part;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.test.Sql;
import com.calrafen.test.web.ReponseHttp;
import com.drarinor.objetspartages.om.Actualite;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.xml.exports.ExportFicheItems;
import com.ixtevo.commentaire.om.Commentaire;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * The back-office import IMPORT_EXPORT through SG: a comment exported as import items comes back
 * once deleted; the actions of the items (a fiche deleted with its comments), the synchronised
 * import and the refusals.
 */
class TraitementImportExportTest {

    /**
     * Shared by all requests of a test, so the authorization and the process reached through
     * BEANPU carry over between the two posts of an import.
     */
    private final MockHttpSession session = new MockHttpSession();

    private Commentaire parent;

    /**
     * Metatag id of the parent; comments created by the tests and imported items point at it, and
     * lire and the teardown find comments through it.
     */
    private Long idMeta;

    /**
     * Set anew by each envoyer call, so it holds only the last response.
     */
    private ReponseHttp reponse;

    @BeforeEach
    void connecter() throws Exception {
        // The parent is attached to meta id 0 and saved through the thread's context before the
        // authorization is put in the session.
        parent = commentaire(0L, "PARENT_" + System.nanoTime(), "parent");
        idMeta = FicheUnivMgr.lireMeta(parent).getIdMetatag();
        try (ContexteDao ctx = new ContexteDao()) {
            SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS",
                    new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")));
        }
    }

    @AfterEach
    void nettoyer() throws Exception {
        // The attached comments go first, then the parent they point at.
        supprimerCommentaires(idMeta);
        FicheUnivMgr.supprimerFiche(parent, true);
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * selectByMeta returns the number of comments found; each one is deleted while the same bean
     * walks the result.
     */
    private static void supprimerCommentaires(final Long idMetaFiche) throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.init();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        if (commentaire.selectByMeta(idMetaFiche) > 0) {
            while (commentaire.nextItem()) {
                FicheUnivMgr.supprimerFiche(commentaire, true);
            }
        }
    }

    /**
     * Saves a comment in state 0003 under the given meta id and writes its metatag, so lireMeta
     * and later imports by code can find it.
     */
    private static Commentaire commentaire(final Long idMeta, final String code, final String texte) throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setIdMeta(idMeta);
        commentaire.setCode(code);
        commentaire.setTexte(texte);
        commentaire.setEtatObjet("0003");
        commentaire.add();
        FicheUnivMgr.synchroniserMetaTag(commentaire, "");
        return commentaire;
    }

    /** The comment of that code attached to the parent; null if there is none. */
    private Commentaire lire(final String code) throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.init();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        // Walks every comment under the parent and returns the bean positioned on the first with
        // the code, so its getters read that row.
        commentaire.selectByMeta(idMeta);
        while (commentaire.nextItem()) {
            if (code.equals(commentaire.getCode())) {
                return commentaire;
            }
        }
        return null;
    }

    /** Opens the import screen, then sends the file (null: none). */
    private InfoBean importer(final String xml, final String... champs) throws Exception {
        // The first post opens the screen without a file; SAISIE_IMPORT confirms that the form was
        // reached before it is validated.
        InfoBean infoBean = envoyer(null, "PROC", "IMPORT_EXPORT", "ACTION", "IMPORTER");
        assertEquals("SAISIE_IMPORT", infoBean.getEcranLogique());
        // The second post's fields are BEANPU, its value, ACTION and VALIDER, followed by the
        // caller's pairs; two extra pairs give an array of 8.
        final String[] tous = new String[champs.length + 4];
        System.arraycopy(new String[] {"BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER"}, 0, tous, 0, 4);
        System.arraycopy(champs, 0, tous, 4, champs.length);
        return envoyer(xml, tous);
    }

    private InfoBean envoyer(final String xml, final String... champs) throws Exception {
        // the content type is given without the mock's parsing (a class of spring-web, which the tests do not have)
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG") {

            @Override
            public String getContentType() {
                // A multipart type is announced only when a file is sent; with xml null the post
                // is a plain form.
                return xml == null ? null : "multipart/form-data; boundary=limite";
            }
        };
        requete.setSession(session);
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        if (xml != null) {
            // The file is attached as a servlet Part rather than encoded in a multipart body.
            requete.addPart(fichier(xml));
        }
        reponse = new ReponseHttp();
        new SG().service(requete, reponse);
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    /** The file field XML_FICHIER_FILE of a multipart form. */
    private static Part fichier(final String xml) {
        // Encoded once as UTF-8; getSize gives the byte count, so "é" counts 2 and not 1.
        final byte[] contenu = xml.getBytes(StandardCharsets.UTF_8);
        return new Part() {

            @Override
            public InputStream getInputStream() {
                // A new stream for each call, so the content can be read more than once.
                return new ByteArrayInputStream(contenu);
            }

            @Override
            public String getContentType() {
                return "text/xml";
            }

            @Override
            public String getName() {
                return "XML_FICHIER_FILE";
            }

            @Override
            public String getSubmittedFileName() {
                return "import.xml";
            }

            @Override
            public long getSize() {
                return contenu.length;
            }

            @Override
            public void write(final String fileName) {
                // Writing to disk is not supported; delete does nothing and there are no headers.
                throw new UnsupportedOperationException();
            }

            @Override
            public void delete() {
            }

            @Override
            public String getHeader(final String name) {
                return null;
            }

            @Override
            public Collection<String> getHeaders(final String name) {
                return List.of();
            }

            @Override
            public Collection<String> getHeaderNames() {
                return List.of();
            }
        };
    }

    /**
     * One comment ITEM with the code, language 0 and action in its header; code and donnees are
     * pasted in unescaped, so they must already be XML. The caller adds the ITEMS wrapper or sends
     * the bare ITEM.
     */
    private static String item(final String action, final String code, final String donnees) {
        return "<ITEM><ENTETE><OBJET>commentaire</OBJET><CODE>" + code + "</CODE><LANGUE>0</LANGUE><ACTION>" + action
                + "</ACTION></ENTETE><DONNEES>" + donnees + "</DONNEES></ITEM>";
    }

    @Test
    void commentaireExporteSupprimePuisReimporte() throws Exception {
        final String code = "CR_" + System.nanoTime();
        final Commentaire commentaire = commentaire(idMeta, code, "Aller et retour");
        final StringWriter export = new StringWriter();
        // Exports the comments under the parent's metatag into the writer; the comment is then
        // deleted, so the import has to add it back.
        ExportFicheItems.exporter(ContexteUtil.getContexteUniv(), "OBJET=commentaire&ID_META=" + idMeta, export);
        FicheUnivMgr.supprimerFiche(commentaire, true);

        final InfoBean infoBean = importer(export.toString());
        assertEquals("RESULTAT", infoBean.getEcranLogique(), infoBean.getMessageErreur());
        // The result text begins with the counts: here 1 read and 1 added.
        assertTrue(infoBean.getString("RESULTAT").startsWith("1 item(s) lu(s), 1 fiche(s) ajoutée(s)"), infoBean.getString("RESULTAT"));
        final Commentaire reimporte = lire(code);
        assertEquals("Aller et retour", reimporte.getTexte());
        // The state exported with the comment, 0003, is the one restored.
        assertEquals("0003", reimporte.getEtatObjet());
        // Re-import also writes a metatag for the new comment.
        assertTrue(FicheUnivMgr.lireMeta(reimporte).getIdMetatag() > 0);
    }

    @Test
    void lienExporteModifiePuisReimporte() throws Exception {
        final Lien lien = new Lien();
        lien.setCtx(ContexteUtil.getContexteUniv());
        lien.init();
        lien.setCode("LIEN_" + System.nanoTime());
        lien.setEtatObjet("0003");
        lien.setTitre("Exporté");
        lien.setCategorie("0001;");
        lien.add();
        FicheUnivMgr.synchroniserMetaTag(lien, "");
        final Long idMetaLien = FicheUnivMgr.lireMeta(lien).getIdMetatag();
        // A comment attached to the link's metatag, which the import must leave as it was.
        commentaire(idMetaLien, "AVIS_" + System.nanoTime(), "Un avis");
        // The link and its comments are deleted in finally, even when an assertion fails.
        try {
            final StringWriter export = new StringWriter();
            ExportFicheItems.exporter(ContexteUtil.getContexteUniv(), "OBJET=lien&CODE=" + lien.getCode(), export);
            lien.setTitre("Modifié");
            // The title changes after the export, so the import has to modify the fiche and put
            // the exported title back.
            lien.update();

            final InfoBean infoBean = importer(export.toString());
            // One item read, and it counts as a modification rather than an addition.
            assertTrue(infoBean.getString("RESULTAT").startsWith("1 item(s) lu(s), 0 fiche(s) ajoutée(s), 1 modifiée(s), 0 supprimée(s), 0 erreur(s)."),
                    infoBean.getString("RESULTAT"));
            lien.retrieve();
            assertEquals("Exporté", lien.getTitre());
            assertEquals("0001;", lien.getCategorie());
            // the comment comes back as it was: its empty title (after its text in the file) stays empty
            final Commentaire avis = new Commentaire();
            avis.init();
            avis.setCtx(ContexteUtil.getContexteUniv());
            avis.selectByMeta(idMetaLien);
            assertTrue(avis.nextItem());
            assertEquals("Un avis", avis.getTexte());
            assertEquals("", avis.getTitre());
        } finally {
            supprimerCommentaires(idMetaLien);
            FicheUnivMgr.supprimerFiche(lien, true);
        }
    }

    @Test
    void actionsDesItems() throws Exception {
        final String n = String.valueOf(System.nanoTime());
        commentaire(idMeta, "MOD_" + n, "avant");
        commentaire(idMeta, "SUP_" + n, "à supprimer");
        commentaire(idMeta, "EXI_" + n, "existant");
        // Shared by the added items; ID_META puts the imported comments under the parent, where
        // lire looks for them.
        final String donnees = "<ID_META>" + idMeta + "</ID_META><TEXTE>importé</TEXTE>";
        // Six items: add a new code, modify an existing one, delete one, add a code that already
        // exists, modify an absent code, and one with only a code in its header.
        final InfoBean infoBean = importer("<ITEMS>" + item("AJOUTER", "AJO_" + n, donnees) + item("MODIFIER", "MOD_" + n, "<TEXTE>après</TEXTE>")
                + item("SUPPRIMER", "SUP_" + n, "") + item("AJOUTER", "EXI_" + n, donnees) + item("MODIFIER", "ABS_" + n, donnees)
                + "<ITEM><ENTETE><CODE>X</CODE></ENTETE></ITEM></ITEMS>");
        // Of the six items, one counts as an error; the existing comment keeps its text and no
        // comment is created for the absent code.
        assertTrue(infoBean.getString("RESULTAT").startsWith("6 item(s) lu(s), 1 fiche(s) ajoutée(s), 1 modifiée(s), 1 supprimée(s), 1 erreur(s)."),
                infoBean.getString("RESULTAT"));
        assertEquals("importé", lire("AJO_" + n).getTexte());
        assertEquals("après", lire("MOD_" + n).getTexte());
        assertNull(lire("SUP_" + n));
        assertEquals("existant", lire("EXI_" + n).getTexte());
        assertNull(lire("ABS_" + n));
    }

    @Test
    void modificationAligneLesAutresEtatsDeLaFiche() throws Exception {
        final String code = "ETATS_" + System.nanoTime();
        // Two comments with the same code; the first stays in state 0003.
        commentaire(idMeta, code, "avant");
        final Commentaire brouillon = commentaire(idMeta, code, "avant");
        brouillon.setEtatObjet("0001");
        brouillon.update();
        // The item names only the code, yet the text of the copy in state 0001 is changed, and
        // that copy keeps its state.
        importer("<ITEMS>" + item("MODIFIER", code, "<TEXTE>après</TEXTE>") + "</ITEMS>");
        brouillon.retrieve();
        assertEquals(code, brouillon.getCode());
        assertEquals("après", brouillon.getTexte());
        assertEquals("0001", brouillon.getEtatObjet());
    }

    @Test
    void importSynchroniseSupprimeLesFichesDeLaSourceAbsentesDuFichier() throws Exception {
        final String n = String.valueOf(System.nanoTime());
        final String donnees = "<ID_META>" + idMeta + "</ID_META><TEXTE>synchronisé</TEXTE>";
        // The SOURCE element is spliced into the header by replacing the closing ENTETE tag of the
        // item.
        final String source = "<SOURCE>src" + n + "</SOURCE></ENTETE>";
        importer(item("IMPORTER", "ANCIEN_" + n, donnees).replace("</ENTETE>", source));
        // The first import records the source in the metatag of the comment it created.
        assertEquals("src" + n, FicheUnivMgr.lireMeta(lire("ANCIEN_" + n)).getMetaSourceImport());

        // A synchronised import from the same source and object whose file holds only the new
        // code.
        final InfoBean infoBean = importer(item("IMPORTER", "NOUVEAU_" + n, donnees).replace("</ENTETE>", source), "TYPE_IMPORT", "SYNCHRONISE",
                "SOURCE_IMPORT", "src" + n, "OBJET_IMPORT", "commentaire", "SYNCHRONIZED_IMPORT", "1");
        // The comment from the first import, absent from this file, is counted as deleted and is
        // gone.
        assertTrue(infoBean.getString("RESULTAT").contains("1 supprimée(s)"), infoBean.getString("RESULTAT"));
        assertNull(lire("ANCIEN_" + n));
        assertEquals("synchronisé", lire("NOUVEAU_" + n).getTexte());
    }

    @Test
    void dateDUneActualiteImportee() throws Exception {
        final String code = "ACT_" + System.nanoTime();
        // The event date is given as year, month, day digits.
        importer("<ITEMS><ITEM><ENTETE><OBJET>actualite</OBJET><CODE>" + code + "</CODE><LANGUE>0</LANGUE><ACTION>AJOUTER</ACTION></ENTETE>"
                + "<DONNEES><TITRE>Rentrée</TITRE><DATE_EVENEMENT>20250915</DATE_EVENEMENT></DONNEES></ITEM></ITEMS>");
        final Actualite actualite = new Actualite();
        actualite.init();
        actualite.setCtx(ContexteUtil.getContexteUniv());
        // Exactly one news fiche with that code and language exists after the import.
        assertEquals(1, actualite.selectCodeLangueEtat(code, "0", ""));
        actualite.nextItem();
        // The fiche is deleted before the date check, so it is removed even if the check fails;
        // the bean still holds the loaded date.
        FicheUnivMgr.supprimerFiche(actualite, true);
        // The date goes through java.sql.Date to LocalDate, so only the day is compared.
        assertEquals(LocalDate.of(2025, 9, 15), new java.sql.Date(actualite.getDateEvenement().getTime()).toLocalDate());
    }

    @Test
    void ficheSupprimeeAvecSesCommentairesDeTousEtats() throws Exception {
        final String n = String.valueOf(System.nanoTime());
        final Lien lien = new Lien();
        lien.setCtx(ContexteUtil.getContexteUniv());
        lien.init();
        lien.setCode("LIEN_" + n);
        lien.setEtatObjet("0003");
        lien.add();
        FicheUnivMgr.synchroniserMetaTag(lien, "");
        final Long idMetaLien = FicheUnivMgr.lireMeta(lien).getIdMetatag();
        commentaire(idMetaLien, "EN_LIGNE_" + n, "en ligne");
        final Commentaire aValider = commentaire(idMetaLien, "A_VALIDER_" + n, "à valider");
        // The second comment is moved to state 0002, so the deletion must reach comments in more
        // than one state.
        aValider.setEtatObjet("0002");
        aValider.update();

        importer("<ITEMS><ITEM><ENTETE><OBJET>lien</OBJET><CODE>LIEN_" + n + "</CODE><LANGUE>0</LANGUE><ACTION>SUPPRIMER</ACTION></ENTETE>"
                + "<DONNEES/></ITEM></ITEMS>");
        // Deleting the link through an import removes the link row, both of its comments and the
        // metatags of all three.
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM LIEN WHERE CODE = ?", "LIEN_" + n));
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM COMMENTAIRE WHERE ID_META = ?", idMetaLien));
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM METATAG WHERE META_CODE IN (?, ?, ?)", "LIEN_" + n, "EN_LIGNE_" + n, "A_VALIDER_" + n));
    }

    @Test
    void fichierTransformeParUneFeuilleXSL(@TempDir final Path dossier) throws Exception {
        final Path xsl = dossier.resolve("lignes.xsl");
        // The stylesheet turns each LIGNE into a comment ITEM: the code comes from its attribute
        // and the text from its content. The header has no ACTION.
        Files.writeString(xsl, "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><ITEMS>"
                + "<xsl:for-each select=\"//LIGNE\"><ITEM><ENTETE><OBJET>commentaire</OBJET><CODE><xsl:value-of select=\"@code\"/></CODE>"
                + "<LANGUE>0</LANGUE></ENTETE><DONNEES><ID_META>" + idMeta + "</ID_META><TEXTE><xsl:value-of select=\".\"/></TEXTE></DONNEES></ITEM>"
                + "</xsl:for-each></ITEMS></xsl:template></xsl:stylesheet>");
        final String code = "XSL_" + System.nanoTime();
        // The TRANSFORMATION field gives the stylesheet's path; the file sent is not in item form
        // until it is transformed.
        importer("<LIGNES><LIGNE code=\"" + code + "\">transformé</LIGNE></LIGNES>", "TRANSFORMATION", xsl.toString());
        assertEquals("transformé", lire(code).getTexte());
    }

    @Test
    void saisiesRefusees() throws Exception {
        // No file, a file that is not XML, and a synchronised import whose object is 0000 are each
        // refused with their own message.
        assertEquals("Veuillez saisir le fichier source", importer(null).getMessageErreur());
        assertTrue(importer("pas du XML").getMessageErreur().startsWith("Le fichier source n'est pas un document XML valide"));
        final InfoBean infoBean = importer("<ITEMS/>", "TYPE_IMPORT", "SYNCHRONISE", "OBJET_IMPORT", "0000");
        assertEquals("Veuillez spécifier le type d'objet importé", infoBean.getMessageErreur());
        // A refused form stays on the import screen.
        assertEquals("SAISIE_IMPORT", infoBean.getEcranLogique());
    }

    @Test
    void reserveAuxWebmestres() throws Exception {
        // Without an authorization in the session, opening the import redirects to the login
        // process.
        SessionUtilisateur.getSessionUtilisateur(session).getInfos().remove("AUTORISATIONS");
        envoyer(null, "PROC", "IMPORT_EXPORT", "ACTION", "IMPORTER");
        assertEquals("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER", reponse.getRedirectedUrl());
    }
}

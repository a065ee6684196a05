/*
 * Sends form answers through SG with PROC=TRAITEMENT_FORMULAIRE and checks three outputs: the
 * CONTENUFORMULAIRE rows, the mail caught by an in-process GreenMail SMTP server, and the uploaded
 * file copied under the forms folder. The class-level setup points the mail.port setting at
 * GreenMail and puts it back at the end. Each test creates forms whose codes are collected in
 * codes, and nettoyer deletes their rows and folders after every test. envoyer posts one request,
 * reponses reads saved answers back as Properties, and texte flattens a mail's body; the last
 * tests check the form tags and the module's visibility.
 */
package com.ixtevo.formulaire.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockJspWriter;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.extension.module.plugin.toolbox.PluginTagHelper;
import com.calrafen.tag.interpreteur.InterpreteurTag;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.EscapeString;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixtevo.formulaire.module.ModuleFormulaire;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.formulaire.util.FormulaireUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;

/**
 * A form of the site answered through SG (PROC=TRAITEMENT_FORMULAIRE): saved in CONTENUFORMULAIRE,
 * mailed through the SMTP server of the settings, with its uploads; the form tags.
 */
class TraitementFormulaireTest {

    /**
     * Picked once when the class loads, before the static extension below is built with it.
     */
    private static final int PORT = portLibre();

    @RegisterExtension
    static final GreenMailExtension SMTP = new GreenMailExtension(new ServerSetup(PORT, "localhost", ServerSetup.PROTOCOL_SMTP));

    private final List<String> codes = new ArrayList<>();

    /**
     * Binding port 0 lets the system choose an unused port; the socket is closed at once so that
     * GreenMail can bind the same number.
     */
    private static int portLibre() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the mail.port value from before the tests, which remettrePort puts back.
     */
    private static String ancienPort;

    @BeforeAll
    static void port() {
        ancienPort = PropertyConfigurer.getInstance().getProperties().getProperty("mail.port");
        // Points the mail server port of the settings at GreenMail, so that form mails reach it
        // instead of the configured server.
        PropertyConfigurer.getInstance().getProperties().setProperty("mail.port", String.valueOf(PORT));
    }

    @AfterAll
    static void remettrePort() {
        PropertyConfigurer.getInstance().getProperties().setProperty("mail.port", ancienPort);
    }

    /**
     * Runs after every test: it deletes each created form and its saved answers, then its uploads
     * folder, and resets the shared context, whose code one test sets to "admin".
     */
    @AfterEach
    void nettoyer() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            for (String code : codes) {
                for (String sql : new String[] { "DELETE FROM FORMULAIRE WHERE CODE = ?", "DELETE FROM CONTENUFORMULAIRE WHERE CODE_FORMULAIRE = ?" }) {
                    try (PreparedStatement stmt = ctx.getConnection().prepareStatement(sql)) {
                        stmt.setString(1, code);
                        stmt.executeUpdate();
                    }
                }
                FileUtils.deleteQuietly(new File(FormulaireUtil.getFormsDefaultPath(), code));
            }
        }
        // Clears the user code set by uneReponseParUtilisateurEtTagsDuFormulaire before the
        // context is released.
        ContexteUtil.getContexteUniv().setCode("");
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * The modele string is the form's definition as properties text, holding its action, fields
     * and lists. The code comes from nanoTime and is recorded in codes for cleanup. An
     * enregistrementUnique of "1" keeps one answer per user, as a later test shows.
     */
    private String creerFormulaire(final String enregistrementUnique, final String modele) throws Exception {
        final Formulaire formulaire = new Formulaire();
        formulaire.init();
        formulaire.setCtx(ContexteUtil.getContexteUniv());
        formulaire.setCode("F" + System.nanoTime());
        formulaire.setTitre("Inscription");
        formulaire.setEnregistrementUnique(enregistrementUnique);
        formulaire.setModele(modele);
        formulaire.add();
        codes.add(formulaire.getCode());
        return formulaire.getCode();
    }

    /**
     * Every call gets a new session. champs alternates names and values, so its length must be
     * even; for example "NOM", "Ada" adds NOM=Ada.
     */
    private InfoBean envoyer(final MockHttpServletRequest requete, final String... champs) throws Exception {
        requete.setSession(new MockHttpSession());
        requete.addParameter("PROC", "TRAITEMENT_FORMULAIRE");
        requete.addParameter("EXT", "formulaire");
        requete.addParameter("ACTION", "VALIDER");
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        new SG().service(requete, new MockHttpServletResponse());
        // SG leaves the InfoBean of the processus on the request, which gives the screen that was
        // reached.
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    /** The answers saved for the form, by their unique code. */
    private List<Properties> reponses(final String code) throws Exception {
        final List<Properties> reponses = new ArrayList<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT CODE_UNIQUE, INSTANCE FROM CONTENUFORMULAIRE WHERE CODE_FORMULAIRE = ?")) {
            stmt.setString(1, code);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    final Properties instance = new Properties();
                    // INSTANCE holds the answer as properties text; CODE_UNIQUE is added to it so
                    // that one Properties object carries both.
                    instance.load(new StringReader(rs.getString(2)));
                    instance.setProperty("CODE_UNIQUE", rs.getString(1));
                    reponses.add(instance);
                }
            }
        }
        return reponses;
    }

    /** The text of a mail's content, its parts put together. */
    private static String texte(final Object contenu) throws Exception {
        // Walks nested multiparts depth-first and joins their text. Any part that is neither a
        // multipart nor a String, such as an attachment's stream, adds nothing.
        if (contenu instanceof MimeMultipart) {
            final StringBuilder texte = new StringBuilder();
            for (int i = 0; i < ((MimeMultipart) contenu).getCount(); i++) {
                texte.append(texte(((MimeMultipart) contenu).getBodyPart(i).getContent()));
            }
            return texte.toString();
        }
        return contenu instanceof String ? (String) contenu : "";
    }

    /** A multipart form with one file CV_FILE (the spring-test multipart mocks need spring-web). */
    private MockHttpServletRequest requeteAvecFichier(final String nomFichier) {
        // A dynamic proxy stands in for the uploaded Part: getName gives CV_FILE and
        // getSubmittedFileName gives the passed name. Every other call returns a fresh stream of
        // "Ada Lovelace", so each read of the content starts from the beginning.
        final Part fichierEnvoye = (Part) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Part.class },
                (proxy, methode, args) -> "getName".equals(methode.getName()) ? "CV_FILE"
                        : "getSubmittedFileName".equals(methode.getName()) ? nomFichier
                        : new ByteArrayInputStream("Ada Lovelace".getBytes(StandardCharsets.UTF_8)));
        // The anonymous subclass overrides only the content type and getParts, which is what makes
        // the request pass as multipart with one file.
        return new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG") {
            @Override
            public String getContentType() {
                return "multipart/form-data; boundary=x";
            }

            @Override
            public Collection<Part> getParts() {
                return List.of(fichierEnvoye);
            }
        };
    }

    @Test
    void reponseEnregistreeEtEnvoyeeAvecSonFichier() throws Exception {
        // The form has three fields: a text NOM, a checkbox list CHOIX with items A, B and C, and
        // a file CV. ENREGISTRER_MAIL both saves the answer and mails it, as the checks below
        // show.
        final String code = creerFormulaire("0", "TYPE_ACTION=ENREGISTRER_MAIL\nMAIL=accueil@localhost\nLISTE_NB_CHAMPS=3\n"
                + "CHAMP0_TYPE=INPUT\nCHAMP0_CODE=NOM\nCHAMP0_LIBELLE=Nom\n"
                + "CHAMP1_TYPE=SELECT\nCHAMP1_CODE=CHOIX\nCHAMP1_LIBELLE=Ateliers\nCHAMP1_TYPE_LISTE=CB\nCHAMP1_NB_ITEM=3\n"
                + "CHAMP1_ITEM0_CODE=A\nCHAMP1_ITEM0_LIBELLE=Atelier A\nCHAMP1_ITEM1_CODE=B\nCHAMP1_ITEM1_LIBELLE=Atelier B\n"
                + "CHAMP1_ITEM2_CODE=C\nCHAMP1_ITEM2_LIBELLE=Atelier C\n"
                + "CHAMP2_TYPE=FILE\nCHAMP2_CODE=CV\nCHAMP2_LIBELLE=Pièce jointe\n");
        // Each checkbox is sent as CHOIX_n with 1 for ticked, so items 0 and 2 are ticked and item
        // 1 is not.
        final InfoBean infoBean = envoyer(requeteAvecFichier("mon cv.txt"), "CODE_FORMULAIRE", code, "NOM", "Ada", "CHOIX_0", "1", "CHOIX_1", "0", "CHOIX_2", "1");

        assertEquals("CONFIRMATION", infoBean.getEcranLogique());
        final List<Properties> reponses = reponses(code);
        assertEquals(1, reponses.size());
        assertEquals("Ada", reponses.get(0).getProperty("NOM"));
        // The ticked items are saved by code and joined with a comma, so items 0 and 2 give "A,C".
        assertEquals("A,C", reponses.get(0).getProperty("CHOIX"));
        final String fichier = reponses.get(0).getProperty("CV");
        // The saved value is the field's label, a slash, then the file name with its space turned
        // into an underscore and a number added. For example, "mon cv.txt" becomes "Pièce
        // jointe/mon_cv_" followed by digits and ".txt".
        assertTrue(fichier.matches("Pièce jointe/mon_cv_\\d+\\.txt"), fichier);
        // On disk, the label's folder under the form's own folder loses its accent and space,
        // becoming Piece_jointe. The copy holds the bytes the proxy served.
        final File copie = new File(FormulaireUtil.getFormsDefaultPath(), code + "/Piece_jointe/" + fichier.substring(fichier.indexOf('/') + 1));
        assertEquals("Ada Lovelace", FileUtils.readFileToString(copie, StandardCharsets.UTF_8));

        final MimeMessage[] mails = SMTP.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("accueil@localhost", mails[0].getAllRecipients()[0].toString());
        assertEquals("Réponse au formulaire Inscription", mails[0].getSubject());
        final String corps = texte(mails[0].getContent());
        assertTrue(corps.contains("Nom : Ada"), corps);
        // The mail shows the labels of the ticked items, not their codes.
        assertTrue(corps.contains("Ateliers : Atelier A, Atelier C"), corps);
        assertTrue(corps.contains("Cette réponse est aussi enregistrée sur le site."), corps);
        // With the upload, the mail is a multipart of two parts, whose text texte joined for the
        // checks above.
        assertEquals(2, ((MimeMultipart) mails[0].getContent()).getCount());
    }

    @Test
    void saisieEcriteCommeTexteDansLeMailAvecFichier() throws Exception {
        final String code = creerFormulaire("0", "TYPE_ACTION=MAIL\nMAIL=accueil@localhost\nLISTE_NB_CHAMPS=2\n"
                + "CHAMP0_TYPE=INPUT\nCHAMP0_CODE=NOM\nCHAMP0_LIBELLE=Nom\nCHAMP1_TYPE=FILE\nCHAMP1_CODE=CV\nCHAMP1_LIBELLE=CV\n");
        // The name holds angle brackets, which a mail body could read as HTML markup.
        envoyer(requeteAvecFichier("cv.txt"), "CODE_FORMULAIRE", code, "NOM", "Ada <ada@example.org>");

        final String corps = texte(SMTP.getReceivedMessages()[0].getContent());
        // The brackets reach the mail as HTML entities, so they are written as text.
        assertTrue(corps.contains("Nom : Ada &lt;ada@example.org&gt;"), corps);
    }

    @Test
    void envoiSeulSansEnregistrement() throws Exception {
        final String code = creerFormulaire("0", "TYPE_ACTION=MAIL\nMAIL=accueil@localhost\nLISTE_NB_CHAMPS=1\n"
                + "CHAMP0_TYPE=SELECT\nCHAMP0_CODE=JOUR\nCHAMP0_LIBELLE=Jour\nCHAMP0_TYPE_LISTE=RD\nCHAMP0_NB_ITEM=2\n"
                + "CHAMP0_ITEM0_CODE=LU\nCHAMP0_ITEM0_LIBELLE=Lundi\nCHAMP0_ITEM1_CODE=MA\nCHAMP0_ITEM1_LIBELLE=Mardi\n");
        // A plain request, not a multipart one, since this form has no file field; JOUR=1 is the
        // index of the chosen radio item.
        envoyer(new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG"), "CODE_FORMULAIRE", code, "JOUR", "1");

        // TYPE_ACTION=MAIL only mails. No CONTENUFORMULAIRE row is written, and the body lacks the
        // line saying the answer is saved.
        assertTrue(reponses(code).isEmpty());
        final MimeMessage[] mails = SMTP.getReceivedMessages();
        assertEquals(1, mails.length);
        final String corps = texte(mails[0].getContent());
        // Index 1 picks the second item, MA, which is shown by its label Mardi.
        assertTrue(corps.contains("Jour : Mardi"), corps);
        assertFalse(corps.contains("enregistrée"), corps);
    }

    @Test
    void uneReponseParUtilisateurEtTagsDuFormulaire() throws Exception {
        // An ENREGISTRER-only form with enregistrementUnique "1", so answers are keyed by user.
        final String code = creerFormulaire("1", "TYPE_ACTION=ENREGISTRER\nLISTE_NB_CHAMPS=1\nCHAMP0_TYPE=INPUT\nCHAMP0_CODE=AVIS\nCHAMP0_LIBELLE=Avis\n");
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // The context's code is the user who answers, and it becomes the answer's CODE_UNIQUE.
        ctx.setCode("admin");
        envoyer(new MockHttpServletRequest("POST", "/"), "CODE_FORMULAIRE", code, "AVIS", "Bien");
        envoyer(new MockHttpServletRequest("POST", "/"), "CODE_FORMULAIRE", code, "AVIS", "Très bien");
        final List<Properties> reponses = reponses(code);
        // The second answer from the same user replaces the first instead of adding a row.
        assertEquals(1, reponses.size());
        assertEquals("admin", reponses.get(0).getProperty("CODE_UNIQUE"));
        assertEquals("Très bien", reponses.get(0).getProperty("AVIS"));

        // Looks up the two tag interpreters of the formulaire extension by bean name.
        final InterpreteurTag insertion = (InterpreteurTag) ApplicationContextManager.getBean("formulaire", "interpreteurTagInsertion");
        final InterpreteurTag traitement = (InterpreteurTag) ApplicationContextManager.getBean("formulaire", "interpreteurTagTraitement");
        final String tag = "[formulaire;CODE=" + code + "&amp;STYLE=encadre]";
        // outside a page (indexing) the tag writes nothing
        assertEquals("avant  après", PluginTagHelper.interpreterTags("avant " + tag + " après", "INDEXATION"));

        // With a JspWriter on the context the tags render as they would in a page; the writer is
        // set back to null at the end.
        ctx.setJspWriter(new MockJspWriter(new StringWriter()));
        // The user has already answered, so the form is replaced by a notice. unescapeHtml turns
        // HTML entities back into characters before the match.
        assertTrue(EscapeString.unescapeHtml(insertion.interpreterTag(tag, "[formulaire;", "]"))
                .contains("Vous avez déjà répondu au formulaire « Inscription »"));
        // FORCER_AFFICHAGE makes the next insertion show the form anyway, filled with the saved
        // answer "Très bien", whose è is written as &egrave;.
        traitement.interpreterTag("[traitement_formulaire;FORCER_AFFICHAGE]", "[traitement_formulaire;", "]");
        final String html = insertion.interpreterTag(tag, "[formulaire;", "]");
        assertTrue(html.contains("<form class=\"formulaire encadre\""), html);
        assertTrue(html.contains("name=\"AVIS\" value=\"Tr&egrave;s bien\""), html);
        // RESTAURER_AFFICHAGE brings back the notice on the next insertion.
        traitement.interpreterTag("[traitement_formulaire;RESTAURER_AFFICHAGE]", "[traitement_formulaire;", "]");
        assertTrue(EscapeString.unescapeHtml(insertion.interpreterTag(tag, "[formulaire;", "]")).contains("déjà répondu"));
        // Removes the writer set above from the shared context.
        ctx.setJspWriter(null);
    }

    @Test
    void moduleVisibleDesSeulsAdministrateurs() throws Exception {
        final ModuleFormulaire module = (ModuleFormulaire) ApplicationContextManager.getBean("formulaire", "formulaireModule");
        // With no autorisation, the module is hidden.
        assertFalse(module.isVisible(null));
        try (ContexteDao ctx = new ContexteDao()) {
            assertTrue(module.isVisible(new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin"))));
        }
    }
}

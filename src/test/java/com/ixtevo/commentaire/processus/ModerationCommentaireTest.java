/*
 * Tests moderation of a pending comment through SAISIE_COMMENTAIRE, and the deletion of comments
 * along with the fiche they belong to. Before each test, a GreenMail SMTP server is started on a
 * free port and the mail.port setting is swapped to that port. A Lien fiche is created with its
 * meta, and an Ada comment in state 0002 is added on that meta. moderer logs in as administrator,
 * opens the comment for modification, and saves it with a record type and refusal reason. Teardown
 * restores the port, stops SMTP, and deletes the Lien and the comment only if the comment can
 * still be read.
 */
package com.ixtevo.commentaire.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.test.SaisieSG;
import com.drarinor.objetspartages.om.Lien;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixtevo.commentaire.om.Commentaire;
import com.jaldavex.jtf.core.InfoBean;
import com.quanetra.objetspartages.om.Laboratoire;

/**
 * Moderation of a comment awaiting validation through SAISIE_COMMENTAIRE: its author is told by mail
 * (an SMTP server in the test, on the port of the setting mail.port) that it is published, or that
 * it is refused and deleted; and the online comments of a fiche deleted through its entry processus go
 * with it.
 */
class ModerationCommentaireTest {

    private final Properties settings = PropertyConfigurer.getInstance().getProperties();

    private final SaisieSG sg = new SaisieSG();

    private GreenMail smtp;

    private String ancienPort;

    private Lien parent;

    private Commentaire commentaire;

    @BeforeEach
    void demarrer() throws Exception {
        // A dynamic port avoids clashing with a fixed SMTP port already in use.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // The setting must exist, because teardown writes this value back and Properties rejects a
        // null value.
        ancienPort = settings.getProperty("mail.port");
        settings.setProperty("mail.port", String.valueOf(smtp.getSmtp().getPort()));
        parent = new Lien();
        parent.setCtx(ContexteUtil.getContexteUniv());
        parent.init();
        parent.setCode("L" + System.nanoTime());
        // The title appears in the mails, which the published test checks.
        parent.setTitre("Annuaire des thèses");
        parent.add();
        FicheUnivMgr.synchroniserMetaTag(parent, "");
        // State 0002 leaves the comment awaiting validation, which is what moderation acts on.
        commentaire = commenter(FicheUnivMgr.lireMeta(parent).getIdMetatag(), "0002");
    }

    @AfterEach
    void arreter() throws Exception {
        settings.setProperty("mail.port", ancienPort);
        smtp.stop();
        FicheUnivMgr.supprimerFiche(parent, true);
        // A refusal deletes the comment, so it is deleted here only if it can still be read.
        if (lire(commentaire.getIdCommentaire()) != null) {
            FicheUnivMgr.supprimerFiche(commentaire, true);
        }
        // Clears what the SaisieSG driver kept from this test's requests.
        SaisieSG.terminer();
    }

    /** A comment of Ada, in this state, on the fiche of this meta. */
    private static Commentaire commenter(final Long idMeta, final String etat) throws Exception {
        final Commentaire nouveau = new Commentaire();
        nouveau.setCtx(ContexteUtil.getContexteUniv());
        nouveau.init();
        nouveau.setIdMeta(idMeta);
        nouveau.setEtatObjet(etat);
        nouveau.setTexte("Très utile");
        nouveau.setAuteur("Ada");
        nouveau.setEmailAuteur("ada@example.org");
        nouveau.add();
        FicheUnivMgr.synchroniserMetaTag(nouveau, "");
        return nouveau;
    }

    /**
     * Any exception from retrieve is taken as "no such comment", so null does not distinguish a
     * missing row from another failure.
     */
    private static Commentaire lire(final Long id) throws Exception {
        final Commentaire lu = new Commentaire();
        lu.setCtx(ContexteUtil.getContexteUniv());
        lu.setIdCommentaire(id);
        try {
            lu.retrieve();
            return lu;
        } catch (Exception e) {
            return null;
        }
    }

    private InfoBean moderer(final String typeEnregistrement, final String motif) throws Exception {
        // Each call logs in again before the two requests: one opens the comment in MODIFIER, and
        // one saves it via its BEANPU with the full form resent.
        sg.connecterAdministrateur();
        final InfoBean infoBean = sg.envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "MODIFIER", "ID_FICHE",
                commentaire.getIdCommentaire().toString());
        return sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "TEXTE", "Très utile", "AUTEUR", "Ada", "EMAIL_AUTEUR",
                "ada@example.org", "URL_SITE", "", "IP_AUTEUR", "127.0.0.1", "TYPE_ENREGISTREMENT", typeEnregistrement, "MOTIF_RETOUR", motif);
    }

    @Test
    void publieEtAuteurPrevenu() throws Exception {
        // Record type 2 publishes the comment, which moves it to 0003, and sends exactly one mail
        // to the author.
        moderer("2", "");
        assertEquals("0003", lire(commentaire.getIdCommentaire()).getEtatObjet());
        final MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("ada@example.org", mails[0].getAllRecipients()[0].toString());
        assertEquals("Votre commentaire a été publié", mails[0].getSubject());
        // Line endings are normalised to \n so that the text checks do not depend on CRLF.
        final String texte = ((String) mails[0].getContent()).replace("\r\n", "\n");
        // The part between the parentheses after the title is not checked.
        assertTrue(texte.startsWith("Bonjour,\n\nVotre commentaire \"Annuaire des thèses ("), texte);
        assertTrue(texte.contains(")\" a été validé et publié sur le site.\nMerci de votre participation."), texte);
    }

    @Test
    void refuseAvecMotifSupprimeEtAuteurPrevenu() throws Exception {
        // Record type 3 with a reason deletes the comment and mails the reason to the author.
        moderer("3", "Hors sujet");
        assertEquals(null, lire(commentaire.getIdCommentaire()));
        final MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("Votre commentaire n'a pas été publié", mails[0].getSubject());
        final String texte = ((String) mails[0].getContent()).replace("\r\n", "\n");
        assertTrue(texte.contains("\".\nMotif du refus : \nHors sujet.\n\nCordialement,\nL'équipe du site"), texte);
    }

    @Test
    void commentairesSupprimesAvecLaFiche() throws Exception {
        final Laboratoire laboratoire = new Laboratoire();
        laboratoire.setCtx(ContexteUtil.getContexteUniv());
        laboratoire.init();
        laboratoire.add();
        FicheUnivMgr.synchroniserMetaTag(laboratoire, "");
        // An online comment on the laboratory's meta, separate from the pending comment made in
        // setup.
        final Commentaire surLaboratoire = commenter(FicheUnivMgr.lireMeta(laboratoire).getIdMetatag(), "0003");

        // The laboratory is deleted through its own entry processus of extension etudiantetalumni,
        // not through FicheUnivMgr.
        sg.connecterAdministrateur().envoyer("PROC", "SAISIE_LABORATOIRE", "EXT", "etudiantetalumni", "ACTION", "SUPPRIMER", "ID_FICHE",
                laboratoire.getIdLaboratoire().toString());
        assertThrows(Exception.class, laboratoire::retrieve);
        // Its comment went with it.
        assertEquals(null, lire(surLaboratoire.getIdCommentaire()));
        // the comment of another fiche stays
        assertEquals("0002", lire(commentaire.getIdCommentaire()).getEtatObjet());
    }
}

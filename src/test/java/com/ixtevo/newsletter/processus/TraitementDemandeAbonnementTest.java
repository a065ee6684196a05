/*
 * Drives the newsletter subscription procedure through the SG servlet with Spring mock requests,
 * and collects its mails on a GreenMail SMTP server. Before each test, a free port is put into the
 * shared mail.port property and a Modelemail is created with a title unique to the run; after each
 * test, the port is restored and the model and the rows for the test address are deleted. envoyer
 * either starts a new procedure or continues the one of a previous InfoBean, and abonner wraps the
 * usual subscription request. The tests pull the confirmation ID_DEMANDE out of the received mail
 * text with regexes and check the stored subscriber with lireAbonne.
 */
package com.ixtevo.newsletter.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.calrafen.core.config.PropertyConfigurer;
import com.drarinor.objetspartages.om.Groupeutilisateur;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixtevo.newsletter.om.Modelemail;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;

/**
 * Subscription to the newsletters TRAITEMENT_DEMANDE_ABONNEMENT driven through SG, as a visitor
 * does it: the request, the mail with its confirmation link, the confirmation, then the
 * unsubscription.
 */
class TraitementDemandeAbonnementTest {

    /**
     * demarrer writes mail.port into this object and arreter puts back the value saved in
     * ancienPort.
     */
    private final Properties settings = PropertyConfigurer.getInstance().getProperties();

    /**
     * The nanoTime suffix keeps the address and the model title apart between tests and runs, so
     * the teardown deletes only rows made by this test.
     */
    private final String unique = String.valueOf(System.nanoTime());

    /**
     * For example, a suffix of 123456789 gives "lecteur123456789@localhost".
     */
    private final String email = "lecteur" + unique + "@localhost";

    private String ancienPort;

    private GreenMail smtp;

    private Modelemail modele;

    @BeforeEach
    void demarrer() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed by the try before
        // GreenMail binds that port in start.
        try (ServerSocket socket = new ServerSocket(0)) {
            smtp = new GreenMail(new ServerSetup(socket.getLocalPort(), "localhost", ServerSetup.PROTOCOL_SMTP));
        }
        smtp.start();
        ancienPort = settings.getProperty("mail.port");
        // The port is read back from the running server, so the mail code under test sends to
        // GreenMail.
        settings.setProperty("mail.port", String.valueOf(smtp.getSmtp().getPort()));
        modele = new Modelemail();
        modele.setCtx(ContexteUtil.getContexteUniv());
        modele.init();
        modele.setIntitule("Lettre " + unique);
        modele.setActionInscription("U");
        modele.add();
    }

    @AfterEach
    void arreter() throws Exception {
        // The order of teardown matters: stop the server, restore the port, delete the model,
        // delete the subscriber and request rows for this address, then release the context used
        // since demarrer.
        smtp.stop();
        settings.setProperty("mail.port", ancienPort);
        modele.delete();
        try (ContexteDao ctx = new ContexteDao()) {
            ctx.getConnection().createStatement().executeUpdate("DELETE FROM UTILISATEUR WHERE ADRESSE_MAIL = '" + email + "'");
            ctx.getConnection().createStatement().executeUpdate("DELETE FROM DEMANDEABONNEMENT WHERE ADRESSE_MAIL_UTILISATEUR = '" + email + "'");
        }
        ContexteUtil.releaseContexteUniv();
    }

    /** One request to SG (a new procedure, or the one of BEANPU in the same session). */
    private InfoBean envoyer(final InfoBean precedent, final String... champs) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        // With no previous bean the request has a fresh session and starts a new procedure;
        // otherwise reusing the session and BEANPU continues the same one.
        if (precedent != null) {
            requete.setSession(precedent.getSessionHttp());
            requete.addParameter("BEANPU", precedent.getBEANPU());
        }
        // champs are name/value pairs, so ("ACTION", "DESABONNER") adds one parameter; an odd
        // count fails on champs[i + 1].
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        // The response is discarded, and the result is the InfoBean that SG leaves on the request
        // attribute.
        new SG().service(requete, new MockHttpServletResponse());
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    private InfoBean abonner() throws Exception {
        return envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "ABONNER", "EMAIL", email,
                "NB_NEWSLETTERS", "0", "NEWSLETTER0", modele.getIdModelemail().toString());
    }

    private Utilisateur lireAbonne() throws Exception {
        final Utilisateur u = new Utilisateur();
        u.setCtx(ContexteUtil.getContexteUniv());
        // Gives the user only when select finds rows and nextItem moves onto the first one;
        // otherwise null, which the tests use to check absence.
        return u.select(" WHERE T1.ADRESSE_MAIL = '" + email + "'") > 0 && u.nextItem() ? u : null;
    }

    @Test
    void abonnerConfirmerPuisSeDesabonner() throws Exception {
        InfoBean infoBean = abonner();
        assertNull(infoBean.getMessageErreur());
        assertEquals("ABONNEMENT", infoBean.getEcranLogique());
        // Exactly one mail, the confirmation request; no user exists until the link is followed.
        assertEquals(1, smtp.getReceivedMessages().length);
        final String mail = smtp.getReceivedMessages()[0].getContent().toString();
        assertTrue(mail.contains("- Lettre " + unique), mail);
        final Matcher lien = Pattern.compile("http://\\S+ACTION=CONFIRMER&ID_DEMANDE=(\\d+)").matcher(mail);
        assertTrue(lien.find(), mail);
        assertNull(lireAbonne());

        // The confirmation is a fresh request carrying only the id read from the mail, as a click
        // on the link would be.
        infoBean = envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "CONFIRMER", "ID_DEMANDE", lien.group(1));
        assertEquals("Votre abonnement est confirmé.", infoBean.getString("MESSAGE_CONFIRMATION"));
        final Utilisateur abonne = lireAbonne();
        assertEquals(email, abonne.getNom());
        // retrieve reloads the model from storage so that the utilisateursVises just written by
        // the procedure are seen.
        modele.retrieve();
        assertEquals(abonne.getCode(), modele.getUtilisateursVises());
        assertEquals(List.of(modele.getIdModelemail()), Modelemail.getListeModelesParUtilisateur(ContexteUtil.getContexteUniv(), abonne));

        infoBean = envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "DEMANDER_DESABONNEMENT", "EMAIL", email);
        assertEquals("DESABONNEMENT", infoBean.getEcranLogique());
        assertEquals("1", infoBean.getString("NB_NEWSLETTERS"));
        assertEquals("Lettre " + unique, infoBean.getString("LIBELLE_MODELE_MAIL0"));
        // Chained to the previous bean, so DESABONNER acts on the screen just shown.
        infoBean = envoyer(infoBean, "ACTION", "DESABONNER");
        assertEquals("Votre désabonnement est enregistré.", infoBean.getString("MESSAGE_CONFIRMATION"));
        modele.retrieve();
        assertEquals("", modele.getUtilisateursVises());
        // the anonymous subscriber of no newsletter any more is removed
        assertNull(lireAbonne());
    }

    /** The id of the confirmation link of the newest mail. */
    private String idDemande() throws Exception {
        final int dernier = smtp.getReceivedMessages().length - 1;
        // Reads the highest-index message, i.e. the last one received.
        final Matcher lien = Pattern.compile("ID_DEMANDE=(\\d+)").matcher(smtp.getReceivedMessages()[dernier].getContent().toString());
        assertTrue(lien.find());
        return lien.group(1);
    }

    @Test
    void leLienDeConfirmationNeSeDeduitPasDUnAutre() throws Exception {
        abonner();
        final long premier = Long.parseLong(idDemande());
        abonner();
        // Two requests in a row must not get consecutive ids: if the first is 42, the second may
        // not be 43.
        assertNotEquals(premier + 1, Long.parseLong(idDemande()));
    }

    @Test
    void unAbonneNeDesabonnePasUnAutre() throws Exception {
        abonner();
        envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "CONFIRMER", "ID_DEMANDE", idDemande());
        // This address does not equal email, so the teardown's deletes miss it; hence the finally
        // below.
        final String autre = "autre" + email;
        envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "ABONNER", "EMAIL", autre,
                "NB_NEWSLETTERS", "0", "NEWSLETTER0", modele.getIdModelemail().toString());
        envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "CONFIRMER", "ID_DEMANDE", idDemande());
        try {
            final InfoBean infoBean = envoyer(null, "PROC", "TRAITEMENT_DEMANDE_ABONNEMENT", "EXT", "newsletter", "ACTION", "DEMANDER_DESABONNEMENT",
                    "EMAIL", autre);
            // the other subscriber posts the code of the first in place of his own
            envoyer(infoBean, "ACTION", "DESABONNER", "CODE0", lireAbonne().getCode());
            modele.retrieve();
            // The first subscriber must still be among the targeted users.
            assertTrue(modele.getUtilisateursVises().contains(lireAbonne().getCode()));
        } finally {
            try (ContexteDao ctx = new ContexteDao()) {
                ctx.getConnection().createStatement().executeUpdate("DELETE FROM UTILISATEUR WHERE ADRESSE_MAIL = '" + autre + "'");
            }
        }
    }

    @Test
    void unTitreAvecUnDollarPartDansLeMail() throws Exception {
        modele.setIntitule("Bons plans à 5 $ " + unique);
        // The new title is saved before the request so that the mail is built from it.
        modele.update();
        assertNull(abonner().getMessageErreur());
        final String mail = smtp.getReceivedMessages()[0].getContent().toString();
        assertTrue(mail.contains("- Bons plans à 5 $ " + unique), mail);
    }

    @Test
    void unMembreDuGroupeViseEstDejaAbonne() throws Exception {
        final Utilisateur membre = new Utilisateur();
        membre.setCtx(ContexteUtil.getContexteUniv());
        membre.init();
        // The code is "M" plus the last 8 digits of unique, e.g. "123456789012" gives "M56789012".
        membre.setCode("M" + unique.substring(unique.length() - 8));
        membre.setNom("Membre");
        membre.setAdresseMail(email);
        membre.add();
        // The member is placed in the group that the model's target audience names next.
        Groupeutilisateur.setVecteurGroupes(ContexteUtil.getContexteUniv(), membre.getCode(), List.of("GRP" + unique));
        modele.setDiffusionPublicVise("[/GRP" + unique + "]");
        modele.update();
        try {
            final InfoBean infoBean = abonner();
            assertTrue(infoBean.getMessageErreur().endsWith("Vous êtes déjà abonné aux lettres choisies."), infoBean.getMessageErreur());
            // The refusal sends no mail at all.
            assertEquals(0, smtp.getReceivedMessages().length);
        } finally {
            membre.delete();
        }
    }
}

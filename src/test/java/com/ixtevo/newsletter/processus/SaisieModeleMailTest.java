/*
 * Exercises the newsletter models processus SAISIE_MODELE_MAIL through SG, using mock requests
 * that share one session per test. demarrer starts a GreenMail SMTP server and a small JDK
 * HttpServer that answers the model rendering by calling SG itself. It also points mail.port,
 * logs.path and application.url at them and sets a newsletter CSS file. arreter stops both
 * servers, puts the settings back, and deletes the users, models and mailings that carry this
 * test's unique suffix. envoyer keeps the test's session, appeler makes a session-less request,
 * and the other helpers read models and received mails back; the last test drives the real pages
 * through ServeurPages.
 */
package com.ixtevo.newsletter.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.test.web.ServeurPages;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Mailing;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.newsletter.util.GestionnaireMailing;
import com.ixtevo.newsletter.util.ThreadMailing;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.session.SessionUtilisateur;
import com.sun.net.httpserver.HttpServer;

/**
 * The newsletter models SAISIE_MODELE_MAIL driven through SG: creation, preview, deletion, and a
 * send that runs as the program runs it (ModeleMailThread renders the model over HTTP through
 * RENDER_MODELE_MAIL, GestionnaireMailing and ThreadMailing mail it through an SMTP server).
 */
class SaisieModeleMailTest {

    /**
     * The live settings object, which demarrer changes and arreter restores from anciens.
     */
    private final Properties settings = PropertyConfigurer.getInstance().getProperties();

    /**
     * The suffix of every title, subject and user code the test creates; arreter deletes the
     * models and mailings by it.
     */
    private final String unique = String.valueOf(System.nanoTime());

    private final List<String> utilisateurs = new ArrayList<>();

    /**
     * One session per test: envoyer sends each request in it, so the logged-in state and the
     * BEANPU of a processus carry from one call to the next.
     */
    private MockHttpSession session = new MockHttpSession();

    /**
     * Holds the response of the last envoyer call, read for redirects.
     */
    private MockHttpServletResponse reponse;

    private GreenMail smtp;

    private HttpServer site;

    /**
     * Cloned when the instance is made, before demarrer changes anything, so that arreter can put
     * back or remove each key.
     */
    private final Properties anciens = (Properties) settings.clone();

    @BeforeEach
    void demarrer(@TempDir final Path dossier) throws Exception {
        // The system picks a free port, and the socket is closed before GreenMail binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            smtp = new GreenMail(new ServerSetup(socket.getLocalPort(), "localhost", ServerSetup.PROTOCOL_SMTP));
        }
        smtp.start();
        settings.setProperty("mail.port", String.valueOf(smtp.getSmtp().getPort()));
        // logs.path points into the temporary folder, which is removed after the test.
        settings.setProperty("logs.path", dossier.toString());
        // the site's pages as Tomcat serves them: SG, then the screen of the rendering, which writes CONTENU_NEWSLETTER
        site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each request runs SG on its own query with no session, checks that it was forwarded to
        // the model page, and returns CONTENU_NEWSLETTER as UTF-8. An Exception gives a 500 with
        // no body.
        site.createContext("/servlet/com.jaldavex.jtf.core.SG", echange -> {
            try {
                final MockHttpServletResponse rendu = new MockHttpServletResponse();
                final InfoBean infoBean = appeler(echange.getRequestURI().getRawQuery(), rendu);
                assertEquals("/extensions/newsletter/jsp/modele_mail.jsp", rendu.getForwardedUrl());
                final byte[] corps = infoBean.getString("CONTENU_NEWSLETTER").getBytes(StandardCharsets.UTF_8);
                echange.sendResponseHeaders(200, corps.length);
                try (OutputStream out = echange.getResponseBody()) {
                    out.write(corps);
                }
            } catch (Exception e) {
                echange.sendResponseHeaders(500, -1);
            } finally {
                // Releases the context that the SG call used on the server's thread, after every
                // exchange.
                ContexteUtil.releaseContexteUniv();
            }
        });
        site.start();
        // Renderings requested over HTTP by the program reach this server through application.url.
        settings.setProperty("application.url", "http://localhost:" + site.getAddress().getPort());
        final Path css = dossier.resolve("newsletter.css");
        // One CSS rule and one CSS comment; the checks expect the rule to be inlined into the HTML
        // and the comment to be dropped.
        Files.writeString(css, ".accroche {\n color: red;\n} /* titres */");
        PropertyHelper.getExtensionProperties("newsletter").setProperty("newsletter.style", css.toString());
    }

    @AfterEach
    void arreter() throws Exception {
        smtp.stop();
        site.stop(0);
        PropertyHelper.getExtensionProperties("newsletter").setProperty("newsletter.style", "");
        // A key that was absent before is removed and any other is set back, since
        // Properties.setProperty refuses null.
        for (String cle : new String[] {"mail.port", "application.url", "logs.path"}) {
            if (anciens.getProperty(cle) == null) {
                settings.remove(cle);
            } else {
                settings.setProperty(cle, anciens.getProperty(cle));
            }
        }
        try (ContexteDao ctx = new ContexteDao()) {
            for (String code : utilisateurs) {
                final Utilisateur u = new Utilisateur();
                u.setCtx(ctx);
                // A user is deleted only when selectParCode finds it, since a failed test may not
                // have created every user.
                if (u.selectParCode(code) > 0 && u.nextItem()) {
                    u.delete();
                }
            }
            // Models and mailings are matched by the unique suffix in their title or subject.
            ctx.getConnection().createStatement().executeUpdate("DELETE FROM MODELEMAIL WHERE INTITULE LIKE '%" + unique + "%'");
            ctx.getConnection().createStatement().executeUpdate("DELETE FROM MAILING WHERE OBJET LIKE '%" + unique + "%'");
        }
        // Clears the "admin" code set by connecterAdministrateur before the context is released.
        ContexteUtil.getContexteUniv().setCode("");
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * Logs in as admin in two ways: an AutorisationBean goes into the session's user infos, and
     * the code goes onto the context of this thread.
     */
    private void connecterAdministrateur() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS",
                    new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")));
        }
        ContexteUtil.getContexteUniv().setCode("admin");
    }

    /** One request to SG with the parameters of a query string, in its own session. */
    private static InfoBean appeler(final String query, final MockHttpServletResponse rendu) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.jaldavex.jtf.core.SG");
        // Anything up to '?' is dropped and the rest is split on '&'. Each name and value is
        // URL-decoded, and a pair without '=' gets an empty value, so "A=1&B" gives A=1 and B="".
        for (String parametre : StringUtils.split(query.contains("?") ? StringUtils.substringAfter(query, "?") : query, '&')) {
            requete.addParameter(URLDecoder.decode(StringUtils.substringBefore(parametre, "="), StandardCharsets.UTF_8),
                    URLDecoder.decode(StringUtils.substringAfter(parametre, "="), StandardCharsets.UTF_8));
        }
        new SG().service(requete, rendu);
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    /** One request to SG in the test's session; the InfoBean of its procedure. */
    private InfoBean envoyer(final String... champs) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        requete.setSession(session);
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        reponse = new MockHttpServletResponse();
        new SG().service(requete, reponse);
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    private String creerUtilisateur(final String formatEnvoi) throws Exception {
        final Utilisateur u = new Utilisateur();
        u.setCtx(ContexteUtil.getContexteUniv());
        u.init();
        // The code is NL, then the user's index, then the last 8 digits of unique; for example,
        // index 0 with a unique ending in 12345678 gives NL012345678. The mail address is the code
        // in lower case at localhost.
        u.setCode("NL" + utilisateurs.size() + unique.substring(unique.length() - 8));
        u.setNom("Abonné " + utilisateurs.size());
        u.setAdresseMail(u.getCode().toLowerCase() + "@localhost");
        // The tests pass "0" for the user held in html and "1" for the user held in texte.
        u.setFormatEnvoi(formatEnvoi);
        u.add();
        utilisateurs.add(u.getCode());
        return u.getCode();
    }

    /** A new model entered on the PRINCIPAL screen; its InfoBean after VALIDER (or the preview). */
    private InfoBean saisirModele(final String... autres) throws Exception {
        connecterAdministrateur();
        // AJOUTER opens the PRINCIPAL screen, whose BEANPU is sent back with VALIDER to save the
        // model in the same processus.
        final InfoBean infoBean = envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "AJOUTER");
        assertEquals("PRINCIPAL", infoBean.getEcranLogique());
        final List<String> champs = new ArrayList<>(Arrays.asList("BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER",
                "INTITULE", "Lettre " + unique, "OBJET", "Nouvelles " + unique, "CODE_RESPONSABLES", "redaction" + unique + "@example.org",
                "CONTENU_0", "<p class=\"accroche\">Bonjour</p><a href=\"[mailto]email=contact@localhost&subject=Lettre[/mailto]\">Écrire</a>",
                "PIED", "À bientôt"));
        // Extra pairs, such as APERCU=1, are added after the default fields.
        champs.addAll(Arrays.asList(autres));
        return envoyer(champs.toArray(new String[0]));
    }

    /** The models of the test in this state ("" : the models themselves). */
    private Modelemail lireModeles(final int nombre, final String etat) throws Exception {
        final Modelemail modele = new Modelemail();
        modele.setCtx(ContexteUtil.getContexteUniv());
        // The count found must equal nombre; nextItem then moves to the first model, if there is
        // one, for the caller.
        assertEquals(nombre, modele.select(0L, unique, "", "", etat, "", ""));
        modele.nextItem();
        return modele;
    }

    private static String texte(final Part part) throws Exception {
        // Walks nested multiparts depth-first; a leaf contributes the toString of its content.
        if (part.getContent() instanceof Multipart) {
            final Multipart parties = (Multipart) part.getContent();
            final StringBuilder texte = new StringBuilder();
            for (int i = 0; i < parties.getCount(); i++) {
                texte.append(texte(parties.getBodyPart(i)));
            }
            return texte.toString();
        }
        return part.getContent().toString();
    }

    private MimeMessage recu(final String destinataire) throws Exception {
        for (MimeMessage message : smtp.getReceivedMessages()) {
            // Matches on the first recipient only, returning the first message that fits, or null
            // when none does.
            if (message.getAllRecipients()[0].toString().contains(destinataire)) {
                return message;
            }
        }
        return null;
    }

    @Test
    void creerEnvoyerPuisSuivre() throws Exception {
        final String html = creerUtilisateur("0");
        final String texte = creerUtilisateur("1");
        InfoBean infoBean = saisirModele();
        assertNull(infoBean.getMessageErreur());
        assertTrue(infoBean.getMessageConfirmation().contains("Lettre " + unique));
        final Modelemail modele = lireModeles(1, "");
        // A saved model is in state "0", while the copies made by a preview or a send carry other
        // states.
        assertEquals("0", modele.getEtat());
        assertEquals("Bonjour", StringUtils.substringBetween(modele.getParagraphes().get(0).getContenu(), ">", "<"));

        infoBean = envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "ENVOYER", "ID_MODELEMAIL",
                modele.getIdModelemail().toString());
        assertEquals("ENVOI", infoBean.getEcranLogique());
        // The targeted users are joined with ";", and both are counted as recipients.
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER", "UTILISATEURS_VISES", html + ";" + texte);
        assertEquals("CONFIRMATION", infoBean.getEcranLogique());
        assertEquals("2", infoBean.getString("NB_DESTINATAIRES"));
        // This last VALIDER starts the mailing, which the test then waits on until its mails
        // arrive.
        envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER");

        // the two mails and the report to the sender, once the mailing is over
        final long fin = System.currentTimeMillis() + 60000;
        // Polls every 200 ms for up to 60 s until the report to the responsible address has
        // arrived and no newsletter is running.
        while ((recu("redaction" + unique) == null || GestionnaireMailing.getInstance().getNewsletterEnCours() != null)
                && System.currentTimeMillis() < fin) {
            Thread.sleep(200);
        }
        final String corpsHtml = texte(recu(html.toLowerCase()));
        // The [mailto] tag became a mailto: link that keeps its subject.
        assertTrue(corpsHtml.contains("href=\"mailto:contact@localhost?subject=Lettre\""), corpsHtml);
        // The rule from newsletter.style is inlined as a style attribute on the matching
        // paragraph.
        assertTrue(corpsHtml.matches("(?s).*<p class=\"accroche\" style=\"\\s*color: red;\\s*\">Bonjour</p>.*"), corpsHtml);
        assertEquals("Nouvelles " + unique, recu(html.toLowerCase()).getSubject());
        // Line ends are normalised so the check holds whatever the mail used.
        final String corpsTexte = texte(recu(texte.toLowerCase())).replace("\r\n", "\n");
        // The subscriber with format "1" gets plain text: the link's text followed by its URL in
        // brackets, then the footer after a blank line.
        assertTrue(corpsTexte.startsWith("Bonjour Écrire (mailto:contact@localhost?subject=Lettre)\n\nÀ bientôt"), corpsTexte);
        final String rapport = texte(recu("redaction" + unique));
        assertTrue(rapport.contains("Nombre de mail envoyé : 2"), rapport);
        final Mailing mailing = new Mailing();
        mailing.setCtx(ContexteUtil.getContexteUniv());
        // The mailings of one send have ids that start with the model's id and an underscore. The
        // backslash escapes the underscore, which is a wildcard in LIKE, so model 42 matches
        // "42_..." but not "421...".
        final String idNewsletter = "WHERE T1.ID_NEWSLETTER LIKE '" + modele.getIdModelemail() + "\\_%'";
        assertEquals(2, mailing.selectCount(idNewsletter + " AND T1.ETAT = 'SENT'"));

        infoBean = envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "SUIVRE");
        assertEquals("SUIVI", infoBean.getEcranLogique());
        // LISTE_OLD_NEWSLETTER maps the id of each past send to its fields, OBJET among them.
        @SuppressWarnings("unchecked")
        final Hashtable<String, Hashtable<String, String>> envois = (Hashtable<String, Hashtable<String, String>>) infoBean.get("LISTE_OLD_NEWSLETTER");
        // The first mailing by id gives the send's newsletter id to look up.
        mailing.select(idNewsletter + " ORDER BY T1.ID_MAILING");
        mailing.nextItem();
        assertEquals("Nouvelles " + unique, envois.get(mailing.getIdNewsletter()).get("OBJET"));

        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "VOIR", "ID_OLD_NEWSLETTER", mailing.getIdNewsletter());
        assertEquals("ARCHIVE", infoBean.getEcranLogique());
        assertEquals(2, infoBean.getInt("NB_DESTINATAIRES"));
        // The archive URL renders the same content as the message stored in the mailing.
        assertEquals(mailing.getMessage(), appeler(infoBean.getString("URL_ARCHIVE"), new MockHttpServletResponse()).getString("CONTENU_NEWSLETTER"));
    }

    @Test
    void ajouterUnParagrapheALEnvoiResteSurLEnvoi() throws Exception {
        saisirModele();
        final InfoBean envoi = envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "ENVOYER", "ID_MODELEMAIL",
                lireModeles(1, "").getIdModelemail().toString());
        // AJOUTER_PARAGRAPHE on the ENVOI screen stays on that screen, and the model's one
        // paragraph becomes two.
        final InfoBean infoBean = envoyer("BEANPU", envoi.getBEANPU(), "ACTION", "AJOUTER_PARAGRAPHE");
        assertEquals("ENVOI", infoBean.getEcranLogique());
        assertEquals("2", infoBean.getString("PARAGRAPHES_NB_ITEMS"));
    }

    @Test
    void unEnvoiPersonnaliseEnEchecResteNonEnvoye() throws Exception {
        // An id that no model shares, "0_" followed by the unique suffix, so this send is on its
        // own.
        final String idNewsletter = "0_" + unique;
        final Mailing mailing = new Mailing();
        mailing.setCtx(ContexteUtil.getContexteUniv());
        mailing.init();
        mailing.setIdNewsletter(idNewsletter);
        // The value is not an e-mail address, so sending to it fails.
        mailing.setEmail("Abonné sans adresse");
        mailing.setObjet("Nouvelles " + unique);
        mailing.setMessage("Bonjour");
        mailing.setTypeMime("1");
        mailing.add();
        // run() is called directly, so the mailing runs on this thread and is finished before the
        // check.
        new ThreadMailing(GestionnaireMailing.getInstance().new Newsletter(idNewsletter, "Nouvelles " + unique, 1)).run();
        // The failed mailing keeps the state UNSENT.
        assertEquals(1, mailing.selectCount("WHERE T1.ID_NEWSLETTER = '" + idNewsletter + "' AND T1.ETAT = 'UNSENT'"));
    }

    @Test
    void activerSansEnvoiEnAttenteRevientAuSuivi() throws Exception {
        // no send of another test seen as running
        while (ThreadMailing.estActif()) {
            Thread.sleep(200);
        }
        connecterAdministrateur();
        final InfoBean suivi = envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "SUIVRE");
        // ACTIVER with no send waiting must return within 20 seconds. assertTimeoutPreemptively
        // runs it on another thread and aborts it once the limit is passed.
        final InfoBean infoBean = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> envoyer("BEANPU", suivi.getBEANPU(), "ACTION", "ACTIVER"));
        assertEquals("SUIVI", infoBean.getEcranLogique());
    }

    @Test
    void apercuRendUneCopieDuModele() throws Exception {
        saisirModele("APERCU", "1");
        // The preview does not stay on the page; it redirects to the rendering of a copy.
        final String url = reponse.getRedirectedUrl();
        assertTrue(url.startsWith("/servlet/com.jaldavex.jtf.core.SG?PROC=RENDER_MODELE_MAIL&MODE=APERCU"), url);
        // A preview does not save the model itself in state "", but it does leave one copy in
        // state "1".
        lireModeles(0, "");
        final Modelemail copie = lireModeles(1, "1");
        assertTrue(url.contains("&ID_MODELE_MAIL=" + copie.getIdModelemail() + "&"), url);
        // EMAIL names the reader, which is used in the unsubscribe link checked below.
        final String rendu = appeler(url + "&EMAIL=lecteur@localhost", new MockHttpServletResponse()).getString("CONTENU_NEWSLETTER");
        // The text of the CSS file goes into a style element with its comment dropped.
        assertTrue(rendu.contains("<style type=\"text/css\">.accroche { color: red;}  </style>"), rendu);
        assertTrue(rendu.contains("<td class=\"paragraphe\" valign=\"top\" width=\"100%\"><p class=\"accroche\">Bonjour</p>"), rendu);
        // The reader's address is URL-encoded in the link, with "@" becoming %40, and the & is
        // written as an HTML entity.
        assertTrue(rendu.contains("ACTION=DEMANDER_DESABONNEMENT&amp;EMAIL=lecteur%40localhost"), rendu);
    }

    @Test
    void supprimerOteAussiLesCopiesEnvoyees() throws Exception {
        final Modelemail modele = new Modelemail();
        modele.setCtx(ContexteUtil.getContexteUniv());
        modele.init();
        modele.setIntitule("Supprimé " + unique);
        modele.add();
        final Modelemail copie = new Modelemail();
        copie.setCtx(ContexteUtil.getContexteUniv());
        copie.init();
        copie.setIntitule("Copie " + unique);
        // State "2_" followed by the model's id marks this row as a copy of that model.
        copie.setEtat("2_" + modele.getIdModelemail());
        copie.add();
        connecterAdministrateur();

        final InfoBean infoBean = envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "SUPPRIMER", "ID_MODELEMAIL",
                modele.getIdModelemail().toString());
        assertEquals("Le modèle « Supprimé " + unique + " » a été supprimé.", infoBean.getMessageConfirmation());
        // Both retrieves fail, so deleting the model also deleted its copy.
        assertThrows(Exception.class, modele::retrieve);
        assertThrows(Exception.class, copie::retrieve);
    }

    @Test
    void sansDroitsSurLesLettresMeneALaConnexion() throws Exception {
        // connecterAdministrateur is not called here, so the session has no rights.
        envoyer("PROC", "SAISIE_MODELE_MAIL", "EXT", "newsletter", "ACTION", "AJOUTER");
        assertEquals("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER", reponse.getRedirectedUrl());
    }

    /**
     * The list of the models, as a browser shows it and sends it back: the row picked gives its index
     * and its model's id the way the processus reads them, and the model is opened.
     */
    @Test
    void listeDesModelesMeneAuModeleChoisi(@TempDir final Path dossier) throws Exception {
        for (String intitule : new String[] {"Mars " + unique, "Avril " + unique}) {
            final Modelemail modele = new Modelemail();
            modele.setCtx(ContexteUtil.getContexteUniv());
            modele.init();
            modele.setIntitule(intitule);
            modele.add();
        }
        try (ServeurPages site = new ServeurPages(dossier)) {
            // Logs in as admin through the identification page, so the later pages are read as
            // that user.
            site.lire("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=VALIDER&LOGIN=admin&PASSWORD=admin", null);
            String page = site.lire("/servlet/com.jaldavex.jtf.core.SG?EXT=newsletter&PROC=SAISIE_MODELE_MAIL&ACTION=MODIFIER", null);
            // The BEANPU hidden field of the MODIFIER screen ties the later posts to this
            // processus.
            final String beanpu = "BEANPU=" + StringUtils.substringBetween(page, "name=\"BEANPU\" value=\"", "\"");
            page = site.lire("/servlet/com.jaldavex.jtf.core.SG", beanpu + "&ACTION=RECHERCHER&INTITULE=" + unique);
            // each row: its index (LISTE_INDICE), its model's id ("indice" + index), its title
            final Matcher ligne = Pattern.compile("name=\"LISTE_INDICE\" value=\"(\\d+)\".*?name=\"(indice\\1)\" value=\"(\\d+)\".*?>([^<]*)</label>",
                    Pattern.DOTALL).matcher(page);
            final StringBuilder champs = new StringBuilder(beanpu).append("&ACTION=MODIFIER");
            final List<String> intitules = new ArrayList<>();
            // In the pattern, the backreference \1 requires the id field to be named "indice" plus
            // the row's own index, so each index and id are read from the same row.
            while (ligne.find()) {
                // Each row's field, such as indice0 with its id, is sent back, the way a browser
                // sends the hidden fields of the list.
                champs.append('&').append(ligne.group(2)).append('=').append(ligne.group(3));
                intitules.add(ligne.group(4));
            }
            assertEquals(2, intitules.size(), page);
            // LISTE_INDICE=1 picks the second row, so the page that opens must show that row's
            // title in its h1.
            page = site.lire("/servlet/com.jaldavex.jtf.core.SG", champs.append("&LISTE_INDICE=1").toString());
            assertEquals(intitules.get(1), StringUtils.substringBetween(page, "<h1>", "</h1>"));
        }
    }
}

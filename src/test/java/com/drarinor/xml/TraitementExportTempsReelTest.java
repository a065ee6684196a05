/*
 * Covers the live XML export and the single-sign-on ticket checks of TraitementExportTempsReel,
 * each writing its XML answer to a StringWriter. The export test saves a Formation and queries it
 * by LIBELLE. The ticket tests first log admin in through the SG identification procedure on a
 * mock session, whose id then serves as ticket or session. Answers are matched on CODE_RETOUR: 0
 * with the user and session for a valid ticket, 100 for an unknown ticket, 500 for a referer on
 * another host, 200 for a session that was invalidated.
 */
package com.drarinor.xml;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.test.web.ReponseHttp;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.ServicesUtil;
import com.jaldavex.jtf.core.SG;
import com.quanetra.objetspartages.om.Formation;

/**
 * The live XML export of a query (the fiches that export themselves: the training courses) and the
 * single-sign-on check of a ticket, the session of a log-in on the site.
 */
class TraitementExportTempsReelTest {

    @Test
    void exportDUneRequete() throws Exception {
        final Formation formation = new Formation();
        formation.setCtx(ContexteUtil.getContexteUniv());
        formation.init();
        // A unique value used as both code and label, so the LIBELLE criterion selects only this
        // course.
        final String libelle = "Export" + System.nanoTime();
        formation.setCode(libelle);
        formation.setLibelleLong(libelle);
        formation.setEtatObjet("0003");
        formation.add();
        // The meta tag is synchronised before the course is exported.
        FicheUnivMgr.synchroniserMetaTag(formation, "");
        try {
            final StringWriter sortie = new StringWriter();
            TraitementExportTempsReel.exportTempsReel(ContexteUtil.getContexteUniv(), sortie, "OBJET=formation&LIBELLE=" + libelle);
            // The list element takes the object name as written in OBJET plus "S", while each
            // fiche element is upper case.
            assertTrue(sortie.toString().contains("<ROOT><LISTE_formationS><FORMATION><LANGUE>0</LANGUE><CODE>" + libelle + "</CODE>"), sortie.toString());
        } finally {
            // The course is deleted and the context released even when the assertion fails.
            FicheUnivMgr.supprimerFiche(formation, true);
            ContexteUtil.releaseContexteUniv();
        }
    }

    /** A session logged in as admin through the log-in processus. */
    private static MockHttpSession connecter() throws Exception {
        final MockHttpSession session = new MockHttpSession();
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        // The request is bound to this session so that the log-in leaves its state there.
        requete.setSession(session);
        requete.addParameter("PROC", "IDENTIFICATION");
        requete.addParameter("ACTION", "VALIDER");
        requete.addParameter("LOGIN", "admin");
        requete.addParameter("PASSWORD", "admin");
        // The response is discarded, since only the session logged in by SG is used afterwards.
        new SG().service(requete, new ReponseHttp());
        return session;
    }

    private static String reponse(final boolean ticket, final String requete) throws Exception {
        final StringWriter sortie = new StringWriter();
        // true checks a kticket with validerTicket; false checks a ksession with exportSSO.
        if (ticket) {
            TraitementExportTempsReel.validerTicket(sortie, requete);
        } else {
            TraitementExportTempsReel.exportSSO(sortie, requete);
        }
        return sortie.toString();
    }

    @Test
    void ticketDUneSessionConnectee() throws Exception {
        final MockHttpSession session = connecter();
        // the session noted a second time keeps its ticket
        new ServicesUtil.SessionsSSO().setDonneesSession(session);
        // The session id serves as the ticket, and a referer on localhost is accepted.
        final String reponse = reponse(true, "kticket=" + session.getId() + "&kreferer=http://localhost/portail");
        assertTrue(reponse.contains("<REPONSE_CALRAFEN><CODE_RETOUR>0</CODE_RETOUR><CODE_UTILISATEUR_CALRAFEN>admin</CODE_UTILISATEUR_CALRAFEN>"), reponse);
        assertTrue(reponse.contains("<KSESSION>" + session.getId() + "</KSESSION>"), reponse);
    }

    @Test
    void ticketsRefuses() throws Exception {
        final MockHttpSession session = connecter();
        // An unknown ticket answers code 100 and nothing after it.
        assertTrue(reponse(true, "kticket=inconnu").contains("<CODE_RETOUR>100</CODE_RETOUR></REPONSE_CALRAFEN>"));
        // A valid ticket with a referer on another host answers code 500.
        assertTrue(reponse(true, "kticket=" + session.getId() + "&kreferer=http://ailleurs.example/").contains("<CODE_RETOUR>500</CODE_RETOUR>"));
        session.invalidate();
        // After invalidation, exportSSO on that session id answers code 200.
        assertTrue(reponse(false, "ksession=" + session.getId()).contains("<CODE_RETOUR>200</CODE_RETOUR>"));
    }
}

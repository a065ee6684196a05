/*
 * Drives the IDENTIFICATION processus through the SG servlet for the schema's administrator. All
 * requests of one test share one MockHttpSession. envoyer builds a POST, installs a ContexteUniv
 * around SG.service and releases it in finally, then keeps the InfoBean SG left in the request.
 * infoSession reads what SG stored for the user. The tests cover an accepted log-in with a session
 * id change and log-out, refused log-ins and a connector's 403, and cookie creation allowed only
 * from the local address.
 */
package com.jaldavex.jtf.identification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * The processus IDENTIFICATION driven through SG, on the administrator of the schema (admin/admin).
 */
class TraitementIdentificationTest {

    /**
     * One session per test instance, so the log-in state of the first request carries into the
     * next ones within a test.
     */
    private final MockHttpSession session = new MockHttpSession();

    private MockHttpServletResponse envoyer(final String remoteAddr, final Map<String, String> parametres) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        requete.setSession(session);
        requete.setRemoteAddr(remoteAddr);
        parametres.forEach(requete::addParameter);
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        final ContexteUniv ctx = new ContexteUniv(requete.getRequestURI());
        ctx.setRequeteHTTP(requete);
        ctx.setReponseHTTP(reponse);
        // SG reaches the request and response through this ContexteUniv. Releasing it in finally
        // keeps a failing request from leaving it behind for the next call.
        ContexteUtil.setContexteUniv(ctx);
        try {
            new SG().service(requete, reponse);
        } finally {
            ContexteUtil.releaseContexteUniv();
        }
        // SG stores its InfoBean in the request under ATTRIBUT_INFOBEAN; keeping it lets tests
        // read BEANPU, error messages and fields after the call.
        dernierInfoBean = (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
        return reponse;
    }

    private InfoBean dernierInfoBean;

    private Object infoSession(final String cle) {
        // Assumes SG has already stored a SessionUtilisateur under ATTRIBUT_SESSION; the casts and
        // get fail otherwise.
        return ((SessionUtilisateur) session.getAttribute(SessionUtilisateur.ATTRIBUT_SESSION)).getInfos().get(cle);
    }

    @Test
    void connexionAcceptee() throws Exception {
        MockHttpServletResponse reponse = envoyer("127.0.0.1", Map.of("PROC", "IDENTIFICATION", "ACTION", "CONNECTER"));
        assertEquals("/adminsite/connexion.jsp", reponse.getForwardedUrl());
        // BEANPU names the running procedure; the next request sends it instead of PROC to
        // continue that procedure.
        final String beanpu = dernierInfoBean.getBEANPU();
        final String idAvantConnexion = session.getId();

        reponse = envoyer("127.0.0.1", Map.of("BEANPU", beanpu, "ACTION", "VALIDER", "LOGIN", "admin", "PASSWORD", "admin"));
        assertEquals("/adminsite/accueil.jsp", reponse.getForwardedUrl());
        // A successful log-in changes the session id, and KSESSION records the new id.
        assertNotEquals(idAvantConnexion, session.getId());
        assertEquals(session.getId(), infoSession("KSESSION"));
        assertEquals("admin", infoSession("CODE"));
        final AutorisationBean autorisations = (AutorisationBean) infoSession("AUTORISATIONS");
        assertEquals("admin", autorisations.getCode());
        assertTrue(autorisations.isWebMaster());
        // The password is not left in the InfoBean after validation.
        assertFalse(dernierInfoBean.containsKey("PASSWORD"));

        envoyer("127.0.0.1", Map.of("PROC", "IDENTIFICATION", "ACTION", "DECONNECTER"));
        assertTrue(session.isInvalid());
    }

    @Test
    void connexionRefusee() throws Exception {
        MockHttpServletResponse reponse = envoyer("127.0.0.1",
                Map.of("PROC", "IDENTIFICATION", "ACTION", "VALIDER", "LOGIN", "admin", "PASSWORD", "mauvais"));
        assertEquals("/adminsite/connexion.jsp", reponse.getForwardedUrl());
        assertNotNull(dernierInfoBean.getMessageErreur());
        // The login is kept so the form can be shown again, and no authorisations are stored.
        assertEquals("admin", dernierInfoBean.getString("LOGIN"));
        assertNull(infoSession("AUTORISATIONS"));

        // A blank login " " is refused even with the right password.
        reponse = envoyer("127.0.0.1", Map.of("PROC", "IDENTIFICATION", "ACTION", "VALIDER", "LOGIN", " ", "PASSWORD", "admin"));
        assertEquals("/adminsite/connexion.jsp", reponse.getForwardedUrl());
        assertNotNull(dernierInfoBean.getMessageErreur());
        assertNull(infoSession("CODE"));

        // a program's log-in (connector) is told by the status
        reponse = envoyer("127.0.0.1",
                Map.of("PROC", "IDENTIFICATION", "ACTION", "VALIDER", "KUSER_CONNECTOR", "1", "LOGIN", "admin", "PASSWORD", "x"));
        // With KUSER_CONNECTOR=1, a failed log-in answers with status 403 instead of the form
        // page.
        assertEquals(403, reponse.getStatus());
        assertNull(infoSession("AUTORISATIONS"));
    }

    @Test
    void cookieCreeDepuisCetteMachineSeulement() throws Exception {
        MockHttpServletResponse reponse = envoyer("192.0.2.10", Map.of("PROC", "IDENTIFICATION", "ACTION", "CREER_COOKIE"));
        assertEquals(403, reponse.getStatus());
        assertNull(infoSession("AUTORISATIONS"));

        reponse = envoyer("127.0.0.1", Map.of("PROC", "IDENTIFICATION", "ACTION", "CREER_COOKIE"));
        assertEquals(200, reponse.getStatus());
        assertEquals("admin", infoSession("CODE"));
        assertNotNull(infoSession("AUTORISATIONS"));
    }
}

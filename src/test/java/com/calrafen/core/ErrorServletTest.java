/*
 * Drives the error servlet with the request attributes that a container sets on an error dispatch,
 * then reads the status and the page it writes. The first case gives a status, a message
 * containing angle brackets and a request URI. The second gives only an exception, so the status
 * falls back to 500 and the exception's message appears in the page.
 */
package com.calrafen.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.RequestDispatcher;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.calrafen.test.web.ReponseHttp;

/**
 * The error page: the status and message of the error dispatch, the message escaped.
 */
class ErrorServletTest {

    @Test
    void statutEtMessageDeLErreur() throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.calrafen.core.ErrorServlet");
        requete.setAttribute(RequestDispatcher.ERROR_STATUS_CODE, 404);
        // The angle brackets let the test check that the page carries the escaped form of the
        // message.
        requete.setAttribute(RequestDispatcher.ERROR_MESSAGE, "Page <absente>");
        requete.setAttribute(RequestDispatcher.ERROR_REQUEST_URI, "/rubrique/absente.kjsp");
        final ReponseHttp reponse = new ReponseHttp();
        new ErrorServlet().service(requete, reponse);
        assertEquals(404, reponse.getStatus());
        final String page = reponse.getContentAsString();
        assertTrue(page.contains("Erreur 404"));
        assertTrue(page.contains("Page &lt;absente&gt;"));
        // This would fail if the message were copied into the page without escaping.
        assertFalse(page.contains("<absente>"));
        assertTrue(page.contains("/rubrique/absente.kjsp"));
    }

    @Test
    void exceptionSansStatut() throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.calrafen.core.ErrorServlet");
        // No ERROR_STATUS_CODE attribute is set here; only the exception is.
        requete.setAttribute(RequestDispatcher.ERROR_EXCEPTION, new IllegalStateException("base indisponible"));
        final ReponseHttp reponse = new ReponseHttp();
        new ErrorServlet().service(requete, reponse);
        assertEquals(500, reponse.getStatus());
        assertTrue(reponse.getContentAsString().contains("base indisponible"));
    }
}

/*
 * Checks that the captcha servlet answers each GET with a PNG that ImageIO can decode. It also
 * checks that the servlet stores in the session a five-character code made of capital letters and
 * the digits 2 to 9, and that the next call with the same session stores a different code. The
 * helper sends one request and hands back the stored code, and the test calls it twice on one
 * servlet.
 */
package com.calrafen.captcha;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.test.web.ReponseHttp;

/**
 * The captcha: a PNG whose text is kept in the session, replaced at each call.
 */
class CaptchaServletTest {

    /**
     * Sends one GET to /captcha bound to the given session and checks the content type and that
     * the body decodes as an image. It then returns the session attribute the servlet wrote, which
     * the caller compares across calls.
     */
    private String afficher(final CaptchaServlet servlet, final MockHttpSession session) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/captcha");
        requete.setSession(session);
        final ReponseHttp reponse = new ReponseHttp();
        servlet.doGet(requete, reponse);
        assertEquals("image/png", reponse.getContentType());
        final BufferedImage image = ImageIO.read(new ByteArrayInputStream(reponse.getContentAsByteArray()));
        assertNotNull(image);
        return (String) session.getAttribute(CaptchaServlet.ATTRIBUT_SESSION_CAPTCHA);
    }

    @Test
    void texteGardeEnSessionEtRenouvele() throws Exception {
        final CaptchaServlet servlet = new CaptchaServlet();
        // init runs before the first doGet, as a container would do it.
        servlet.init();
        final MockHttpSession session = new MockHttpSession();
        final String premier = afficher(servlet, session);
        assertTrue(premier.matches("[A-Z2-9]{5}"), premier);
        final String second = afficher(servlet, session);
        assertTrue(second.matches("[A-Z2-9]{5}"), second);
        // The second code must differ from the first, so the session value is replaced on every
        // call and not kept.
        assertNotEquals(premier, second);
    }
}

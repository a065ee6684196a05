/*
 * Drives ServletRedirectPorlets with mock requests whose servlet context has another context
 * registered under /meteo: the first segment after /portlets picks that context and the rest of
 * the path is forwarded within it. It also checks ResourceURLProviderImpl, which puts portlet
 * resource paths under the portlet.path property. Both tests that touch portlet.path read or
 * change it on the shared PropertyConfigurer instance.
 */
package com.drarinor.portail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import com.calrafen.core.config.PropertyConfigurer;
import com.drarinor.portail.core.ResourceURLProviderImpl;

/**
 * The portlet driver: /portlets/&lt;context&gt;/&lt;resource&gt; is forwarded to the resource of
 * that web application (the application's context is cross-context, as Tomcat requires), and the
 * portlets' resource URLs are put under portlet.path.
 */
class ServletRedirectPorletsTest {

    /**
     * Sends one GET for uri in the given context with a new session and returns the response,
     * where a forward shows as getForwardedUrl.
     */
    private static MockHttpServletResponse demander(final String uri, final MockServletContext contexte) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest(contexte, "GET", uri);
        requete.setSession(new MockHttpSession(contexte));
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        new ServletRedirectPorlets().service(requete, reponse);
        return reponse;
    }

    @Test
    void redirigeVersLaRessourceDeLApplication() throws Exception {
        final MockServletContext portail = new MockServletContext();
        // Registering /meteo on the portal context makes that application reachable from it, as a
        // cross-context lookup would.
        portail.registerContext("/meteo", new MockServletContext());
        // For /portlets/meteo/images/soleil.png, meteo selects the context and /images/soleil.png
        // is the forwarded path.
        assertEquals("/images/soleil.png", demander("/portlets/meteo/images/soleil.png", portail).getForwardedUrl());
        // An unregistered context raises ServletException rather than giving a status code.
        assertThrows(ServletException.class, () -> demander("/portlets/absente/page.jsp", portail));
        // A path into the target application's WEB-INF is refused with ServletException as well.
        assertThrows(ServletException.class, () -> demander("/portlets/meteo/WEB-INF/web.xml", portail));

        // With an empty portlet.path the same URI gives 404; finally puts back /portlets, the
        // prefix the other assertions expect.
        PropertyConfigurer.getInstance().getProperties().setProperty("portlet.path", "");
        try {
            assertEquals(404, demander("/portlets/meteo/images/soleil.png", portail).getStatus());
        } finally {
            PropertyConfigurer.getInstance().getProperties().setProperty("portlet.path", "/portlets");
        }
    }

    @Test
    void redirigeSansSession() throws Exception {
        final MockServletContext portail = new MockServletContext();
        portail.registerContext("/meteo", new MockServletContext());
        // No session is set on this request, and the forward happens all the same.
        final MockHttpServletRequest requete = new MockHttpServletRequest(portail, "GET", "/portlets/meteo/images/soleil.png");
        final MockHttpServletResponse reponse = new MockHttpServletResponse();
        new ServletRedirectPorlets().service(requete, reponse);
        assertEquals("/images/soleil.png", reponse.getForwardedUrl());
    }

    @Test
    void urlsDesRessourcesDesPortlets() {
        // Built with null for both arguments; only setFullPath, setAbsoluteURL and toString are
        // used.
        final ResourceURLProviderImpl url = new ResourceURLProviderImpl(null, null);
        url.setFullPath("/meteo/soleil.png");
        assertEquals("/portlets/meteo/soleil.png", url.toString());
        // A path already under /portlets is not prefixed a second time.
        url.setFullPath("/portlets/meteo/soleil.png");
        assertEquals("/portlets/meteo/soleil.png", url.toString());
        // setAbsoluteURL gets the same prefix as setFullPath.
        url.setAbsoluteURL("/meteo/nuage.png");
        assertEquals("/portlets/meteo/nuage.png", url.toString());
    }
}

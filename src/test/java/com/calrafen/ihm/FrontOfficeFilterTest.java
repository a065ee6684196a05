/*
 * Installs a context that holds one request and response, runs the front-office filter on another
 * pair, and checks inside the chain that the context now holds the page's pair and is stored as a
 * request attribute. After the filter returns, the response must have the HTML content type and
 * UTF-8 encoding. The same context object must hold the first pair again.
 */
package com.calrafen.ihm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.calrafen.test.web.ReponseHttp;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.filter.ContexteFilter;

/**
 * A front-office page works with the request and response it gets, in the application's encoding;
 * the context comes back to the previous ones afterwards.
 */
class FrontOfficeFilterTest {

    @AfterEach
    void liberer() {
        // Clears the thread's context so the one set here does not reach the next test.
        ContexteUtil.releaseContexteUniv();
    }

    @Test
    void contexteDeLaPagePuisRestaure() throws Exception {
        final MockHttpServletRequest requeteOrigine = new MockHttpServletRequest("GET", "/rubrique/");
        final ReponseHttp reponseOrigine = new ReponseHttp();
        final ContexteUniv ctx = new ContexteUniv("/rubrique/");
        ctx.setRequeteHTTP(requeteOrigine);
        ctx.setReponseHTTP(reponseOrigine);
        ContexteUtil.setContexteUniv(ctx);

        final MockHttpServletRequest requetePage = new MockHttpServletRequest("GET", "/jsp/page.jsp");
        final ReponseHttp reponsePage = new ReponseHttp();
        new FrontOfficeFilter().doFilter(requetePage, reponsePage, (req, resp) -> {
            assertSame(requetePage, ContexteUtil.getContexteUniv().getRequeteHTTP());
            assertSame(reponsePage, ContexteUtil.getContexteUniv().getReponseHTTP());
            assertSame(ctx, req.getAttribute(ContexteFilter.ATTRIBUT_CONTEXTE));
        });
        assertEquals("text/html", reponsePage.getContentType());
        assertEquals("UTF-8", reponsePage.getCharacterEncoding());
        // The filter puts back the previous request and response on the very context object it
        // found.
        assertSame(requeteOrigine, ctx.getRequeteHTTP());
        assertSame(reponseOrigine, ctx.getReponseHTTP());
    }
}

/*
 * Checks that PDFFilter turns an HTML page into a PDF download when the request carries the PDF
 * parameter, lets an error status through with an empty body, and leaves a page alone when no PDF
 * is asked. A fourth test checks that PDFServlet answers 404 for a URL under /WEB-INF. Each filter
 * test builds a mock request with requete and a ReponseHttp, and passes a lambda as the rest of
 * the chain.
 */
package com.calrafen.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.calrafen.test.web.ReponseHttp;

/**
 * The page as PDF: an HTML page asked with PDF=1 goes out converted; an error goes through; a page
 * not asked as PDF is left alone.
 */
class PDFFilterTest {

    private static final String PAGE = "<html><head><title>Page</title></head><body><h1>Été</h1><p>Une page<br>du site</p></body></html>";

    /**
     * GET on a .kjsp path. Only PARAM_PDF=1, added when pdf is true, tells the two kinds of
     * request apart here.
     */
    private MockHttpServletRequest requete(final boolean pdf) {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/rubrique/page.kjsp");
        if (pdf) {
            requete.setParameter(PDFFilter.PARAM_PDF, "1");
        }
        return requete;
    }

    @Test
    void pageHtmlConvertieEnPDF() throws Exception {
        final ReponseHttp reponse = new ReponseHttp();
        new PDFFilter().doFilter(requete(true), reponse, (req, resp) -> {
            resp.setContentType("text/html");
            resp.setCharacterEncoding("UTF-8");
            resp.getWriter().write(PAGE);
        });
        assertEquals("application/pdf", reponse.getContentType());
        // The request path ends in page.kjsp, and the header must name page.pdf.
        assertTrue(reponse.getHeader("Content-Disposition").contains("page.pdf"));
        final byte[] pdf = reponse.getContentAsByteArray();
        // ISO-8859-1 maps each byte to one char, so the first four bytes read as the PDF file
        // header %PDF.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
        // The content length must equal the exact size of the PDF body.
        assertEquals(pdf.length, reponse.getContentLength());
    }

    @Test
    void erreurTransmiseTelleQuelle() throws Exception {
        final ReponseHttp reponse = new ReponseHttp();
        new PDFFilter().doFilter(requete(true), reponse,
                (req, resp) -> ((HttpServletResponse) resp).sendError(HttpServletResponse.SC_NOT_FOUND));
        assertEquals(404, reponse.getStatus());
        // The error is not converted: the status stays 404 and no PDF bytes are written.
        assertEquals(0, reponse.getContentAsByteArray().length);
    }

    @Test
    void pageSansDemandeDePDFInchangee() throws Exception {
        final ReponseHttp reponse = new ReponseHttp();
        new PDFFilter().doFilter(requete(false), reponse, (req, resp) -> {
            // With no PDF asked, the chain gets the very response object, not a wrapper.
            assertSame(reponse, resp);
            resp.getWriter().write("<p>page</p>");
        });
        assertEquals("<p>page</p>", reponse.getContentAsString());
    }

    @Test
    void fichierDeWebInfRefuseParLeServlet() throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.calrafen.pdf.PDFServlet");
        // A URL under /WEB-INF must be refused with 404 rather than rendered.
        requete.setParameter(PDFServlet.PARAM_URL, "/WEB-INF/web.xml");
        final ReponseHttp reponse = new ReponseHttp();
        new PDFServlet().doGet(requete, reponse);
        assertEquals(404, reponse.getStatus());
    }
}

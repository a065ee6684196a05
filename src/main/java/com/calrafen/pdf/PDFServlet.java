package com.calrafen.pdf;

import java.io.IOException;
import java.net.URL;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.webapp.WebAppUtil;

/**
 * A page of the site as PDF: the parameter URL gives the page (its path in the site, with its
 * parameters, e.g. /rubrique/page.kjsp?LANGUE=fr; none above the site or in WEB-INF or META-INF);
 * the page is built for the user of this request and sent converted to PDF.
 */
public class PDFServlet extends HttpServlet {

    /** The page to convert: its path in the site. */
    public static final String PARAM_URL = "URL";

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        final String chemin = req.getParameter(PARAM_URL);
        if (StringUtils.isEmpty(chemin)) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Paramètre " + PARAM_URL + " attendu");
            return;
        }
        final RequestDispatcher dispatcher = WebAppUtil.isCheminProtege(chemin) ? null : req.getRequestDispatcher(chemin);
        if (dispatcher == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        final PDFFilter.ReponseCapturee capture = new PDFFilter.ReponseCapturee(resp);
        dispatcher.forward(req, capture);
        final String urlPage = new URL(new URL(req.getRequestURL().toString()),
                chemin.startsWith("/") ? req.getContextPath() + chemin : chemin).toString();
        PDFFilter.envoyerPDF(capture, urlPage, StringUtils.substringAfterLast(StringUtils.substringBefore(chemin, "?"), "/"), resp);
    }
}

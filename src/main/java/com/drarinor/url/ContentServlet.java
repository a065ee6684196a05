package com.drarinor.url;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.om.ContentRedirect;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUtil;

/**
 * The page of a fiche (see {@link UrlManager}): /&lt;object name&gt;.kjsp?CODE=&lt;code&gt;
 * [&amp;LANGUE=&lt;language&gt;] shows the online version of the fiche (with APERCU=1, its preview
 * copy), with the JSP /jsp/fiche.jsp (the fiche in the request attribute "fiche"); a fiche that
 * stands for another page ({@link ContentRedirect}) redirects there.
 */
public class ContentServlet extends HttpServlet {

    public static final String JSP_FICHE = "/jsp/fiche.jsp";

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        final String nomObjet = StringUtils.substringBeforeLast(StringUtils.substringAfterLast(req.getServletPath(), "/"), ".");
        final FicheUniv fiche = ReferentielObjets.instancierFiche(nomObjet);
        final String code = req.getParameter("CODE");
        if (fiche == null || StringUtils.isEmpty(code)) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.init();
        try {
            if (fiche.selectCodeLangueEtat(code, StringUtils.defaultString(req.getParameter("LANGUE")),
                    ("1".equals(req.getParameter("APERCU")) ? EtatFiche.APERCU : EtatFiche.EN_LIGNE).toString()) == 0 || !fiche.nextItem()) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
        } catch (Exception e) {
            throw new ServletException("Lecture de la fiche " + nomObjet + " " + code, e);
        }
        if (fiche instanceof ContentRedirect) {
            resp.sendRedirect(((ContentRedirect) fiche).getUrlRedirect());
            return;
        }
        req.setAttribute("fiche", fiche);
        ContexteUtil.getContexteUniv().setFicheCourante(fiche);
        req.getRequestDispatcher(JSP_FICHE).forward(req, resp);
    }

    /**
     * A form of the page (the enrollment form) posts back to it.
     */
    @Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }
}

package com.drarinor.url;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.cms.objetspartages.om.ContentRedirect;
import com.drarinor.collaboratif.om.Espacecollaboratif;
import com.drarinor.objetspartages.om.DiffusionSelective;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheAccueil;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.xhtml.HTMLParser;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * The page of a fiche (see {@link UrlManager}): /&lt;object name&gt;.kjsp?CODE=&lt;code&gt;
 * [&amp;LANGUE=&lt;language&gt;] shows the online version of the fiche (with APERCU=1, its preview
 * copy), with the JSP fiche.jsp (ficheaccueil.jsp for a home page) of the JSP folder of the site's
 * template (the fiche in the request attribute "fiche"); a fiche that stands for another page ({@link ContentRedirect})
 * redirects there. A fiche restricted to a collaborative space (DIFFUSION_MODE_RESTRICTION "4",
 * the space in DIFFUSION_PUBLIC_VISE_RESTRICTION) is shown to its members and visitors only: an
 * anonymous visitor is sent to log in, another user gets 403.
 */
public class ContentServlet extends HttpServlet {

    public static final String JSP_FICHE = "/fiche.jsp";

    public static final String JSP_FICHE_ACCUEIL = "/ficheaccueil.jsp";

    /** Le mode de restriction de la diffusion à un espace collaboratif. */
    public static final String RESTRICTION_ESPACE = "4";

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
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        if (fiche instanceof DiffusionSelective && RESTRICTION_ESPACE.equals(((DiffusionSelective) fiche).getDiffusionModeRestriction())) {
            ctx.setInfosEspace(Espacecollaboratif.renvoyerItemEspace(StringUtils.strip(((DiffusionSelective) fiche).getDiffusionPublicViseRestriction(), "[/]")));
            try {
                Espacecollaboratif.controlerRestriction(ctx, resp);
            } catch (ErreurApplicative e) {
                // the space's message is HTML (its registration link): the error page shows it as text
                final HTMLParser message = new HTMLParser();
                message.setInputHtml(e.getMessage());
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, message.extractString(true));
                return;
            } catch (Exception e) {
                throw new ServletException("Contrôle de l'accès à la fiche " + nomObjet + " " + code, e);
            }
            if (resp.containsHeader("Location")) {
                return;
            }
        }
        if (fiche instanceof ContentRedirect) {
            resp.sendRedirect(((ContentRedirect) fiche).getUrlRedirect());
            return;
        }
        req.setAttribute("fiche", fiche);
        ctx.setFicheCourante(fiche);
        req.getRequestDispatcher(RubriqueServlet.getDossierJsp(req) + (fiche instanceof FicheAccueil ? JSP_FICHE_ACCUEIL : JSP_FICHE)).forward(req, resp);
    }

    /**
     * A form of the page (the enrollment form) posts back to it.
     */
    @Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }
}

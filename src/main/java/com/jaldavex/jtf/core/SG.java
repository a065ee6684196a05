package com.jaldavex.jtf.core;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.jaldavex.jtf.session.SessionUtilisateur;
import com.jaldavex.jtf.session.SousSession;

/**
 * The controller of the processus. A request names a new procedure by PROC (and EXT, its
 * extension) or goes on with a running one of the session by BEANPU; the procedure collects the
 * request and runs its processus, then the page it returns is shown (its InfoBean in the request
 * attribute "infoBean") or redirected to.
 */
@MultipartConfig
public class SG extends HttpServlet {

    public static final String ATTRIBUT_INFOBEAN = "infoBean";

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(SG.class);

    @Override
    protected void service(final HttpServletRequest req, final HttpServletResponse resp)
            throws ServletException, IOException {
        final SousSession sousSession = SessionUtilisateur.getSessionUtilisateur(req.getSession()).getSousSession();
        ProcedureBean procedure = sousSession.getProcedureBean(req.getParameter("BEANPU"));
        if (procedure == null) {
            final String nom = req.getParameter("PROC");
            if (StringUtils.isEmpty(nom)) {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "PROC ou BEANPU attendu");
                return;
            }
            procedure = new ProcedureBean(sousSession, nom, req.getParameter("EXT"));
            try {
                procedure.initialiser();
            } catch (Exception e) {
                LOG.error("Processus " + nom + " impossible à démarrer", e);
                procedure.arreterProcedure();
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Processus inconnu : " + nom);
                return;
            }
        }
        DescriptifPageRetour descriptif = procedure.descriptifFluxRetour(req);
        if (descriptif == null) {
            descriptif = DescriptifPageRetour.descriptifPourJSP(ProcedureBean.CSTE_NOM_PAGE_DEFAUT);
        }
        if (descriptif.getTypeDeFlux() == DescriptifPageRetour.TypeFlux.URL) {
            final String url = descriptif.getCible();
            resp.sendRedirect(url.startsWith("/") ? req.getContextPath() + url : url);
        } else {
            req.setAttribute(ATTRIBUT_INFOBEAN, procedure.getInfoBean());
            req.getRequestDispatcher(descriptif.getCible()).forward(req, resp);
        }
    }
}

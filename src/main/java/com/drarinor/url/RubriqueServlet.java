package com.drarinor.url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.InfosRubriques;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.ixtevo.usinesite.template.service.ServiceTemplateSiteFactory;

/**
 * The page of a rubrique (mapped at "/"): the rubrique CODE_RUBRIQUE, else the root rubrique of
 * the request's site, with its sub-rubriques and its online fiches, shown by the JSP rubrique.jsp
 * of the JSP folder of the site's template (request attributes "rubrique" and "fiches", the metas
 * of the fiches). A request for a file of the application goes to the container's own file
 * servlet.
 */
public class RubriqueServlet extends HttpServlet {

    public static final String JSP_RUBRIQUE = "/rubrique.jsp";

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        final String chemin = req.getServletPath() + StringUtils.defaultString(req.getPathInfo());
        if (!"/".equals(chemin) && getServletContext().getResource(chemin) != null) {
            final RequestDispatcher fichiers = getServletContext().getNamedDispatcher("default");
            fichiers.forward(req, resp);
            return;
        }
        String code = req.getParameter("CODE_RUBRIQUE");
        if (StringUtils.isEmpty(code)) {
            final InfosSite site = Site.renvoyerItemSiteParHost(req.getServerName());
            code = site == null ? "" : site.getCodeRubrique();
        }
        if (!"/".equals(chemin) || StringUtils.isEmpty(Rubrique.renvoyerItemRubrique(code).getCode())) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        final InfosRubriques rubrique = Rubrique.renvoyerItemRubrique(code);
        final List<Metatag> fiches = new ArrayList<>();
        try {
            final Metatag meta = new Metatag();
            meta.setCtx(ContexteUtil.getContexteUniv());
            final ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("META.META_CODE_RUBRIQUE", code));
            where.and(ConditionHelper.egalVarchar("META.META_ETAT_OBJET", EtatFiche.EN_LIGNE.toString()));
            meta.select(new RequeteSQL().where(where)
                    .orderBy(new ClauseOrderBy("META.META_LIBELLE_FICHE", ClauseOrderBy.SensDeTri.ASC)).formaterRequete());
            while (meta.nextItem()) {
                fiches.add((Metatag) meta.clone());
            }
        } catch (Exception e) {
            throw new ServletException("Lecture des fiches de la rubrique " + code, e);
        }
        req.setAttribute("rubrique", rubrique);
        req.setAttribute("fiches", fiches);
        req.getRequestDispatcher(getDossierJsp(req) + JSP_RUBRIQUE).forward(req, resp);
    }

    /**
     * The JSP folder of the template of the request's site (the site of its host name).
     */
    static String getDossierJsp(final HttpServletRequest req) throws ServletException {
        final InfosSite site = Site.renvoyerItemSiteParHost(req.getServerName());
        if (site == null) {
            throw new ServletException("Aucun site pour l'hôte " + req.getServerName());
        }
        try {
            return ServiceTemplateSiteFactory.getServiceTemplateSite().getTemplateSiteParCodeSite(site.getAlias()).getDossierJSP();
        } catch (Exception e) {
            throw new ServletException("Modèle du site " + site.getAlias(), e);
        }
    }
}

package com.drarinor.datagrid.servlet;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.ReferentielObjets;

/**
 * The data of the link popup of the toolbox, as JSON: the fiches on line of a type (parameter
 * OBJET, its code or name) in a language (LANGUE, all when empty) whose label holds the text
 * LIBELLE, each with the tag that links to it in a content:
 * [id-fiche]&lt;table of the type&gt;;&lt;code&gt;;&lt;langue&gt;[/id-fiche]. An unknown type answers 404.
 */
public class LienPopupServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        final String codeObjet = DatagridServlet.getCodeObjet(req.getParameter("OBJET"));
        if (codeObjet == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        final List<Map<String, Object>> fiches;
        try {
            fiches = DatagridServlet.lireFiches(codeObjet, null, req.getParameter("LANGUE"), EtatFiche.EN_LIGNE.getEtat(),
                    req.getParameter("LIBELLE"));
        } catch (Exception e) {
            throw new ServletException("Lecture des fiches de type " + codeObjet + " impossible", e);
        }
        final String nomObjet = StringUtils.lowerCase(ReferentielObjets.getNomTableSql(codeObjet));
        for (Map<String, Object> fiche : fiches) {
            fiche.put("tag", "[id-fiche]" + nomObjet + ";" + fiche.get("code") + ";" + fiche.get("langue") + "[/id-fiche]");
        }
        DatagridServlet.ecrireJson(fiches, resp);
    }
}

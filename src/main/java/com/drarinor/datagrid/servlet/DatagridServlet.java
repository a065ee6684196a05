package com.drarinor.datagrid.servlet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.datagrid.utils.DatagridUtils;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldavex.jtf.lang.CharEncoding;

/**
 * The data of the back-office datagrid of fiches, as JSON, for a connected user: the fiches of a
 * type (parameter OBJET, its code or name) chosen by code, language and state (CODE, LANGUE,
 * ETAT_OBJET; an empty one is not applied) and whose label holds the text LIBELLE. Each fiche
 * gives its id, code, label, language, state and the URL to modify it. An unknown type answers
 * 404, an anonymous user 403.
 */
public class DatagridServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        if (StringUtils.isEmpty(ctx.getCode())) {
            resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        final String codeObjet = getCodeObjet(req.getParameter("OBJET"));
        if (codeObjet == null) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        final List<Map<String, Object>> lignes;
        try {
            lignes = lireFiches(codeObjet, req.getParameter("CODE"), req.getParameter("LANGUE"), req.getParameter("ETAT_OBJET"),
                    req.getParameter("LIBELLE"));
        } catch (Exception e) {
            throw new ServletException("Lecture des fiches de type " + codeObjet + " impossible", e);
        }
        for (Map<String, Object> ligne : lignes) {
            ligne.put("urlModification", req.getContextPath()
                    + DatagridUtils.getUrlActionFiche(codeObjet, (Long) ligne.get("id"), "MODIFIER"));
        }
        final Map<String, Object> donnees = new LinkedHashMap<>();
        donnees.put("total", lignes.size());
        donnees.put("fiches", lignes);
        ecrireJson(donnees, resp);
    }

    /**
     * The code of a fiche type given by its code or its name; null for an unknown type.
     */
    public static String getCodeObjet(final String codeOuNomObjet) {
        if (StringUtils.isEmpty(codeOuNomObjet)) {
            return null;
        }
        if (ReferentielObjets.getObjetByCode(codeOuNomObjet) != null) {
            return codeOuNomObjet;
        }
        return StringUtils.defaultIfEmpty(ReferentielObjets.getCodeObjet(codeOuNomObjet), null);
    }

    /**
     * The fiches of the type of that code with that code, language and state (an empty criterion
     * is not applied) whose label holds the text (case ignored; an empty text keeps all), read in
     * the context of the request: for each, its id, code, libelle, langue and etat.
     */
    public static List<Map<String, Object>> lireFiches(final String codeObjet, final String code, final String langue,
            final String etatObjet, final String texte) throws Exception {
        final List<Map<String, Object>> fiches = new ArrayList<>();
        final FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
        if (fiche == null) {
            return fiches;
        }
        fiche.init();
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.selectCodeLangueEtat(StringUtils.defaultString(code), StringUtils.defaultString(langue), StringUtils.defaultString(etatObjet));
        while (fiche.nextItem()) {
            if (StringUtils.isEmpty(texte) || StringUtils.containsIgnoreCase(fiche.getLibelleAffichable(), texte)) {
                final Map<String, Object> ligne = new LinkedHashMap<>();
                ligne.put("id", fiche.getIdFiche());
                ligne.put("code", fiche.getCode());
                ligne.put("libelle", fiche.getLibelleAffichable());
                ligne.put("langue", fiche.getLangue());
                ligne.put("etat", fiche.getEtatObjet());
                fiches.add(ligne);
            }
        }
        return fiches;
    }

    /**
     * Writes the data as the JSON response, in the encoding of the application.
     */
    public static void ecrireJson(final Object donnees, final HttpServletResponse resp) throws IOException {
        resp.setContentType("application/json");
        resp.setCharacterEncoding(CharEncoding.DEFAULT);
        new ObjectMapper().writeValue(resp.getWriter(), donnees);
    }
}

/*
 * Serves one level of a tree per request. doGet takes the tree name from the path info and sends
 * it to lireRubriques or lireStructures. Each of these picks the root-level query when CODE is
 * empty and the parent-code query otherwise. Both hand their statement to lireNoeuds, which turns
 * each row into a node map, and DatagridServlet writes the list as JSON. SQL errors become a
 * ServletException, so no partial JSON is written.
 */
package com.drarinor.tree.servlet;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.datagrid.servlet.DatagridServlet;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.LangueUtil;

/**
 * The data of the trees of rubriques (/rubrique) and of structures (/structure), as JSON for a
 * tree read level by level: the children of the node of code CODE (the first level when empty),
 * each as {id: its code, text: its label, children: whether it has any}. Rubriques come by label,
 * structures on line of the language LANGUE (that of the request when empty) by long label. Any
 * other tree answers 404.
 */
public class JsTreeServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    /**
     * The third column counts each row's direct children, so a node's children flag is known
     * without reading the next level. lireNoeuds reads columns by position, so the select order
     * must stay code, label, count.
     */
    private static final String REQUETE_RUBRIQUES = "select T1.CODE, T1.INTITULE, "
            + "(select count(T2.ID_RUBRIQUE) from RUBRIQUE T2 where T2.CODE_RUBRIQUE_MERE = T1.CODE) from RUBRIQUE T1 ";

    /**
     * Ends with "and " so callers can append the parent condition. Placeholder 1 is the language
     * and 2 is the state, with any parent code bound as 3. The child count uses the same language
     * and state, so the flag matches what the next request for that node returns.
     */
    private static final String REQUETE_STRUCTURES = "select T1.CODE, T1.LIBELLE_LONG, "
            + "(select count(T2.ID_DEFAULTSTRUCTURE) from DEFAULTSTRUCTURE T2 where T2.CODE_RATTACHEMENT = T1.CODE and T2.LANGUE = T1.LANGUE"
            + " and T2.ETAT_OBJET = T1.ETAT_OBJET) from DEFAULTSTRUCTURE T1 where T1.LANGUE = ? and T1.ETAT_OBJET = ? and ";

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        // For example "/rubrique" gives "rubrique"; a null path info gives "" and ends in the 404
        // branch.
        final String arbre = StringUtils.removeStart(StringUtils.defaultString(req.getPathInfo()), "/");
        final String code = req.getParameter("CODE");
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        final List<Map<String, Object>> noeuds;
        try {
            if ("rubrique".equals(arbre)) {
                noeuds = lireRubriques(ctx, code);
            } else if ("structure".equals(arbre)) {
                // An empty or missing LANGUE falls back to the language of the context's locale.
                final String langue = StringUtils.defaultIfEmpty(req.getParameter("LANGUE"), LangueUtil.getLangueLocale(ctx.getLocale()));
                noeuds = lireStructures(ctx, code, langue);
            } else {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
        } catch (SQLException e) {
            // Only SQLException is caught here; a failure in sendError or in writing the JSON
            // propagates as is.
            throw new ServletException("Lecture de l'arbre " + arbre + " impossible", e);
        }
        DatagridServlet.ecrireJson(noeuds, resp);
    }

    private List<Map<String, Object>> lireRubriques(final ContexteUniv ctx, final String codeMere) throws SQLException {
        // A null or empty code lists the roots, which are rows whose parent is null or ''. This
        // needs its own statement because "= ?" never matches a null parent.
        if (StringUtils.isEmpty(codeMere)) {
            try (PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_RUBRIQUES
                    + "where T1.CODE_RUBRIQUE_MERE is null or T1.CODE_RUBRIQUE_MERE = '' order by T1.INTITULE")) {
                return lireNoeuds(stmt);
            }
        }
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_RUBRIQUES
                + "where T1.CODE_RUBRIQUE_MERE = ? order by T1.INTITULE")) {
            stmt.setString(1, codeMere);
            return lireNoeuds(stmt);
        }
    }

    private List<Map<String, Object>> lireStructures(final ContexteUniv ctx, final String codeMere, final String langue)
            throws SQLException {
        // Same root rule as for rubriques, here on CODE_RATTACHEMENT.
        if (StringUtils.isEmpty(codeMere)) {
            try (PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_STRUCTURES
                    + "(T1.CODE_RATTACHEMENT is null or T1.CODE_RATTACHEMENT = '') order by T1.LIBELLE_LONG")) {
                stmt.setString(1, langue);
                stmt.setString(2, EtatFiche.EN_LIGNE.getEtat());
                return lireNoeuds(stmt);
            }
        }
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_STRUCTURES
                + "T1.CODE_RATTACHEMENT = ? order by T1.LIBELLE_LONG")) {
            stmt.setString(1, langue);
            stmt.setString(2, EtatFiche.EN_LIGNE.getEtat());
            stmt.setString(3, codeMere);
            return lireNoeuds(stmt);
        }
    }

    /**
     * The nodes of the rows code, label, number of children.
     */
    private List<Map<String, Object>> lireNoeuds(final PreparedStatement stmt) throws SQLException {
        final List<Map<String, Object>> noeuds = new ArrayList<>();
        try (ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                // A LinkedHashMap keeps the keys in the order they are put: id, text, children.
                final Map<String, Object> noeud = new LinkedHashMap<>();
                noeud.put("id", rs.getString(1));
                // A null label becomes "" so text is never null.
                noeud.put("text", StringUtils.defaultString(rs.getString(2)));
                // A count of 3 gives true and a count of 0 gives false.
                noeud.put("children", rs.getInt(3) > 0);
                noeuds.add(noeud);
            }
        }
        return noeuds;
    }
}

/*
 * Serves autocompletion suggestions by choosing the source from the path: "rubrique" and
 * "structure" each run a prepared query whose rows lireSuggestions reads, and any other name is
 * resolved as a fiche type and read through DatagridServlet.lireFiches. Every source adds its rows
 * through ajouter into one shared list, which is written once, at the end, by
 * DatagridServlet.ecrireJson. A failure in any source is rethrown as a ServletException before
 * anything is written.
 */
package com.drarinor.autocomplete.servlet;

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
 * The suggestions of a field with autocompletion, as JSON: what the rest of the URL names
 * (/rubrique, /structure, or a fiche type by its code or name) whose label holds the text typed
 * (parameter term, case ignored), each as {label: its label, value: its code}. Structures and
 * fiches are those on line in the language LANGUE (that of the request when empty). Anything else
 * answers 404.
 */
public class AutoCompletionServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        // A missing path gives "" and the leading slash is removed, so "/structure" becomes
        // "structure"; "/structure/x" becomes "structure/x", matches neither name and is looked up
        // as a fiche type.
        final String quoi = StringUtils.removeStart(StringUtils.defaultString(req.getPathInfo()), "/");
        // A missing term becomes "", so the pattern is "%%", which matches every non-null label.
        final String texte = StringUtils.defaultString(req.getParameter("term"));
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // Only the structure and fiche branches use the language.
        final String langue = StringUtils.defaultIfEmpty(req.getParameter("LANGUE"), LangueUtil.getLangueLocale(ctx.getLocale()));
        final List<Map<String, Object>> suggestions = new ArrayList<>();
        try {
            if ("rubrique".equals(quoi)) {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                        "select T1.CODE, T1.INTITULE from RUBRIQUE T1 where T1.INTITULE like ? order by T1.INTITULE")) {
                    // The text is wrapped in wildcards so it matches anywhere in the label: term
                    // "eco" gives "%eco%".
                    stmt.setString(1, "%" + texte + "%");
                    lireSuggestions(stmt, suggestions);
                }
            } else if ("structure".equals(quoi)) {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement("select T1.CODE, T1.LIBELLE_LONG from DEFAULTSTRUCTURE T1"
                        + " where T1.LIBELLE_LONG like ? and T1.LANGUE = ? and T1.ETAT_OBJET = ? order by T1.LIBELLE_LONG")) {
                    stmt.setString(1, "%" + texte + "%");
                    stmt.setString(2, langue);
                    stmt.setString(3, EtatFiche.EN_LIGNE.getEtat());
                    lireSuggestions(stmt, suggestions);
                }
            } else {
                // An unknown type answers 404 before any output, so that answer has no JSON body.
                final String codeObjet = DatagridServlet.getCodeObjet(quoi);
                if (codeObjet == null) {
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                    return;
                }
                // A null code applies no code criterion, and the text filter runs in Java on each
                // fiche's label.
                for (Map<String, Object> fiche : DatagridServlet.lireFiches(codeObjet, null, langue, EtatFiche.EN_LIGNE.getEtat(), texte)) {
                    // The keys "code" and "libelle" are the ones lireFiches puts in each row.
                    ajouter(suggestions, (String) fiche.get("code"), (String) fiche.get("libelle"));
                }
            }
        } catch (Exception e) {
            throw new ServletException("Suggestions de " + quoi + " impossibles", e);
        }
        // An empty result is written as an empty JSON array.
        DatagridServlet.ecrireJson(suggestions, resp);
    }

    /**
     * Column 1 is the code and column 2 the label; a null label becomes "", so a label is never
     * null while a code may be.
     */
    private void lireSuggestions(final PreparedStatement stmt, final List<Map<String, Object>> suggestions) throws SQLException {
        try (ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                ajouter(suggestions, rs.getString(1), StringUtils.defaultString(rs.getString(2)));
            }
        }
    }

    /**
     * A LinkedHashMap keeps "label" before "value" in the written JSON.
     */
    private void ajouter(final List<Map<String, Object>> suggestions, final String code, final String libelle) {
        final Map<String, Object> suggestion = new LinkedHashMap<>();
        suggestion.put("label", libelle);
        suggestion.put("value", code);
        suggestions.add(suggestion);
    }
}

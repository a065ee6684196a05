/*
 * Checks the JSON that JsTreeServlet returns for one level of a tree, with the tree chosen by the
 * path info. Rows are written straight into RUBRIQUE and DEFAULTSTRUCTURE through JDBC under a
 * per-run code prefix. They are read back as a list of maps with id, text and children, then
 * deleted by that prefix. Structure levels keep only rows of the requested LANGUE in state "0003",
 * so the draft and the other-language row must not appear, and children is true only for a node
 * that has a listed child. An unknown tree name answers 404.
 */
package com.drarinor.tree.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.calrafen.test.web.ReponseHttp;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The tree data on the database of the settings: a level of rubriques (the first level when no
 * code is given) and of structures on line of a language, each node saying whether it has children.
 */
class JsTreeServletTest {

    /**
     * The per-run prefix keeps these rows apart from existing data and lets supprimer remove all
     * of them with a LIKE 'prefix%' pattern.
     */
    private final String prefixe = "TST" + System.nanoTime();

    @BeforeEach
    void creer() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            final Connection connexion = ctx.getConnection();
            // An empty parent code makes this rubrique a root, so it is expected in the level read
            // without a CODE.
            inserer(connexion, "insert into RUBRIQUE (CODE, INTITULE, CODE_RUBRIQUE_MERE) values (?, ?, ?)",
                    prefixe + "_R", "Rubrique racine " + prefixe, "");
            inserer(connexion, "insert into RUBRIQUE (CODE, INTITULE, CODE_RUBRIQUE_MERE) values (?, ?, ?)",
                    prefixe + "_R1", "Fille", prefixe + "_R");
            final String structure = "insert into DEFAULTSTRUCTURE (CODE, LIBELLE_LONG, CODE_RATTACHEMENT, LANGUE, ETAT_OBJET) values (?, ?, ?, ?, ?)";
            // A null CODE_RATTACHEMENT makes this structure a root of the first level.
            inserer(connexion, structure, prefixe + "_S", "Composante", null, "0", "0003");
            inserer(connexion, structure, prefixe + "_S1", "Département", prefixe + "_S", "0", "0003");
            // S2 (state "0001") and S3 (LANGUE "1") are both children of S, but neither may appear
            // in the language "0" level; S3 alone is expected in language "1".
            inserer(connexion, structure, prefixe + "_S2", "Brouillon", prefixe + "_S", "0", "0001");
            inserer(connexion, structure, prefixe + "_S3", "Department", prefixe + "_S", "1", "0003");
        }
    }

    @AfterEach
    void supprimer() throws Exception {
        // Releases the context that each lire call set, before the rows are deleted.
        ContexteUtil.releaseContexteUniv();
        try (ContexteDao ctx = new ContexteDao()) {
            // inserer is reused for deletes, since it only binds string values and runs
            // executeUpdate.
            inserer(ctx.getConnection(), "delete from RUBRIQUE where CODE like ?", prefixe + "%");
            inserer(ctx.getConnection(), "delete from DEFAULTSTRUCTURE where CODE like ?", prefixe + "%");
        }
    }

    private void inserer(final Connection connexion, final String sql, final String... valeurs) throws Exception {
        try (PreparedStatement stmt = connexion.prepareStatement(sql)) {
            // Values are bound in order to the 1-based JDBC parameter positions.
            for (int i = 0; i < valeurs.length; i++) {
                stmt.setString(i + 1, valeurs[i]);
            }
            stmt.executeUpdate();
        }
    }

    private List<Map<String, Object>> lire(final String arbre, final String code, final String langue) throws Exception {
        // A fresh context is set before each request because the servlet reads the current one.
        ContexteUtil.setContexteUniv(new ContexteUniv(""));
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.calrafen.servlet.JsTreeServlet/" + arbre);
        // The mock request does not derive path info from its URI, so it is set explicitly; the
        // tree name is taken from it.
        requete.setPathInfo("/" + arbre);
        // With no CODE parameter the servlet answers the first level of the tree.
        if (code != null) {
            requete.setParameter("CODE", code);
        }
        if (langue != null) {
            requete.setParameter("LANGUE", langue);
        }
        final ReponseHttp reponse = new ReponseHttp();
        new JsTreeServlet().doGet(requete, reponse);
        assertEquals("application/json", reponse.getContentType());
        // The JSON is parsed into maps, so the assertions compare id, text and the boolean
        // children directly with Map.of values.
        return new ObjectMapper().readValue(reponse.getContentAsString(), new TypeReference<List<Map<String, Object>>>() {
        });
    }

    @Test
    void niveauxDeRubriques() throws Exception {
        // The first level also holds rubriques already in the database, so only containment is
        // checked; R has the child R1, hence children true.
        assertTrue(lire("rubrique", null, null).contains(Map.of("id", prefixe + "_R", "text", "Rubrique racine " + prefixe, "children", true)));
        // Under R only R1 is listed, and it has no child of its own.
        assertEquals(List.of(Map.of("id", prefixe + "_R1", "text", "Fille", "children", false)), lire("rubrique", prefixe + "_R", null));
    }

    @Test
    void niveauxDeStructuresEnLigneDeLaLangue() throws Exception {
        assertTrue(lire("structure", null, "0").contains(Map.of("id", prefixe + "_S", "text", "Composante", "children", true)));
        // S has three child rows, but only S1 is both in language "0" and in state "0003".
        assertEquals(List.of(Map.of("id", prefixe + "_S1", "text", "Département", "children", false)), lire("structure", prefixe + "_S", "0"));
        assertEquals(List.of(Map.of("id", prefixe + "_S3", "text", "Department", "children", false)), lire("structure", prefixe + "_S", "1"));
    }

    @Test
    void arbreInconnu() throws Exception {
        ContexteUtil.setContexteUniv(new ContexteUniv(""));
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/servlet/com.calrafen.servlet.JsTreeServlet/groupe");
        requete.setPathInfo("/groupe");
        final ReponseHttp reponse = new ReponseHttp();
        new JsTreeServlet().doGet(requete, reponse);
        // "groupe" names no known tree, so the servlet answers 404 instead of JSON.
        assertEquals(404, reponse.getStatus());
    }
}

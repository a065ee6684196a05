/*
 * Checks the label lookups of Rubrique and Structure against rows made for this test. A rubrique
 * row is inserted with plain SQL under ACCUEIL, with two DSI groups. Two structures under UNIV are
 * added through DefaultstructureDB, one with state 0003 and one with state 0001. The static
 * lookups read them by code and language, and the finally blocks remove these rows.
 */
package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.drarinor.objetspartages.sgbd.DefaultstructureDB;
import com.drarinor.utils.ContexteDao;

/**
 * Rubrique and structure labels looked up, under the root rubrique ACCUEIL and the structure UNIV
 * of sql/31_referentiels.sql.
 */
class RubriqueStructureTest {

    @Test
    void rubrique() throws Exception {
        // The nanoTime suffix keeps the rubrique code unique, so the select by CODE expects
        // exactly one row.
        final String code = "R" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            // The row goes in by plain SQL with an explicit parent ACCUEIL and the group string
            // ETU;PERS.
            try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                    "insert into RUBRIQUE (CODE, LANGUE, INTITULE, CODE_RUBRIQUE_MERE, GROUPES_DSI) values (?, '0', 'Formations', 'ACCUEIL', 'ETU;PERS')")) {
                stmt.setString(1, code);
                stmt.executeUpdate();
            }
            try {
                // renvoyerItemRubrique finds the row just inserted by its code alone.
                final InfosRubriques rubrique = Rubrique.renvoyerItemRubrique(code);
                assertEquals("Formations", rubrique.getLibelleAffichable());
                // The semicolon-separated group string comes back as a list in stored order.
                assertEquals(Arrays.asList("ETU", "PERS"), rubrique.getGroupesDsi());
                assertEquals("Accueil", Rubrique.getIntitule("ACCUEIL"));
                // The root rubrique has no groups, yet its sub-rubrique list now contains the new
                // code.
                assertTrue(Rubrique.renvoyerItemRubrique("ACCUEIL").getGroupesDsi().isEmpty());
                assertTrue(Rubrique.renvoyerItemRubrique("ACCUEIL").getListeSousRubriques().stream().anyMatch(r -> code.equals(r.getCode())));
                // An unknown code gives an item with an empty label instead of null or an
                // exception.
                assertEquals("", Rubrique.renvoyerItemRubrique("inconnue").getLibelleAffichable());

                final Rubrique liste = new Rubrique();
                liste.init();
                liste.setCtx(ctx);
                // select returns the row count, and nextItem loads the row, whose id is set by the
                // database.
                assertEquals(1, liste.select("WHERE CODE = '" + code + "'"));
                assertTrue(liste.nextItem());
                assertTrue(liste.getIdRubrique() > 0);
                assertFalse(liste.nextItem());
            } finally {
                // The rubrique row is removed in finally so a failed assertion does not leave it
                // behind.
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement("delete from RUBRIQUE where CODE = ?")) {
                    stmt.setString(1, code);
                    stmt.executeUpdate();
                }
            }
        }
    }

    @Test
    void structure() throws Exception {
        final String code = "S" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            // Both structures hang under UNIV with the same labels and differ only in code and
            // state, so any difference in the lookups comes from the state.
            final DefaultstructureDB ufr = nouvelleStructure(ctx, code, "0003");
            final DefaultstructureDB brouillon = nouvelleStructure(ctx, code + "B", "0001");
            try {
                // UNIV comes from the referentiel data named above, not from this test.
                assertEquals("Université", Structure.renvoyerItemStructure("UNIV", "0").getLibelleLong());
                assertEquals("UFR de sciences", Structure.renvoyerItemStructure(code, "0").getLibelleAffichable());
                // The structures were added in language 0, so language 1 gives an empty label.
                assertEquals("", Structure.renvoyerItemStructure(code, "1").getLibelleAffichable());
                // a structure that is not online is not shown
                assertEquals("", Structure.renvoyerItemStructure(code + "B", "0").getLibelleAffichable());
                // Three codes give two labels joined by a semicolon: the state-0001 structure is
                // left out.
                assertEquals("UFR de sciences;Université", Structure.getLibelleAffichable(code + ";" + code + "B;UNIV", "0"));
                // With false as last argument, the attachment label is the short label Sciences.
                assertEquals("Sciences", Structure.getLibelleRattachement(ctx, code, "0", false));
                // The new structure is attached directly to UNIV, so its first-level structure is
                // UNIV and its label is Université.
                assertEquals("Université", Structure.getLibelleStructurePremierNiveau(ctx, code, "0"));

                final Hashtable<String, String> premierNiveau = Structure.getListeStructuresPremierNiveau("0", true);
                assertEquals("Université", premierNiveau.get("UNIV"));
                // A structure attached under UNIV is not itself in the first-level list.
                assertFalse(premierNiveau.containsKey(code));
            } finally {
                ufr.delete();
                brouillon.delete();
            }
        }
    }

    /**
     * Adds one structure in language 0 under UNIV, with fixed short and long labels and the given
     * code and state.
     */
    private static DefaultstructureDB nouvelleStructure(final ContexteDao ctx, final String code, final String etat) throws Exception {
        final DefaultstructureDB structure = new DefaultstructureDB();
        structure.setCtx(ctx);
        structure.setCode(code);
        structure.setLangue("0");
        structure.setEtatObjet(etat);
        structure.setLibelleCourt("Sciences");
        structure.setLibelleLong("UFR de sciences");
        structure.setCodeRattachement("UNIV");
        structure.add();
        return structure;
    }
}

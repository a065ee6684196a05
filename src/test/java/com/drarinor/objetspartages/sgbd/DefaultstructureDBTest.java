/*
 * Exercises DefaultstructureDB against the settings database through a ContexteDao: add writes a
 * row and fills the generated id, retrieve loads by that id, update writes changed fields, and
 * select takes a SQL suffix on alias T1 and is walked with nextItem. With the optimized flags in
 * the context's datas, select returns -1 instead of a count and loads only id, code and language.
 * Rows get a code built from nanoTime so each select finds only the run's own rows; each object
 * needs setCtx before any call.
 */
package com.drarinor.objetspartages.sgbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;

/**
 * DEFAULTSTRUCTURE through DefaultstructureDB on the database of the settings, in the full and in
 * the optimized select.
 */
class DefaultstructureDBTest {

    @Test
    void addRetrieveUpdateSelectDelete() throws Exception {
        final String code = "TEST_" + System.nanoTime();
        // creation carries a time to the second and alerte only a day, so the equality checks
        // after retrieve show both columns keep that precision.
        final Date creation = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-15 10:20:30");
        final Date alerte = new SimpleDateFormat("yyyy-MM-dd").parse("2024-06-01");
        try (ContexteDao ctx = new ContexteDao()) {
            final DefaultstructureDB structure = new DefaultstructureDB();
            structure.setCtx(ctx);
            structure.setCode(code);
            structure.setLangue("0");
            structure.setEtatObjet("0003");
            structure.setLibelleCourt("UFR Sciences");
            structure.setIdPhoto(12L);
            structure.setDateCreation(creation);
            structure.setDateAlerte(alerte);
            // add writes the row and sets idDefaultstructure on the same object.
            structure.add();
            final Long id = structure.getIdDefaultstructure();
            assertNotNull(id);

            final DefaultstructureDB lue = new DefaultstructureDB();
            lue.setCtx(ctx);
            lue.setIdDefaultstructure(id);
            lue.retrieve();
            assertEquals(code, lue.getCode());
            assertEquals("UFR Sciences", lue.getLibelleCourt());
            assertEquals(Long.valueOf(12L), lue.getIdPhoto());
            assertEquals(creation, lue.getDateCreation());
            assertEquals(alerte, lue.getDateAlerte());
            // A field never set comes back null.
            assertNull(lue.getLibelleLong());

            // Only LIBELLE_LONG changes; the select below reads it back from the database.
            lue.setLibelleLong("Unité de formation et de recherche");
            lue.update();

            final DefaultstructureDB liste = new DefaultstructureDB();
            liste.setCtx(ctx);
            // select returns the number of matching rows; each nextItem then loads one row into
            // the object, and returns false once the rows run out.
            assertEquals(1, liste.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(liste.nextItem());
            assertEquals(id, liste.getIdDefaultstructure());
            assertEquals("Unité de formation et de recherche", liste.getLibelleLong());
            assertFalse(liste.nextItem());

            // optimized select: not counted, rows read as id, code and language only
            ctx.getDatas().put("optimizedObject", "1");
            ctx.getDatas().put("optimizedSelect", "1");
            ctx.getDatas().put("optimizedLimit", "1");
            final DefaultstructureDB optimisee = new DefaultstructureDB();
            optimisee.setCtx(ctx);
            // Under the flags no count is taken, so -1 is returned; nextItem still walks the rows.
            assertEquals(-1, optimisee.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(optimisee.nextItem());
            assertEquals(id, optimisee.getIdDefaultstructure());
            assertEquals(code, optimisee.getCode());
            assertEquals("0", optimisee.getLangue());
            // LIBELLE_COURT was stored but is not read in this mode.
            assertNull(optimisee.getLibelleCourt());
            assertFalse(optimisee.nextItem());

            lue.delete();
            // After delete, retrieve reports no results and a second delete reports no affected
            // rows, each as the exception's message.
            assertEquals("retrieve : METHOD_NO_RESULTS", assertThrows(Exception.class, lue::retrieve).getMessage());
            assertEquals("METHOD_AFFCTD_NOROWS", assertThrows(Exception.class, lue::delete).getMessage());
        }
    }

    /**
     * Calling retrieve on the current row of a select keeps the cursor, so the next nextItem still
     * gives the second row; then, with optimizedLimit, the same select yields one row although two
     * match.
     */
    @Test
    void retrieveDuringIterationAndOptimizedLimit() throws Exception {
        final String code = "TEST_" + System.nanoTime();
        // Ordering by id makes the first added row come first, so the second nextItem is seconde.
        final String suffixe = "WHERE T1.CODE = '" + code + "' ORDER BY T1.ID_DEFAULTSTRUCTURE";
        try (ContexteDao ctx = new ContexteDao()) {
            final DefaultstructureDB premiere = new DefaultstructureDB();
            final DefaultstructureDB seconde = new DefaultstructureDB();
            for (DefaultstructureDB structure : new DefaultstructureDB[] {premiere, seconde}) {
                structure.setCtx(ctx);
                structure.setCode(code);
                structure.setLangue("0");
                structure.add();
            }
            // finally deletes both rows even when an assertion fails.
            try {
                final DefaultstructureDB liste = new DefaultstructureDB();
                liste.setCtx(ctx);
                assertEquals(2, liste.select(suffixe));
                assertTrue(liste.nextItem());
                liste.retrieve();
                assertTrue(liste.nextItem());
                assertEquals(seconde.getIdDefaultstructure(), liste.getIdDefaultstructure());
                assertFalse(liste.nextItem());

                ctx.getDatas().put("optimizedObject", "1");
                ctx.getDatas().put("optimizedSelect", "1");
                ctx.getDatas().put("optimizedLimit", "1");
                // The count is -1 and, with optimizedLimit set, only one of the two matching rows
                // comes back.
                assertEquals(-1, liste.select(suffixe));
                assertTrue(liste.nextItem());
                assertFalse(liste.nextItem());
            } finally {
                premiere.delete();
                seconde.delete();
            }
        }
    }
}

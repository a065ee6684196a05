/*
 * Exercises AssociationetudiantDB against the database through one ContexteDao per test, which
 * try-with-resources closes. The first test walks a single row through add, retrieve, update,
 * select, optimized select and delete. The second adds two rows that share a code, then checks a
 * retrieve made mid-iteration and the optimized read flags. Those flags are keys put in
 * ctx.getDatas(), and they stay set for every later call on the same context.
 */
package com.quanetra.objetspartages.sgbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;

/**
 * ASSOCIATIONETUDIANT through AssociationetudiantDB on the database of the settings, in the full
 * and in the optimized select.
 */
class AssociationetudiantDBTest {

    @Test
    void addRetrieveUpdateSelectDelete() throws Exception {
        // The nanoTime suffix makes the code unique per run, so each WHERE on T1.CODE matches only
        // rows this test added.
        final String code = "TEST_" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            final AssociationetudiantDB association = new AssociationetudiantDB();
            association.setCtx(ctx);
            association.setCode(code);
            association.setLangue("0");
            association.setNom("Bureau des arts");
            association.setPlanAcces(7L);
            association.setDateCreation(Date.valueOf("2024-03-15"));
            association.add();
            // add is expected to fill in the generated id on the same object.
            final Long id = association.getIdAssociationetudiant();
            assertNotNull(id);

            // A fresh instance that holds only the id, so the values checked below must come from
            // the database rather than from setters.
            final AssociationetudiantDB lue = new AssociationetudiantDB();
            lue.setCtx(ctx);
            lue.setIdAssociationetudiant(id);
            lue.retrieve();
            assertEquals(code, lue.getCode());
            assertEquals("Bureau des arts", lue.getNom());
            assertEquals(Long.valueOf(7L), lue.getPlanAcces());
            assertEquals(Date.valueOf("2024-03-15"), lue.getDateCreation());

            lue.setActivites("Concerts et expositions");
            lue.update();

            final AssociationetudiantDB liste = new AssociationetudiantDB();
            liste.setCtx(ctx);
            // select returns the number of matching rows, and nextItem steps through them, so
            // exactly one step succeeds.
            assertEquals(1, liste.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(liste.nextItem());
            assertEquals(id, liste.getIdAssociationetudiant());
            assertEquals("Concerts et expositions", liste.getActivites());
            assertFalse(liste.nextItem());

            // optimized select: not counted, rows read as id, code and language only
            ctx.getDatas().put("optimizedObject", "1");
            ctx.getDatas().put("optimizedSelect", "1");
            // The limit is given with surrounding spaces and is still expected to be accepted.
            ctx.getDatas().put("optimizedLimit", " 1 ");
            final AssociationetudiantDB optimisee = new AssociationetudiantDB();
            optimisee.setCtx(ctx);
            // With both optimizedObject and optimizedSelect set, select returns -1 instead of a
            // count, and only id, code and language are read, which leaves the name null.
            assertEquals(-1, optimisee.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(optimisee.nextItem());
            assertEquals(id, optimisee.getIdAssociationetudiant());
            assertEquals(code, optimisee.getCode());
            assertNull(optimisee.getNom());
            assertFalse(optimisee.nextItem());

            ctx.getDatas().put("optimizedLimit", "dix");
            // The suffix is null here; the failure comes from the non-numeric limit "dix".
            assertEquals("SELECT_FAILED", assertThrows(Exception.class, () -> optimisee.select(null)).getMessage());

            lue.delete();
            // After a delete, retrieve finds nothing, and a second delete reports that no row was
            // affected.
            assertEquals("retrieve : METHOD_NO_RESULTS", assertThrows(Exception.class, lue::retrieve).getMessage());
            assertEquals("METHOD_AFFCTD_NOROWS", assertThrows(Exception.class, lue::delete).getMessage());
        }
    }

    @Test
    void retrieveDuringIterationTimeOfDayAndOptimizedReads() throws Exception {
        final String code = "TEST_" + System.nanoTime();
        // Ordering by id gives the fixed row order that the later checks on the second row rely
        // on.
        final String suffixe = "WHERE T1.CODE = '" + code + "' ORDER BY T1.ID_ASSOCIATIONETUDIANT";
        final Timestamp creation = Timestamp.valueOf("2024-03-15 10:20:30");
        try (ContexteDao ctx = new ContexteDao()) {
            final AssociationetudiantDB premiere = new AssociationetudiantDB();
            final AssociationetudiantDB seconde = new AssociationetudiantDB();
            for (AssociationetudiantDB association : new AssociationetudiantDB[] {premiere, seconde}) {
                association.setCtx(ctx);
                association.setCode(code);
                association.setLangue("0");
                association.setNom("Bureau des sports");
                // The Date is built from the Timestamp's milliseconds, so it carries the time of
                // day 10:20:30, not just the date.
                association.setDateCreation(new Date(creation.getTime()));
                association.add();
            }
            // The finally block removes both rows even when an assertion fails.
            try {
                final AssociationetudiantDB liste = new AssociationetudiantDB();
                liste.setCtx(ctx);
                assertEquals(2, liste.select(suffixe));
                assertTrue(liste.nextItem());
                // a retrieve during the iteration leaves its cursor in place, and keeps the time of day
                liste.retrieve();
                assertEquals(creation.getTime(), liste.getDateCreation().getTime());
                assertTrue(liste.nextItem());
                assertEquals(seconde.getIdAssociationetudiant(), liste.getIdAssociationetudiant());
                assertFalse(liste.nextItem());

                // optimizedSelect alone: the full select, read as such
                ctx.getDatas().put("optimizedSelect", "1");
                // optimizedSelect without optimizedObject still counts the rows (2) and fills
                // every column.
                assertEquals(2, liste.select(suffixe));
                assertTrue(liste.nextItem());
                assertEquals(code, liste.getCode());
                assertEquals("0", liste.getLangue());

                // the optimized select fetches optimizedLimit rows
                ctx.getDatas().put("optimizedObject", "1");
                // A limit of 1 caps the fetch, so only one of the two matching rows is iterated.
                ctx.getDatas().put("optimizedLimit", "1");
                assertEquals(-1, liste.select(suffixe));
                assertTrue(liste.nextItem());
                assertFalse(liste.nextItem());
            } finally {
                // The original objects still hold the ids that add gave them, so each delete
                // targets its own row.
                premiere.delete();
                seconde.delete();
            }
        }
    }
}

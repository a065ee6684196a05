/*
 * Runs one FichiergwDB row through add, retrieve, update, select and delete, with every object
 * sharing the same ContexteDao. The add gives the id that a second object uses to read the row
 * back. That second object then changes the row, and a third object finds it by code through the
 * select count and the nextItem cursor. After delete, both retrieve and a second delete fail with
 * named messages.
 */
package com.drarinor.collaboratif.sgbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;

/**
 * FICHIERGW through FichiergwDB on the database of the settings.
 */
class FichiergwDBTest {

    @Test
    void addRetrieveUpdateSelectDelete() throws Exception {
        // The nanoTime suffix keeps the code different from rows left by earlier runs, so the
        // select on CODE below can expect exactly one row.
        final String code = "TEST_" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            final FichiergwDB fichier = new FichiergwDB();
            fichier.setCtx(ctx);
            fichier.setCode(code);
            fichier.setNomFichierJoint("rapport.pdf");
            fichier.setDateVersion(Date.valueOf("2024-03-15"));
            fichier.setCommentaireVersion("première version");
            fichier.add();
            final Long id = fichier.getIdFichiergw();
            assertNotNull(id);

            final FichiergwDB lu = new FichiergwDB();
            // This object holds only the context and the id before retrieve, so every value
            // checked next comes from the stored row.
            lu.setParam(ctx, "");
            lu.setIdFichiergw(id);
            lu.retrieve();
            assertEquals(code, lu.getCode());
            assertEquals("rapport.pdf", lu.getNomFichierJoint());
            assertEquals(Date.valueOf("2024-03-15"), lu.getDateVersion());
            assertEquals("première version", lu.getCommentaireVersion());

            lu.setEtat("0003");
            lu.update();

            final FichiergwDB liste = new FichiergwDB();
            liste.setCtx(ctx);
            // select returns the number of matching rows, and each nextItem call loads the next
            // one into the object's getters until none is left.
            assertEquals(1, liste.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(liste.nextItem());
            assertEquals(id, liste.getIdFichiergw());
            assertEquals("0003", liste.getEtat());
            assertFalse(liste.nextItem());

            lu.delete();
            // Once the row is gone, retrieve on the same id throws an exception whose message
            // contains METHOD_NO_RESULTS.
            final Exception absent = assertThrows(Exception.class, lu::retrieve);
            assertTrue(absent.getMessage().contains("METHOD_NO_RESULTS"));
            // A second delete finds no row to remove and reports exactly METHOD_AFFCTD_NOROWS.
            assertEquals("METHOD_AFFCTD_NOROWS", assertThrows(Exception.class, lu::delete).getMessage());
        }
    }
}

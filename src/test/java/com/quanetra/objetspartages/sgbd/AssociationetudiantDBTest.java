package com.quanetra.objetspartages.sgbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Date;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;

/**
 * ASSOCIATIONETUDIANT through AssociationetudiantDB on the database of the settings, in the full
 * and in the optimized select.
 */
class AssociationetudiantDBTest {

    @Test
    void addRetrieveUpdateSelectDelete() throws Exception {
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
            final Long id = association.getIdAssociationetudiant();
            assertNotNull(id);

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
            assertEquals(1, liste.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(liste.nextItem());
            assertEquals(id, liste.getIdAssociationetudiant());
            assertEquals("Concerts et expositions", liste.getActivites());
            assertFalse(liste.nextItem());

            // optimized select: not counted, rows read as id, code and language only
            ctx.getDatas().put("optimizedObject", "1");
            ctx.getDatas().put("optimizedSelect", "1");
            ctx.getDatas().put("optimizedLimit", " 1 ");
            final AssociationetudiantDB optimisee = new AssociationetudiantDB();
            optimisee.setCtx(ctx);
            assertEquals(-1, optimisee.select("WHERE T1.CODE = '" + code + "'"));
            assertTrue(optimisee.nextItem());
            assertEquals(id, optimisee.getIdAssociationetudiant());
            assertEquals(code, optimisee.getCode());
            assertNull(optimisee.getNom());
            assertFalse(optimisee.nextItem());

            ctx.getDatas().put("optimizedLimit", "dix");
            assertEquals("SELECT_FAILED", assertThrows(Exception.class, () -> optimisee.select(null)).getMessage());

            lue.delete();
            assertEquals("retrieve : METHOD_NO_RESULTS", assertThrows(Exception.class, lue::retrieve).getMessage());
            assertEquals("METHOD_AFFCTD_NOROWS", assertThrows(Exception.class, lue::delete).getMessage());
        }
    }
}

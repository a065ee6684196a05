/*
 * Checks PreferencesDB on the settings database: a preference is added for a user code made unique
 * with nanoTime, read back by id, its value changed from 2 to 3, found again by a select on that
 * user code, and deleted. Every DB object here shares one ContexteDao through setCtx.
 */
package com.drarinor.objetspartages.sgbd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;

/**
 * PREFERENCES through PreferencesDB on the database of the settings.
 */
class PreferencesDBTest {

    @Test
    void addRetrieveUpdateSelectDelete() throws Exception {
        final String utilisateur = "user" + System.nanoTime();
        try (ContexteDao ctx = new ContexteDao()) {
            final PreferencesDB preference = new PreferencesDB();
            preference.setCtx(ctx);
            preference.setCodeUtilisateur(utilisateur);
            preference.setService("portlet");
            preference.setType("layout");
            preference.setNom("colonnes");
            preference.setValeur("2");
            // add writes the row and sets idPreferences on the same object.
            preference.add();
            final Long id = preference.getIdPreferences();
            assertNotNull(id);

            final PreferencesDB lue = new PreferencesDB();
            lue.setCtx(ctx);
            lue.setIdPreferences(id);
            lue.retrieve();
            assertEquals(utilisateur, lue.getCodeUtilisateur());
            assertEquals("colonnes", lue.getNom());
            assertEquals("2", lue.getValeur());

            lue.setValeur("3");
            lue.update();

            final PreferencesDB liste = new PreferencesDB();
            liste.setCtx(ctx);
            // The suffix is appended to the select on alias T1; exactly one row matches since the
            // user code is new to this run.
            assertEquals(1, liste.select("WHERE T1.CODE_UTILISATEUR = '" + utilisateur + "'"));
            assertTrue(liste.nextItem());
            assertEquals(id, liste.getIdPreferences());
            assertEquals("3", liste.getValeur());
            assertFalse(liste.nextItem());

            lue.delete();
            // After delete, retrieve's message only has to contain METHOD_NO_RESULTS, while
            // delete's must equal METHOD_AFFCTD_NOROWS.
            assertTrue(assertThrows(Exception.class, lue::retrieve).getMessage().contains("METHOD_NO_RESULTS"));
            assertEquals("METHOD_AFFCTD_NOROWS", assertThrows(Exception.class, lue::delete).getMessage());
        }
    }
}

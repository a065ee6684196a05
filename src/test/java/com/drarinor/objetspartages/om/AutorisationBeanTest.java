/*
 * Creates a role with two TECH permissions and a user whose ROLES field gives that role on
 * structure STRUC1, then builds an AutorisationBean from the reloaded user. The checks look up
 * permissions by their serialized string, with and without a Perimetre. The admin user, read
 * through a static lookup, is shown to be webmaster and to hold permissions the role lacks. The
 * finally block removes the created user and role.
 */
package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.calrafen.test.Sql;
import com.drarinor.utils.ContexteDao;

/**
 * Permissions granted and refused by the roles of a user, on the database of the settings.
 */
class AutorisationBeanTest {

    @Test
    void permissionDonneeEtRefusee() throws Exception {
        // One nanoTime suffix makes the role and user codes unique for this run.
        final String suffixe = Long.toString(System.nanoTime());
        final String role = "RED_" + suffixe;
        final String code = "test_" + suffixe;
        try (ContexteDao ctx = new ContexteDao()) {
            // The role grants TECH/new with action C and TECH/gfo with an empty action.
            Sql.executer("INSERT INTO ROLE (CODE, LIBELLE, PERIMETRE, PERMISSIONS) VALUES (?, 'Rédacteur', '////', ?)", role,
                    "[TECH/new/C][TECH/gfo/]");
            final Utilisateur utilisateur = new Utilisateur();
            utilisateur.setCtx(ctx);
            utilisateur.init();
            utilisateur.setCode(code);
            utilisateur.add();
            // ROLES is written by SQL after add, so the in-memory user does not carry it until
            // selectParCode and nextItem reload the row below.
            Sql.executer("UPDATE UTILISATEUR SET ROLES = ? WHERE CODE = ?", "[" + role + ";STRUC1////]", code);
            try {
                assertTrue(utilisateur.selectParCode(code) == 1 && utilisateur.nextItem());
                // The bean reads the permissions of the reloaded user, including the role written
                // by SQL.
                final AutorisationBean autorisations = new AutorisationBean(ctx, utilisateur);

                assertFalse(autorisations.isWebMaster());
                assertTrue(autorisations.possedePermission(new PermissionBean("TECH", "new", "C")));
                // The same object with action S is refused because only C was granted.
                assertFalse(autorisations.possedePermission(new PermissionBean("TECH", "new", "S")));
                // getListePermissions is keyed by getChaineSerialisee, so a granted permission
                // with an empty action maps to a non-null entry and an ungranted one maps to null.
                assertNotNull(autorisations.getListePermissions().get(new PermissionBean("TECH", "gfo", "").getChaineSerialisee()));
                assertNull(autorisations.getListePermissions().get(new PermissionBean("TECH", "fil", "C").getChaineSerialisee()));

                // the role is given on structure STRUC1 only
                assertTrue(autorisations.possedePermission(new PermissionBean("TECH", "new", "C"),
                        new Perimetre("STRUC1", "RUB", "*", "*", "")));
                // STRUC2 differs from the STRUC1 given in ROLES, so the same permission is refused
                // on this perimeter.
                assertFalse(autorisations.possedePermission(new PermissionBean("TECH", "new", "C"),
                        new Perimetre("STRUC2", "RUB", "*", "*", "")));

                // the administrator of the schema holds every permission
                final AutorisationBean admin = new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin"));
                // Unlike the test user, admin is read with a static lookup by code rather than
                // through ctx.
                assertTrue(admin.isWebMaster());
                assertTrue(admin.possedePermission(new PermissionBean("TECH", "fil", "S"), new Perimetre("STRUC2", "", "*", "*", "")));
                assertNotNull(admin.getListePermissions().get(new PermissionBean("TECH", "new", "E").getChaineSerialisee()));
            } finally {
                utilisateur.delete();
                Sql.executer("DELETE FROM ROLE WHERE CODE = ?", role);
            }
        }
    }
}

/*
 * Checks which back-office components Composant lists for an authorisation: at least four named
 * ones for the user admin, and none for a new user with no role. The second case sets the
 * enrollment extension to inactive in the EXTENSION table and refreshes the manager. It then
 * checks that "Inscriptions" is gone, and in finally it restores the state and refreshes again.
 */
package com.calrafen.extension.module.composant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.ExtensionManager;
import com.calrafen.extension.IExtension;
import com.calrafen.test.Sql;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;

/**
 * The components that the back-office home lists, by the visibility rule of each: all of them for
 * the administrator of the schema, none for a user without role.
 */
class ComposantTest {

    private static List<String> libelles(final AutorisationBean autorisation) {
        // Maps the visible components to their labels, keeping the order in which they are listed.
        return Composant.getComposantsVisibles(autorisation).stream().map(Composant::getLibelle).collect(Collectors.toList());
    }

    @Test
    void composantsSelonLesAutorisations() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            // containsAll is used because admin may see further components as well.
            assertTrue(libelles(new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")))
                    .containsAll(List.of("Gestion des extensions", "Inscriptions", "Offre de formation CDM", "Formulaires")));
            final Utilisateur sansRole = new Utilisateur();
            // Calling init before setCode gives a user holding only default values.
            sansRole.init();
            sansRole.setCode("sansrole");
            assertEquals(List.of(), libelles(new AutorisationBean(ctx, sansRole)));
        }
    }

    @Test
    void pasDeComposantDUneExtensionInactive() throws Exception {
        final ExtensionManager manager = ExtensionHelper.getExtensionManager();
        final String etat = "UPDATE EXTENSION SET ETAT = ? WHERE ID_BEAN = ?";
        // The row is matched on ID_BEAN, not on ID_EXTENSION.
        Sql.executer(etat, IExtension.ETAT_NON_ACTIF, "enrollment");
        try (ContexteDao ctx = new ContexteDao()) {
            // The refresh makes the manager read the new state from the table.
            manager.refresh();
            assertFalse(libelles(new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin"))).contains("Inscriptions"));
        } finally {
            // The state is restored even if the assertion fails, so later tests see enrollment as
            // active.
            Sql.executer(etat, IExtension.ETAT_ACTIF, "enrollment");
            manager.refresh();
        }
    }
}

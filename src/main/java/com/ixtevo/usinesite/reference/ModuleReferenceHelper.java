package com.ixtevo.usinesite.reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Les références que les modules déclarent sur les contenus des autres (beans
 * {@link ModuleReference} de tous les contextes).
 */
public final class ModuleReferenceHelper {

    /**
     * Ajoute aux références les motifs de tous les modules, hormis ceux du module importé
     * lui-même : les motifs par code aux références par code, ceux par identifiant aux références
     * par identifiant (ignorées si nulles).
     *
     * @param idModule l'identifiant du module dont les beans sont importés
     */
    public static void addAllModules(final String idModule, final BeanReference referencesById, final BeanReference referencesByCode) {
        for (ModuleReference moduleReference : ApplicationContextManager.getAllBeansOfType(ModuleReference.class).values()) {
            moduleReference.init();
            ajouter(idModule, moduleReference.getModulesBySearchStringForCode(), referencesByCode);
            if (referencesById != null) {
                ajouter(idModule, moduleReference.getModulesBySearchStringForId(), referencesById);
            }
        }
    }

    private static void ajouter(final String idModule, final Map<String, Collection<String>> motifs, final BeanReference references) {
        for (Map.Entry<String, Collection<String>> motif : motifs.entrySet()) {
            final Collection<String> modules = new ArrayList<>(motif.getValue());
            modules.remove(idModule);
            if (!modules.isEmpty()) {
                references.addModulesBySearchString(motif.getKey(), modules);
            }
        }
    }
}

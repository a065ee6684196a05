package com.ixtevo.usinesite.reference;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Les références à mettre à jour lors d'un import : les anciennes valeurs (codes ou identifiants)
 * et celles qui les remplacent, et les motifs où les chercher (expressions au format de
 * {@link String#format} dont %1$s reçoit la valeur), chacun avec les identifiants des modules où il
 * s'applique (aucun : tous les modules).
 */
public class BeanReference {

    private final Map<String, Collection<String>> modulesBySearchString = new LinkedHashMap<>();

    private final Map<String, String> newValuesByOldValues = new LinkedHashMap<>();

    /**
     * Ajoute un motif de recherche ; les modules d'un motif déjà présent s'ajoutent aux siens.
     */
    public void addModulesBySearchString(final String searchString, final Collection<String> modules) {
        modulesBySearchString.computeIfAbsent(searchString, k -> new LinkedHashSet<>()).addAll(modules);
    }

    public void addNewValueByOldValue(final String oldValue, final String newValue) {
        newValuesByOldValues.put(oldValue, newValue);
    }

    public Map<String, Collection<String>> getModulesBySearchString() {
        return Collections.unmodifiableMap(modulesBySearchString);
    }

    public Map<String, String> getNewValuesByOldValues() {
        return Collections.unmodifiableMap(newValuesByOldValues);
    }
}

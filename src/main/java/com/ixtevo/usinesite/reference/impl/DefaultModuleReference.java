package com.ixtevo.usinesite.reference.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.calrafen.extension.module.IModule;
import com.ixtevo.usinesite.reference.ModuleReference;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Base des références d'un module : chaque sous-classe déclare dans {@link #init()} les motifs
 * où les contenus de modules (donnés par leurs identifiants) citent le code d'un contenu.
 */
public abstract class DefaultModuleReference implements ModuleReference {

    private final Map<String, Collection<String>> modulesBySearchStringForCode = new LinkedHashMap<>();

    protected DefaultModuleReference() {
    }

    /**
     * Déclare un motif où le code d'un contenu est cité, dans les modules donnés.
     */
    protected void addModulesBySearchStringForCode(final String searchString, final Collection<String> idsModules) {
        modulesBySearchStringForCode.computeIfAbsent(searchString, k -> new LinkedHashSet<>()).addAll(idsModules);
    }

    /**
     * Les modules cités par les motifs, trouvés parmi les beans de tous les contextes.
     */
    @Override
    public Collection<IModule> getModules() {
        return modulesBySearchStringForCode.values().stream().flatMap(Collection::stream).distinct()
                .map(id -> ApplicationContextManager.getEveryContextBean(id, IModule.class))
                .filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public Map<String, Collection<String>> getModulesBySearchStringForCode() {
        return modulesBySearchStringForCode;
    }

    /**
     * Aucun : les contenus de ces modules citent ceux des autres par leur code.
     */
    @Override
    public Map<String, Collection<String>> getModulesBySearchStringForId() {
        return Collections.emptyMap();
    }
}

package com.calrafen.extension.module.utils;

import java.util.ArrayList;
import java.util.Collection;

import com.calrafen.extension.module.service.ServiceContenuModule;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Les services de contenu des modules : les beans {@link ServiceContenuModule} de tous les
 * contextes.
 */
public final class ServiceContenuModuleHelper {

    /**
     * Les services de tous les contextes, leurs modules initialisés à l'appel (les registres des
     * objets et des plugins sont alors complets).
     */
    public static Collection<ServiceContenuModule> getServiceContenuModules() {
        final Collection<ServiceContenuModule> services = new ArrayList<>(
                ApplicationContextManager.getAllBeansOfType(ServiceContenuModule.class).values());
        services.forEach(ServiceContenuModule::init);
        return services;
    }
}

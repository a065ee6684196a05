package com.calrafen.extension.module;

import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Finds the modules declared in the extensions' contexts.
 */
public final class ModuleHelper {

    /**
     * The module of that id in the extension's context; null when there is none.
     */
    public static IModule getModule(final String idExtension, final String idModule) {
        return (IModule) ApplicationContextManager.getBean(idExtension, idModule);
    }
}

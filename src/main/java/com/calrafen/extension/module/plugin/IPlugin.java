package com.calrafen.extension.module.plugin;

import com.calrafen.extension.module.IModule;

/**
 * A module that plugs a treatment into the core (session, fiche, tag, toolbox, rubrique home
 * page): the core finds the plugins of a kind among the beans of every context.
 */
public interface IPlugin extends IModule {
}

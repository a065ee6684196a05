package com.ixtevo.fil.module;

import com.calrafen.extension.module.DefaultModuleImpl;

/**
 * Le module des listes manuelles (bean listemanuelleModule de l'extension listemanuelle) : son
 * plugin de recherche donne les classes des fiches qu'une liste peut contenir.
 */
public class ModuleFil extends DefaultModuleImpl {

    private PluginRechercheFil pluginRecherche;

    public PluginRechercheFil getPluginRecherche() {
        return pluginRecherche;
    }

    public void setPluginRecherche(final PluginRechercheFil pluginRecherche) {
        this.pluginRecherche = pluginRecherche;
    }
}

package com.ixtevo.fil.module;

import java.util.List;

import com.calrafen.extension.module.DefaultModuleImpl;

/**
 * La recherche des fiches à mettre dans une liste manuelle : les classes des fiches qu'elle
 * propose.
 */
public class PluginRechercheFil extends DefaultModuleImpl {

    private List<String> classes;

    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(final List<String> classes) {
        this.classes = classes;
    }
}

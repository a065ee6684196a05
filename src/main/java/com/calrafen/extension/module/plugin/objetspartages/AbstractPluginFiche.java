package com.calrafen.extension.module.plugin.objetspartages;

import java.util.List;

import com.calrafen.extension.module.DefaultModuleImpl;

/**
 * Un plugin de fiche déclaré comme bean : les classes de fiches auxquelles il s'applique et les
 * classes de ses objets sont des propriétés du bean.
 */
public abstract class AbstractPluginFiche extends DefaultModuleImpl implements IPluginFiche {

    private List<String> classes;

    private List<String> objets;

    @Override
    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(final List<String> classes) {
        this.classes = classes;
    }

    @Override
    public List<String> getObjets() {
        return objets;
    }

    public void setObjets(final List<String> objets) {
        this.objets = objets;
    }

    @Override
    public boolean isActive(final String classe) {
        return classes == null || classes.contains(classe);
    }
}

package com.calrafen.extension.module.bean;

import java.io.Serializable;

/**
 * Un objet exporté d'un plugin de fiche : son bean et le nom de la classe de l'objet.
 */
public class PluginFicheBeanExport<T extends Serializable> extends AbstractBeanExport<T> {

    private static final long serialVersionUID = -3010339556000262262L;

    private String classeObjet;

    public String getClasseObjet() {
        return classeObjet;
    }

    public void setClasseObjet(final String classeObjet) {
        this.classeObjet = classeObjet;
    }
}

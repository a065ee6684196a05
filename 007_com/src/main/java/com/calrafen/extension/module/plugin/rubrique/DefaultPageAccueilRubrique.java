/*
 * Abstract base for section home page plugins. It stores the section type, the back-office and
 * front-office entry paths, the bean class name and an internal flag as plain fields, which are
 * filled through setters and read back through the interface getters. Subclasses must supply the
 * prepare and process steps of the main screen.
 */
package com.calrafen.extension.module.plugin.rubrique;

import com.calrafen.extension.module.DefaultModuleImpl;

import java.io.Serializable;
import java.util.Map;

public abstract class DefaultPageAccueilRubrique extends DefaultModuleImpl implements IPageAccueilRubrique, Serializable {

    private static final long       serialVersionUID   = -9174663209559535271L;

	/**
	 * Each string field starts as an empty string rather than null, so the getters return an empty
	 * string until the matching setter is called.
	 */
	String typeRubrique = "";
    String pathSaisieBo = "";
    String pathSaisieFo = "";
    String classeBeanPageAccueil = "";
    /**
     * Defaults to true, and isInterne returns this stored value whatever bean it is given.
     */
    boolean interne = true;


    @Override
    public String getTypeRubrique() {
        return typeRubrique;
    }

    @Override
    public String getPathSaisieBO() {
        return pathSaisieBo;
    }

    @Override
    public String getPathSaisieFO() {
        return pathSaisieFo;
    }

    public void setPathSaisieBo(String pathSaisieBo) {
        this.pathSaisieBo = pathSaisieBo;
    }

    public void setPathSaisieFo(String pathSaisieFo) {
        this.pathSaisieFo = pathSaisieFo;
    }

    public void setTypeRubrique(String typeRubrique) {
        this.typeRubrique = typeRubrique;
    }

    /**
     * Ne pas oublier d'écraser les méthodes {@link #preparerPRINCIPAL(Map, BeanPageAccueil)} si l'on surcharge
     * {@link #traiterPRINCIPAL(Map, BeanPageAccueil)} et vice-versa
     */
    @Override
    public abstract void preparerPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueil bean) throws Exception;

    /**
     * Ne pas oublier d'écraser les méthodes {@link #preparerPRINCIPAL(Map, BeanPageAccueil)} si l'on surcharge
     * {@link #traiterPRINCIPAL(Map, BeanPageAccueil)} et vice-versa
     */
    @Override
    public abstract void traiterPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueil bean) throws Exception;

    @Override
    public String getClasseBeanPageAccueil() {
        return classeBeanPageAccueil;
    }

    public void setClasseBeanPageAccueil(String classeBeanPageAccueil) {
        this.classeBeanPageAccueil = classeBeanPageAccueil;
    }

    /**
     * The bean argument is ignored, so every page of this plugin reports the same internal flag.
     */
    @Override
    public boolean isInterne(BeanPageAccueil bean) {
        return this.interne;
    }

    public void setInterne(boolean interne) {
        this.interne = interne;
    }
}

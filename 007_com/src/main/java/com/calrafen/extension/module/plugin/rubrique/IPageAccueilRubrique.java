package com.calrafen.extension.module.plugin.rubrique;

import com.calrafen.extension.module.plugin.IPlugin;

import java.util.Map;

/**
 * Plugin contract for a rubrique home page type: back and front office entry paths, plus the bean
 * that carries its settings.
 */
public interface IPageAccueilRubrique extends IPlugin {

    String getTypeRubrique();

    String getPathSaisieBO();

    String getPathSaisieFO();

    /**
     *
     * Ne pas oublier d'écraser les méthodes {@link #preparerPRINCIPAL(Map, BeanPageAccueil)} si l'on surcharge
     * {@link #traiterPRINCIPAL(Map, BeanPageAccueil)} et vice-versa
     */
    void preparerPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueil bean) throws Exception;

    /**
     * Ne pas oublier d'écraser les méthodes {@link #preparerPRINCIPAL(Map, BeanPageAccueil)} si l'on surcharge
     * {@link #traiterPRINCIPAL(Map, BeanPageAccueil)} et vice-versa
     */
    void traiterPRINCIPAL(Map<String, Object> infoBean, BeanPageAccueil bean) throws Exception;

    /**
     * @return Le nom complet (package + le nom de la classe) de la classe qui implémente l'interface {@link BeanPageAccueil}
     */
    String getClasseBeanPageAccueil();

    /**
     * Takes the bean so an implementation can decide per rubrique; DefaultPageAccueilRubrique
     * ignores it.
     */
    boolean isInterne(BeanPageAccueil bean);
}

package com.calrafen.extension.module.plugin.rubrique;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Per-rubrique settings of a home page plugin. Its class is named by
 * IPageAccueilRubrique.getClasseBeanPageAccueil().
 */
public interface BeanPageAccueil {

    /**
     * Retourne l'URL où un utilisateur peut créer un objet dans la rubrique
     */
    String getUrlRubrique(String codeRubrique, String langue, boolean ampersands) throws Exception;

    /**
     * Retourne l'URL qui sert à la modification du module
     */
    String getUrlModification(String codeRubrique, String langue, boolean ampersands) throws Exception;

    /**
     * Retourne le libellé à afficher dans la page d'accueil de la rubrique
     */
    @JsonIgnore
    String getLibelleAffichable();

}

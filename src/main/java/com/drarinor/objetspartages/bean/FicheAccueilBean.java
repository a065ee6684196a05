package com.drarinor.objetspartages.bean;

/**
 * Ligne de la table FICHEACCUEIL : une page d'accueil n'a que les colonnes communes des fiches.
 */
public class FicheAccueilBean extends AbstractRestrictionFicheBean {

    private static final long serialVersionUID = 4604871926925113412L;
}

package com.drarinor.objetspartages.om;

/**
 * Un libellé de la table LIBELLE : la valeur d'un code dans une liste et une langue.
 */
public class InfosLibelle {

    private final String libelle;

    InfosLibelle(final String libelle) {
        this.libelle = libelle;
    }

    /**
     * @return le libellé du code
     */
    public String getLibelleAffichable() {
        return libelle;
    }
}

package com.calrafen.cms.objetspartages.om;

/**
 * Une fiche dont l'affichage renvoie vers une autre adresse (ex. un lien vers son URL).
 */
public interface ContentRedirect {

    /**
     * @return l'adresse vers laquelle la fiche renvoie
     */
    String getUrlRedirect();
}

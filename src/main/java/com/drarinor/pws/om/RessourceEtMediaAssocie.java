package com.drarinor.pws.om;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.Ressource;

/**
 * Un fichier d'une fiche synchronisée : la ressource qui le lie à la fiche et son média.
 */
public class RessourceEtMediaAssocie {

    private final Ressource ressource;

    private final Media media;

    public RessourceEtMediaAssocie(final Ressource ressource, final Media media) {
        this.ressource = ressource;
        this.media = media;
    }

    public Ressource getRessource() {
        return ressource;
    }

    public Media getMedia() {
        return media;
    }

    public void updateRessourceIdMedia(final Long idMedia) {
        ressource.setIdMedia(idMedia);
    }

    /**
     * Rattache la ressource à la fiche de cet identifiant : le code parent
     * "&lt;id fiche&gt;,TYPE=..." garde son type.
     */
    public void updateRessourceCodeParent(final Long idFiche) {
        final String codeParent = StringUtils.defaultString(ressource.getCodeParent());
        ressource.setCodeParent(idFiche + (codeParent.contains(",") ? codeParent.substring(codeParent.indexOf(',')) : ""));
    }
}

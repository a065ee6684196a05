package com.drarinor.objetspartages.bean;

import java.io.Serializable;

/**
 * Un fichier joint à un contenu (table RESSOURCE) : le média du fichier et ce à quoi il est
 * joint.
 */
public class RessourceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idRessource = null;

    private Long idMedia = null;

    private String codeParent = null;

    private String etat = null;

    public Long getIdRessource() {
        return idRessource;
    }

    public void setIdRessource(final Long idRessource) {
        this.idRessource = idRessource;
    }

    /**
     * @return l'identifiant du média du fichier
     */
    public Long getIdMedia() {
        return idMedia;
    }

    public void setIdMedia(final Long idMedia) {
        this.idMedia = idMedia;
    }

    /**
     * @return ce à quoi le fichier est joint : "&lt;id&gt;,TYPE=&lt;type&gt;"
     */
    public String getCodeParent() {
        return codeParent;
    }

    public void setCodeParent(final String codeParent) {
        this.codeParent = codeParent;
    }

    /**
     * @return "0" déposé, pas encore enregistré avec son contenu ; "1" enregistré ; "2" retiré, pas encore enregistré
     */
    public String getEtat() {
        return etat;
    }

    public void setEtat(final String etat) {
        this.etat = etat;
    }
}

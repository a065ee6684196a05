package com.drarinor.objetspartages.bean;

import java.io.Serializable;

/**
 * Une publication de fiche dans une autre rubrique (table RUBRIQUEPUBLICATION), par son
 * identifiant.
 */
public class RubriquepublicationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idRubriquepublication = null;

    public Long getIdRubriquepublication() {
        return idRubriquepublication;
    }

    public void setIdRubriquepublication(final Long idRubriquepublication) {
        this.idRubriquepublication = idRubriquepublication;
    }
}

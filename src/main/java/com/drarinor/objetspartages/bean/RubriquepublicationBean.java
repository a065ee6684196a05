package com.drarinor.objetspartages.bean;

import java.io.Serializable;

/**
 * Une publication de fiche dans une autre rubrique (table RUBRIQUEPUBLICATION) : le code de la
 * fiche d'origine et la rubrique où elle paraît aussi.
 */
public class RubriquepublicationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idRubriquepublication = null;

    private String codeFicheOrig = null;

    private String rubriqueDest = null;

    public Long getIdRubriquepublication() {
        return idRubriquepublication;
    }

    public void setIdRubriquepublication(final Long idRubriquepublication) {
        this.idRubriquepublication = idRubriquepublication;
    }

    public String getCodeFicheOrig() {
        return codeFicheOrig;
    }

    public void setCodeFicheOrig(final String codeFicheOrig) {
        this.codeFicheOrig = codeFicheOrig;
    }

    /**
     * @return le code de la rubrique où la fiche est publiée
     */
    public String getRubriqueDest() {
        return rubriqueDest;
    }

    public void setRubriqueDest(final String rubriqueDest) {
        this.rubriqueDest = rubriqueDest;
    }
}

package com.drarinor.objetspartages.bean;

import java.io.Serializable;

/**
 * Une publication de fiche dans une autre rubrique (table RUBRIQUEPUBLICATION) : la fiche
 * d'origine (code d'objet, code, langue) et la rubrique où elle paraît aussi.
 */
public class RubriquepublicationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idRubriquepublication = null;

    private String typeFicheOrig = null;

    private String codeFicheOrig = null;

    private String langueFicheOrig = null;

    private String rubriqueDest = null;

    public Long getIdRubriquepublication() {
        return idRubriquepublication;
    }

    public void setIdRubriquepublication(final Long idRubriquepublication) {
        this.idRubriquepublication = idRubriquepublication;
    }

    /**
     * @return le code d'objet de la fiche publiée
     */
    public String getTypeFicheOrig() {
        return typeFicheOrig;
    }

    public void setTypeFicheOrig(final String typeFicheOrig) {
        this.typeFicheOrig = typeFicheOrig;
    }

    public String getCodeFicheOrig() {
        return codeFicheOrig;
    }

    public void setCodeFicheOrig(final String codeFicheOrig) {
        this.codeFicheOrig = codeFicheOrig;
    }

    public String getLangueFicheOrig() {
        return langueFicheOrig;
    }

    public void setLangueFicheOrig(final String langueFicheOrig) {
        this.langueFicheOrig = langueFicheOrig;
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

/*
 * Serializable holder for one filled-in form record: a Long id plus three strings, each starting
 * null and reached through plain getters and setters with no checks. FormulaireBeanExport keys a
 * map of these by Long, and ServiceFormulaireBeanReference reads each entry's id as text to map it
 * to "0".
 */
package com.ixtevo.formulaire.bean;

import java.io.Serializable;

/**
 * Contient les informations sur les formulaires remplis en front office sur une fiche
 */
public class ContenuformulaireBean implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable across builds as long as the
     * fields stay the same.
     */
    private static final long serialVersionUID = -1485073610531484896L;

    protected Long idContenuformulaire = null;
    protected String codeFormulaire = null;
    protected String codeUnique = null;
    protected String instance = null;

    public Long getIdContenuformulaire() {
        return idContenuformulaire;
    }

    public void setIdContenuformulaire(Long idContenuformulaire) {
        this.idContenuformulaire = idContenuformulaire;
    }

    public String getCodeFormulaire() {
        return codeFormulaire;
    }

    public void setCodeFormulaire(String codeFormulaire) {
        this.codeFormulaire = codeFormulaire;
    }

    public String getCodeUnique() {
        return codeUnique;
    }

    public void setCodeUnique(String codeUnique) {
        this.codeUnique = codeUnique;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }
}

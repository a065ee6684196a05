/*
 * Holds one site form as plain properties. Every field starts null. TraitementFormulaire parses
 * the model text as properties for the fields, action and mail. It reads the enregistrementUnique
 * flag to decide whether each logged-in user keeps a single answer.
 */
package com.ixtevo.formulaire.bean;

import java.io.Serializable;

/**
 * Un formulaire du site (table FORMULAIRE) : son code, son titre, son modèle (les champs, l'action
 * et l'adresse de l'envoi) et s'il ne garde qu'une réponse par utilisateur.
 */
public class FormulaireBean implements Serializable {

    /**
     * Serialized beans stay compatible only while this value is unchanged.
     */
    private static final long serialVersionUID = 5622014385409722245L;

    protected Long idFormulaire = null;

    /**
     * TraitementFormulaire looks a form up by this code, and it is sent back in the hidden
     * CODE_FORMULAIRE field.
     */
    protected String code = null;

    protected String titre = null;

    /**
     * Only the exact string "1" turns on one answer per logged-in user. Null or any other value
     * keeps forms open to repeated answers.
     */
    protected String enregistrementUnique = null;

    protected String codeRubrique = null;

    protected String codeRattachement = null;

    /**
     * Loaded with Properties.load; lireProprietes reads a null model as an empty text, so the form
     * has no fields.
     */
    protected String modele = null;

    public Long getIdFormulaire() {
        return idFormulaire;
    }

    public void setIdFormulaire(final Long idFormulaire) {
        this.idFormulaire = idFormulaire;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(final String titre) {
        this.titre = titre;
    }

    public String getEnregistrementUnique() {
        return enregistrementUnique;
    }

    public void setEnregistrementUnique(final String enregistrementUnique) {
        this.enregistrementUnique = enregistrementUnique;
    }

    public String getCodeRubrique() {
        return codeRubrique;
    }

    public void setCodeRubrique(final String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public String getCodeRattachement() {
        return codeRattachement;
    }

    public void setCodeRattachement(final String codeRattachement) {
        this.codeRattachement = codeRattachement;
    }

    public String getModele() {
        return modele;
    }

    public void setModele(final String modele) {
        this.modele = modele;
    }
}

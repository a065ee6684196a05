/*
 * Carries the columns of one newsletter template row as plain properties, each with a getter and a
 * setter and no logic. The fields are protected so subclasses can read them directly. Being
 * Serializable, the object and its fields can be written out and read back whole.
 */
package com.ixtevo.newsletter.bean;

import java.io.Serializable;

/**
 * Les données d'un modèle de lettre d'information (une ligne de la table MODELEMAIL).
 */
public class ModelemailBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 4093116244375386370L;

    protected Long idModelemail;

    protected String type;

    /**
     * Modelemail.select filters on this value and uses ETAT_MODELE ("0") when no state is given.
     */
    protected String etat;

    /**
     * The field has an underscore name, while its accessors are getPublicInterne and
     * setPublicInterne, so tools that go by accessors see a property called publicInterne.
     */
    protected String public_interne;

    protected String numero;

    /**
     * Modelemail.select matches this with LIKE, with % on both sides of the given word, and orders
     * results by it.
     */
    protected String intitule;

    protected String codeResponsables;

    protected String objet;

    /**
     * Holds the paragraphs as text of the form [paragraphe;row;column;width]text[/paragraphe].
     * Modelemail.getParagraphes parses it, and setParagraphes writes it back in the same form.
     */
    protected String contenu;

    /**
     * RenderModeleMail renders the footer after the paragraphs only when it is not blank.
     */
    protected String pied;

    /**
     * RenderModeleMail falls back to this when the request has no CODE_RUBRIQUE, and uses it to
     * choose the site whose newsletter style is applied.
     */
    protected String codeRubrique;

    protected String codeRattachement;

    /**
     * Media id of a banner. RenderModeleMail looks it up with Media.getMedia and adds an image row
     * only when that media has a URL; Modelemail.init sets it to 0.
     */
    protected Long idBandeauBas;

    protected Long idBandeauHaut;

    /**
     * Modelemail.getListeModelesParUtilisateur searches this text for "/group]" for each of the
     * user's groups.
     */
    protected String diffusionPublicVise;

    /**
     * The same method passes this through Chaine.getVecteurPointsVirgules and checks whether the
     * result contains the user's code.
     */
    protected String utilisateursVises;

    protected String formatEnvoi;

    protected String actionInscription;

    public Long getIdModelemail() {
        return idModelemail;
    }

    public void setIdModelemail(final Long idModelemail) {
        this.idModelemail = idModelemail;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(final String etat) {
        this.etat = etat;
    }

    public String getPublicInterne() {
        return public_interne;
    }

    public void setPublicInterne(final String public_interne) {
        this.public_interne = public_interne;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(final String numero) {
        this.numero = numero;
    }

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(final String intitule) {
        this.intitule = intitule;
    }

    public String getCodeResponsables() {
        return codeResponsables;
    }

    public void setCodeResponsables(final String codeResponsables) {
        this.codeResponsables = codeResponsables;
    }

    public String getObjet() {
        return objet;
    }

    public void setObjet(final String objet) {
        this.objet = objet;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(final String contenu) {
        this.contenu = contenu;
    }

    public String getPied() {
        return pied;
    }

    public void setPied(final String pied) {
        this.pied = pied;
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

    public Long getIdBandeauBas() {
        return idBandeauBas;
    }

    public void setIdBandeauBas(final Long idBandeauBas) {
        this.idBandeauBas = idBandeauBas;
    }

    public Long getIdBandeauHaut() {
        return idBandeauHaut;
    }

    public void setIdBandeauHaut(final Long idBandeauHaut) {
        this.idBandeauHaut = idBandeauHaut;
    }

    public String getDiffusionPublicVise() {
        return diffusionPublicVise;
    }

    public void setDiffusionPublicVise(final String diffusionPublicVise) {
        this.diffusionPublicVise = diffusionPublicVise;
    }

    public String getUtilisateursVises() {
        return utilisateursVises;
    }

    public void setUtilisateursVises(final String utilisateursVises) {
        this.utilisateursVises = utilisateursVises;
    }

    public String getFormatEnvoi() {
        return formatEnvoi;
    }

    public void setFormatEnvoi(final String formatEnvoi) {
        this.formatEnvoi = formatEnvoi;
    }

    public String getActionInscription() {
        return actionInscription;
    }

    public void setActionInscription(final String actionInscription) {
        this.actionInscription = actionInscription;
    }
}

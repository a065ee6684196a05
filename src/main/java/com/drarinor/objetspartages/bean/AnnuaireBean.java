/*
 * Holds the ANNUAIRE columns on top of the restriction and shared fiche columns, as protected
 * fields whose getters and setters store values unchanged. It declares no id accessor of its own,
 * unlike DefaultstructureBean, so the row id is reached only through the inherited getId and
 * setId.
 */
package com.drarinor.objetspartages.bean;

import java.util.Date;

/**
 * Fields of a directory (ANNUAIRE) fiche, read and written by AnnuaireDAO.
 */
public class AnnuaireBean extends AbstractRestrictionFicheBean {

    /**
     * This UID is separate from the parents' UIDs, and changing it alone is enough to make stored
     * instances of this class unreadable.
     */
    private static final long serialVersionUID = -4419310528623606218L;

    /**
     * A mutable Date handed out and taken in by reference, like the inherited dates, so changes
     * made through a returned instance reach this bean.
     */
    protected Date dateNaissance;
    protected String civilite;
    protected String nom;
    protected String prenom;
    /**
     * photo holds a number rather than text; it is null when unset, and unboxing it then throws
     * NullPointerException.
     */
    protected Long photo;
    protected String typePopulation;
    protected String fonction;
    protected String corps;
    protected String discipline;
    protected String disciplineEnseignee;
    protected String themeRecherche;
    /**
     * adresse, adresseMail, complements and codeRattachementAutres are declared again in
     * DefaultstructureBean rather than inherited from a shared parent, so a change to one class
     * does not carry over to the other.
     */
    protected String adresse;
    protected String adresseMail;
    protected String codeStructure;
    protected String rattachementBandeau;
    /**
     * The numbered sets bureau1/telephone1/telecopie1 and bureau2/telephone2/telecopie2 are
     * independent; nothing requires the first set to be filled before the second.
     */
    protected String bureau1;
    protected String telephone1;
    protected String telecopie1;
    protected String bureau2;
    protected String telephone2;
    protected String telecopie2;
    protected String adresseSitePerso;
    protected String cv;
    protected String complements;
    /**
     * listeRouge is kept as a String; this bean neither checks nor normalises its value, so any
     * comparison of it is up to callers.
     */
    protected String listeRouge;
    /**
     * This field is separate from the inherited codeRattachement, and setting one leaves the other
     * unchanged.
     */
    protected String codeRattachementAutres;

    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(final Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(final String civilite) {
        this.civilite = civilite;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(final String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(final String prenom) {
        this.prenom = prenom;
    }

    public Long getPhoto() {
        return photo;
    }

    /**
     * Accepts null, which clears the stored value.
     */
    public void setPhoto(final Long photo) {
        this.photo = photo;
    }

    public String getTypePopulation() {
        return typePopulation;
    }

    public void setTypePopulation(final String typePopulation) {
        this.typePopulation = typePopulation;
    }

    public String getFonction() {
        return fonction;
    }

    public void setFonction(final String fonction) {
        this.fonction = fonction;
    }

    public String getCorps() {
        return corps;
    }

    public void setCorps(final String corps) {
        this.corps = corps;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(final String discipline) {
        this.discipline = discipline;
    }

    public String getDisciplineEnseignee() {
        return disciplineEnseignee;
    }

    public void setDisciplineEnseignee(final String disciplineEnseignee) {
        this.disciplineEnseignee = disciplineEnseignee;
    }

    public String getThemeRecherche() {
        return themeRecherche;
    }

    public void setThemeRecherche(final String themeRecherche) {
        this.themeRecherche = themeRecherche;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(final String adresse) {
        this.adresse = adresse;
    }

    public String getAdresseMail() {
        return adresseMail;
    }

    public void setAdresseMail(final String adresseMail) {
        this.adresseMail = adresseMail;
    }

    public String getCodeStructure() {
        return codeStructure;
    }

    public void setCodeStructure(final String codeStructure) {
        this.codeStructure = codeStructure;
    }

    public String getRattachementBandeau() {
        return rattachementBandeau;
    }

    public void setRattachementBandeau(final String rattachementBandeau) {
        this.rattachementBandeau = rattachementBandeau;
    }

    public String getBureau1() {
        return bureau1;
    }

    public void setBureau1(final String bureau1) {
        this.bureau1 = bureau1;
    }

    public String getTelephone1() {
        return telephone1;
    }

    public void setTelephone1(final String telephone1) {
        this.telephone1 = telephone1;
    }

    public String getTelecopie1() {
        return telecopie1;
    }

    public void setTelecopie1(final String telecopie1) {
        this.telecopie1 = telecopie1;
    }

    public String getBureau2() {
        return bureau2;
    }

    public void setBureau2(final String bureau2) {
        this.bureau2 = bureau2;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(final String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getTelecopie2() {
        return telecopie2;
    }

    public void setTelecopie2(final String telecopie2) {
        this.telecopie2 = telecopie2;
    }

    public String getAdresseSitePerso() {
        return adresseSitePerso;
    }

    public void setAdresseSitePerso(final String adresseSitePerso) {
        this.adresseSitePerso = adresseSitePerso;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(final String cv) {
        this.cv = cv;
    }

    public String getComplements() {
        return complements;
    }

    public void setComplements(final String complements) {
        this.complements = complements;
    }

    public String getListeRouge() {
        return listeRouge;
    }

    public void setListeRouge(final String listeRouge) {
        this.listeRouge = listeRouge;
    }

    public String getCodeRattachementAutres() {
        return codeRattachementAutres;
    }

    /**
     * Stores the text exactly as given; no splitting or checking of its content happens here.
     */
    public void setCodeRattachementAutres(final String codeRattachementAutres) {
        this.codeRattachementAutres = codeRattachementAutres;
    }
}

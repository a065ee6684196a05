/*
 * Holds one record's values as private fields, each paired with a public setter that stores its
 * argument as given and a public getter that returns the stored value, with no validation,
 * conversion or derived state between them. Every field starts as null, so a getter called before
 * its setter returns null, and the accessors can be called in any order. Most values are strings;
 * the identifier and nbHits are Long, and the date fields use java.sql.Date. The class implements
 * Serializable, and only the complements and contenuEncadre accessors carry the toolbox getter and
 * setter annotations.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * No constructor is declared, so Java supplies a public no-argument one that leaves every field
 * null. Instances are mutable and unsynchronized, so an object shared between threads needs
 * outside coordination while any setter may run.
 */
public class OffresstagesemploisBean implements Serializable {

    /**
     * Java checks this fixed version number on deserialization. Changing it makes earlier
     * serialized instances fail with InvalidClassException. Keeping it while adding a field lets
     * old data load, with the new field read as null.
     */
    private static final long serialVersionUID = 3710162723279550084L;

    /**
     * The identifier is a Long rather than a primitive long, so a new bean holds null here and not
     * 0. Callers can therefore tell an unset identifier from a zero one.
     */
    private Long idOffresstagesemplois = null;

    private String titre = null;

    private String typeOffre = null;

    private String typeStage = null;

    private String typeEmploi = null;

    private String typeJob = null;

    private String codeRattachementAutres = null;

    private String secteursActivites = null;

    private String descriptif = null;

    private String duree = null;

    private String commentaireDuree = null;

    private String debut = null;

    private String commentaireDebut = null;

    private String lieu = null;

    private String pays = null;

    private String villes = null;

    private String remunerationStage = null;

    private String commentaireRemunerationStage = null;

    /**
     * The stored Date is the caller's own reference, not a copy. Mutating that object after
     * passing it to the setter also changes the value held by this bean.
     */
    private Date dateLimiteOffre = null;

    private String urlDetailOffre = null;

    private String filiere = null;

    private String niveauEtude = null;

    private String formationsRequises = null;

    private String competencesRequises = null;

    private String raisonSociale = null;

    private String activite = null;

    private String responsable = null;

    private String coordonnees = null;

    private String codePostal = null;

    private String ville = null;

    private String telephone = null;

    private String telecopie = null;

    private String emailResponsable = null;

    private String siteWeb = null;

    private String activationReponse = null;

    private String complements = null;

    private String theme = null;

    private Date dateSuppression = null;

    private String code = null;

    private String codeRubrique = null;

    private String codeRattachement = null;

    private String metaKeywords = null;

    private String metaDescription = null;

    private String titreEncadre = null;

    private String contenuEncadre = null;

    private String encadreRecherche = null;

    private String encadreRechercheBis = null;

    /**
     * dateAlerte and messageAlerte are independent fields. Nothing requires that both be set, so
     * either one can be non-null while the other stays null.
     */
    private Date dateAlerte = null;

    private String messageAlerte = null;

    /**
     * The creation, proposition, validation and modification dates are separate fields with no
     * ordering checked between them. For example, dateValidation can hold a day earlier than
     * dateCreation if callers set it that way.
     */
    private Date dateCreation = null;

    private Date dateProposition = null;

    private Date dateValidation = null;

    private Date dateModification = null;

    private String codeRedacteur = null;

    private String codeValidation = null;

    private String langue = null;

    private String etatObjet = null;

    /**
     * nbHits is a Long that stays null until set. An expression such as getNbHits() + 1 on a fresh
     * bean therefore throws NullPointerException, so a caller adding to it must handle null first.
     */
    private Long nbHits = null;

    /**
     * The three diffusion fields are free strings. The bean checks neither their format nor any
     * relation among them.
     */
    private String diffusionPublicVise = null;

    private String diffusionModeRestriction = null;

    private String diffusionPublicViseRestriction = null;

    /**
     * Setters come first, followed by getters in the same field order. Every setter is a single
     * assignment that accepts null and overwrites any earlier value.
     */
    public void setIdOffresstagesemplois(Long idOffresstagesemplois) {
        this.idOffresstagesemplois = idOffresstagesemplois;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public void setTypeOffre(String typeOffre) {
        this.typeOffre = typeOffre;
    }

    public void setTypeStage(String typeStage) {
        this.typeStage = typeStage;
    }

    public void setTypeEmploi(String typeEmploi) {
        this.typeEmploi = typeEmploi;
    }

    public void setTypeJob(String typeJob) {
        this.typeJob = typeJob;
    }

    public void setCodeRattachementAutres(String codeRattachementAutres) {
        this.codeRattachementAutres = codeRattachementAutres;
    }

    public void setSecteursActivites(String secteursActivites) {
        this.secteursActivites = secteursActivites;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public void setDuree(String duree) {
        this.duree = duree;
    }

    public void setCommentaireDuree(String commentaireDuree) {
        this.commentaireDuree = commentaireDuree;
    }

    public void setDebut(String debut) {
        this.debut = debut;
    }

    public void setCommentaireDebut(String commentaireDebut) {
        this.commentaireDebut = commentaireDebut;
    }

    public void setLieu(String lieu) {
        this.lieu = lieu;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }

    public void setVilles(String villes) {
        this.villes = villes;
    }

    public void setRemunerationStage(String remunerationStage) {
        this.remunerationStage = remunerationStage;
    }

    public void setCommentaireRemunerationStage(String commentaireRemunerationStage) {
        this.commentaireRemunerationStage = commentaireRemunerationStage;
    }

    /**
     * The parameter is java.sql.Date, per the import, so passing a java.util.Date would not
     * compile. Such a value must first be converted, for example with new
     * java.sql.Date(d.getTime()).
     */
    public void setDateLimiteOffre(Date dateLimiteOffre) {
        this.dateLimiteOffre = dateLimiteOffre;
    }

    public void setUrlDetailOffre(String urlDetailOffre) {
        this.urlDetailOffre = urlDetailOffre;
    }

    public void setFiliere(String filiere) {
        this.filiere = filiere;
    }

    public void setNiveauEtude(String niveauEtude) {
        this.niveauEtude = niveauEtude;
    }

    public void setFormationsRequises(String formationsRequises) {
        this.formationsRequises = formationsRequises;
    }

    public void setCompetencesRequises(String competencesRequises) {
        this.competencesRequises = competencesRequises;
    }

    public void setRaisonSociale(String raisonSociale) {
        this.raisonSociale = raisonSociale;
    }

    public void setActivite(String activite) {
        this.activite = activite;
    }

    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    public void setCoordonnees(String coordonnees) {
        this.coordonnees = coordonnees;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTelecopie(String telecopie) {
        this.telecopie = telecopie;
    }

    public void setEmailResponsable(String emailResponsable) {
        this.emailResponsable = emailResponsable;
    }

    public void setSiteWeb(String siteWeb) {
        this.siteWeb = siteWeb;
    }

    public void setActivationReponse(String activationReponse) {
        this.activationReponse = activationReponse;
    }

    /**
     * This setter carries SetterAnnotation with isToolbox set to true, and getComplements carries
     * the matching GetterAnnotation. Apart from contenuEncadre, no other property is marked this
     * way. The assignment itself is the same as in every other setter.
     */
    @SetterAnnotation(isToolbox = true)
    public void setComplements(String complements) {
        this.complements = complements;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setDateSuppression(Date dateSuppression) {
        this.dateSuppression = dateSuppression;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeRubrique(String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public void setCodeRattachement(String codeRattachement) {
        this.codeRattachement = codeRattachement;
    }

    public void setMetaKeywords(String metaKeywords) {
        this.metaKeywords = metaKeywords;
    }

    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    public void setTitreEncadre(String titreEncadre) {
        this.titreEncadre = titreEncadre;
    }

    /**
     * This setter is annotated the same way as setComplements, and its getter is marked too.
     * Keeping both accessors annotated keeps this pair consistent with the complements pair.
     */
    @SetterAnnotation(isToolbox = true)
    public void setContenuEncadre(String contenuEncadre) {
        this.contenuEncadre = contenuEncadre;
    }

    public void setEncadreRecherche(String encadreRecherche) {
        this.encadreRecherche = encadreRecherche;
    }

    public void setEncadreRechercheBis(String encadreRechercheBis) {
        this.encadreRechercheBis = encadreRechercheBis;
    }

    public void setDateAlerte(Date dateAlerte) {
        this.dateAlerte = dateAlerte;
    }

    public void setMessageAlerte(String messageAlerte) {
        this.messageAlerte = messageAlerte;
    }

    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setDateProposition(Date dateProposition) {
        this.dateProposition = dateProposition;
    }

    public void setDateValidation(Date dateValidation) {
        this.dateValidation = dateValidation;
    }

    public void setDateModification(Date dateModification) {
        this.dateModification = dateModification;
    }

    public void setCodeRedacteur(String codeRedacteur) {
        this.codeRedacteur = codeRedacteur;
    }

    public void setCodeValidation(String codeValidation) {
        this.codeValidation = codeValidation;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public void setEtatObjet(String etatObjet) {
        this.etatObjet = etatObjet;
    }

    /**
     * Passing null returns nbHits to the unset state rather than to zero.
     */
    public void setNbHits(Long nbHits) {
        this.nbHits = nbHits;
    }

    public void setDiffusionPublicVise(String diffusionPublicVise) {
        this.diffusionPublicVise = diffusionPublicVise;
    }

    public void setDiffusionModeRestriction(String diffusionModeRestriction) {
        this.diffusionModeRestriction = diffusionModeRestriction;
    }

    public void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction) {
        this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
    }

    /**
     * Getters return the stored field directly. For String and Long values this shares nothing
     * changeable, since those types are immutable. The Date getters, however, hand out the mutable
     * stored object.
     */
    public Long getIdOffresstagesemplois() {
        return this.idOffresstagesemplois;
    }

    public String getTitre() {
        return this.titre;
    }

    public String getTypeOffre() {
        return this.typeOffre;
    }

    public String getTypeStage() {
        return this.typeStage;
    }

    public String getTypeEmploi() {
        return this.typeEmploi;
    }

    public String getTypeJob() {
        return this.typeJob;
    }

    public String getCodeRattachementAutres() {
        return this.codeRattachementAutres;
    }

    public String getSecteursActivites() {
        return this.secteursActivites;
    }

    public String getDescriptif() {
        return this.descriptif;
    }

    public String getDuree() {
        return this.duree;
    }

    public String getCommentaireDuree() {
        return this.commentaireDuree;
    }

    public String getDebut() {
        return this.debut;
    }

    public String getCommentaireDebut() {
        return this.commentaireDebut;
    }

    public String getLieu() {
        return this.lieu;
    }

    public String getPays() {
        return this.pays;
    }

    public String getVilles() {
        return this.villes;
    }

    public String getRemunerationStage() {
        return this.remunerationStage;
    }

    public String getCommentaireRemunerationStage() {
        return this.commentaireRemunerationStage;
    }

    /**
     * This returns the same java.sql.Date instance the bean holds. Calling setTime on the result
     * therefore changes dateLimiteOffre inside this bean as well.
     */
    public Date getDateLimiteOffre() {
        return this.dateLimiteOffre;
    }

    public String getUrlDetailOffre() {
        return this.urlDetailOffre;
    }

    public String getFiliere() {
        return this.filiere;
    }

    public String getNiveauEtude() {
        return this.niveauEtude;
    }

    public String getFormationsRequises() {
        return this.formationsRequises;
    }

    public String getCompetencesRequises() {
        return this.competencesRequises;
    }

    public String getRaisonSociale() {
        return this.raisonSociale;
    }

    public String getActivite() {
        return this.activite;
    }

    public String getResponsable() {
        return this.responsable;
    }

    public String getCoordonnees() {
        return this.coordonnees;
    }

    public String getCodePostal() {
        return this.codePostal;
    }

    public String getVille() {
        return this.ville;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public String getTelecopie() {
        return this.telecopie;
    }

    public String getEmailResponsable() {
        return this.emailResponsable;
    }

    public String getSiteWeb() {
        return this.siteWeb;
    }

    public String getActivationReponse() {
        return this.activationReponse;
    }

    /**
     * This is the annotated counterpart of setComplements. The method body is a plain return of
     * the stored string, like every other getter.
     */
    @GetterAnnotation(isToolbox = true)
    public String getComplements() {
        return this.complements;
    }

    public String getTheme() {
        return this.theme;
    }

    public Date getDateSuppression() {
        return this.dateSuppression;
    }

    public String getCode() {
        return this.code;
    }

    public String getCodeRubrique() {
        return this.codeRubrique;
    }

    public String getCodeRattachement() {
        return this.codeRattachement;
    }

    public String getMetaKeywords() {
        return this.metaKeywords;
    }

    public String getMetaDescription() {
        return this.metaDescription;
    }

    public String getTitreEncadre() {
        return this.titreEncadre;
    }

    /**
     * This getter carries the same annotation as getComplements. It returns the value last given
     * to setContenuEncadre, or null if that setter was never called.
     */
    @GetterAnnotation(isToolbox = true)
    public String getContenuEncadre() {
        return this.contenuEncadre;
    }

    public String getEncadreRecherche() {
        return this.encadreRecherche;
    }

    public String getEncadreRechercheBis() {
        return this.encadreRechercheBis;
    }

    public Date getDateAlerte() {
        return this.dateAlerte;
    }

    public String getMessageAlerte() {
        return this.messageAlerte;
    }

    public Date getDateCreation() {
        return this.dateCreation;
    }

    public Date getDateProposition() {
        return this.dateProposition;
    }

    public Date getDateValidation() {
        return this.dateValidation;
    }

    public Date getDateModification() {
        return this.dateModification;
    }

    public String getCodeRedacteur() {
        return this.codeRedacteur;
    }

    public String getCodeValidation() {
        return this.codeValidation;
    }

    public String getLangue() {
        return this.langue;
    }

    public String getEtatObjet() {
        return this.etatObjet;
    }

    /**
     * This may return null on a fresh bean. Assigning the result to a primitive long unboxes it
     * and throws NullPointerException in that case.
     */
    public Long getNbHits() {
        return this.nbHits;
    }

    public String getDiffusionPublicVise() {
        return this.diffusionPublicVise;
    }

    public String getDiffusionModeRestriction() {
        return this.diffusionModeRestriction;
    }

    /**
     * Like every other accessor, this getter returns the stored value without substituting a
     * default. Callers therefore see null for a value that was never set, and an empty string only
     * if one was explicitly stored.
     */
    public String getDiffusionPublicViseRestriction() {
        return this.diffusionPublicViseRestriction;
    }
}

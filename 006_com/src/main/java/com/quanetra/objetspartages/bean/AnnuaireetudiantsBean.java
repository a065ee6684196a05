/*
 * Holds one student directory record as a mutable, serializable bean. Its fields cover identity
 * and contact details, training and diploma data, several free-text skill and profile fields, page
 * metadata, workflow dates and codes, and diffusion settings. Compared with the alumni bean it
 * adds codeFormation, promotion, discipline, photo and the skill fields, and lacks
 * fonctionActuelle, diplomesObtenus and anneeDiplome. Every field starts null and each setter
 * stores its argument unchanged; contact, cv, complements and contenuEncadre carry isToolbox=true
 * on both accessors, and Date fields use java.sql.Date held by reference.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

public class AnnuaireetudiantsBean implements Serializable {

	/**
	 * Explicit serialization version, separate from the alumni bean's value: changing it makes
	 * earlier serialized instances fail to deserialize, while adding a new field keeps them
	 * readable with that field left null.
	 */
	private static final long serialVersionUID = -7568254268456126499L;

	/**
	 * Boxed Long so that null can mean that no identifier is assigned yet; it stays null until
	 * setIdAnnuaireetudiants is called.
	 */
	private Long idAnnuaireetudiants = null;

	private String civilite = null;

	private String nom = null;

	private String prenom = null;

	/**
	 * java.sql.Date, so a caller with a plain java.util.Date must convert it before calling the
	 * setter.
	 */
	private Date dateNaissance = null;

	private String codeRattachementAutres = null;

	/**
	 * Free-text code: nothing in this bean checks it against any list, so an unknown or empty
	 * value is stored as given.
	 */
	private String codeFormation = null;

	/**
	 * Kept as text, so years or labels are not validated or compared numerically here.
	 */
	private String promotion = null;

	private String adresseMail = null;

	private String contact = null;

	private String listeRouge = null;

	/**
	 * Discipline, diploma level and diploma type are three independent strings; the bean does not
	 * enforce that they are consistent with each other or with codeFormation.
	 */
	private String discipline = null;

	private String niveauDiplome = null;

	private String typeDiplome = null;

	private String cv = null;

	/**
	 * The skill, language, objective, sector and experience fields below are unbounded strings
	 * with no length or format check in this class.
	 */
	private String competencesDiplome = null;

	private String competencesGenerales = null;

	private String competencesInformatiques = null;

	private String languesParlees = null;

	private String objectifProfessionnel = null;

	private String secteursActivites = null;

	private String experiencesProfessionnelles = null;

	/**
	 * Stored as a Long number rather than as image bytes; null means unset, and unboxing it then
	 * throws NullPointerException.
	 */
	private Long photo = null;

	private String adresseSitePerso = null;

	private String centresInterets = null;

	private String complements = null;

	/**
	 * Set like any other date; assigning it neither removes the bean nor changes etatObjet.
	 */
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

	private Date dateAlerte = null;

	private String messageAlerte = null;

	private Date dateCreation = null;

	private Date dateProposition = null;

	private Date dateValidation = null;

	private Date dateModification = null;

	private String codeRedacteur = null;

	private String codeValidation = null;

	private String langue = null;

	private String etatObjet = null;

	/**
	 * Boxed count in which null and 0 are distinct; code that increments it must handle null
	 * first.
	 */
	private Long nbHits = null;

	/**
	 * The three diffusion fields are assigned separately, and nothing here keeps the restriction
	 * mode consistent with the targeted publics.
	 */
	private String diffusionPublicVise = null;

	private String diffusionModeRestriction = null;

	private String diffusionPublicViseRestriction = null;

	public void setIdAnnuaireetudiants(Long idAnnuaireetudiants) {
		this.idAnnuaireetudiants = idAnnuaireetudiants;
	}

	public void setCivilite(String civilite) {
		this.civilite = civilite;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	/**
	 * Keeps the caller's Date object itself, so mutating that object afterwards also changes this
	 * bean.
	 */
	public void setDateNaissance(Date dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public void setCodeRattachementAutres(String codeRattachementAutres) {
		this.codeRattachementAutres = codeRattachementAutres;
	}

	public void setCodeFormation(String codeFormation) {
		this.codeFormation = codeFormation;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public void setAdresseMail(String adresseMail) {
		this.adresseMail = adresseMail;
	}

	/**
	 * Paired with the same flag on getContact; cv, complements and contenuEncadre use the same
	 * getter-and-setter pairing, so a new property of that kind annotates both methods.
	 */
	@SetterAnnotation(isToolbox=true)
	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setListeRouge(String listeRouge) {
		this.listeRouge = listeRouge;
	}

	public void setDiscipline(String discipline) {
		this.discipline = discipline;
	}

	public void setNiveauDiplome(String niveauDiplome) {
		this.niveauDiplome = niveauDiplome;
	}

	public void setTypeDiplome(String typeDiplome) {
		this.typeDiplome = typeDiplome;
	}

	@SetterAnnotation(isToolbox=true)
	public void setCv(String cv) {
		this.cv = cv;
	}

	public void setCompetencesDiplome(String competencesDiplome) {
		this.competencesDiplome = competencesDiplome;
	}

	public void setCompetencesGenerales(String competencesGenerales) {
		this.competencesGenerales = competencesGenerales;
	}

	public void setCompetencesInformatiques(String competencesInformatiques) {
		this.competencesInformatiques = competencesInformatiques;
	}

	public void setLanguesParlees(String languesParlees) {
		this.languesParlees = languesParlees;
	}

	public void setObjectifProfessionnel(String objectifProfessionnel) {
		this.objectifProfessionnel = objectifProfessionnel;
	}

	public void setSecteursActivites(String secteursActivites) {
		this.secteursActivites = secteursActivites;
	}

	public void setExperiencesProfessionnelles(String experiencesProfessionnelles) {
		this.experiencesProfessionnelles = experiencesProfessionnelles;
	}

	/**
	 * Accepts null or any Long value, including zero or negative numbers, without a check.
	 */
	public void setPhoto(Long photo) {
		this.photo = photo;
	}

	public void setAdresseSitePerso(String adresseSitePerso) {
		this.adresseSitePerso = adresseSitePerso;
	}

	public void setCentresInterets(String centresInterets) {
		this.centresInterets = centresInterets;
	}

	@SetterAnnotation(isToolbox=true)
	public void setComplements(String complements) {
		this.complements = complements;
	}

	public void setDateSuppression(Date dateSuppression) {
		this.dateSuppression = dateSuppression;
	}

	public void setCode(String code) {
		this.code = code;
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

	@SetterAnnotation(isToolbox=true)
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

	/**
	 * Any string, null included, is accepted, since no set of allowed states is checked here.
	 */
	public void setEtatObjet(String etatObjet) {
		this.etatObjet = etatObjet;
	}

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

	public Long getIdAnnuaireetudiants() {
		return idAnnuaireetudiants;
	}

	public String getCivilite() {
		return civilite;
	}

	public String getNom() {
		return nom;
	}

	public String getPrenom() {
		return prenom;
	}

	/**
	 * Returns the stored Date reference, so calling setTime on the result alters this bean without
	 * the setter; every Date getter in this class behaves the same.
	 */
	public Date getDateNaissance() {
		return dateNaissance;
	}

	public String getCodeRattachementAutres() {
		return codeRattachementAutres;
	}

	public String getCodeFormation() {
		return codeFormation;
	}

	public String getPromotion() {
		return promotion;
	}

	public String getAdresseMail() {
		return adresseMail;
	}
	
	@GetterAnnotation(isToolbox=true)
	public String getContact() {
		return contact;
	}

	public String getListeRouge() {
		return listeRouge;
	}

	public String getDiscipline() {
		return discipline;
	}

	public String getNiveauDiplome() {
		return niveauDiplome;
	}

	public String getTypeDiplome() {
		return typeDiplome;
	}
	
	@GetterAnnotation(isToolbox=true)
	public String getCv() {
		return cv;
	}

	public String getCompetencesDiplome() {
		return competencesDiplome;
	}

	public String getCompetencesGenerales() {
		return competencesGenerales;
	}

	public String getCompetencesInformatiques() {
		return competencesInformatiques;
	}

	public String getLanguesParlees() {
		return languesParlees;
	}

	public String getObjectifProfessionnel() {
		return objectifProfessionnel;
	}

	public String getSecteursActivites() {
		return secteursActivites;
	}

	public String getExperiencesProfessionnelles() {
		return experiencesProfessionnelles;
	}

	/**
	 * Returns the boxed value as stored, so callers must expect null when no photo number was set.
	 */
	public Long getPhoto() {
		return photo;
	}

	public String getAdresseSitePerso() {
		return adresseSitePerso;
	}

	public String getCentresInterets() {
		return centresInterets;
	}
	
	@GetterAnnotation(isToolbox=true)
	public String getComplements() {
		return complements;
	}

	public Date getDateSuppression() {
		return dateSuppression;
	}

	public String getCode() {
		return code;
	}

	public String getCodeRattachement() {
		return codeRattachement;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public String getMetaDescription() {
		return metaDescription;
	}

	public String getTitreEncadre() {
		return titreEncadre;
	}
	
	@GetterAnnotation(isToolbox=true)
	public String getContenuEncadre() {
		return contenuEncadre;
	}

	public String getEncadreRecherche() {
		return encadreRecherche;
	}

	public String getEncadreRechercheBis() {
		return encadreRechercheBis;
	}

	public Date getDateAlerte() {
		return dateAlerte;
	}

	public String getMessageAlerte() {
		return messageAlerte;
	}

	public Date getDateCreation() {
		return dateCreation;
	}

	public Date getDateProposition() {
		return dateProposition;
	}

	public Date getDateValidation() {
		return dateValidation;
	}

	public Date getDateModification() {
		return dateModification;
	}

	public String getCodeRedacteur() {
		return codeRedacteur;
	}

	public String getCodeValidation() {
		return codeValidation;
	}

	public String getLangue() {
		return langue;
	}

	public String getEtatObjet() {
		return etatObjet;
	}

	/**
	 * May return null when no count was set; unboxing it directly into a long throws
	 * NullPointerException.
	 */
	public Long getNbHits() {
		return nbHits;
	}
	
	public String getDiffusionPublicVise() {
		return diffusionPublicVise;
	}

	public String getDiffusionModeRestriction() {
		return diffusionModeRestriction;
	}

	public String getDiffusionPublicViseRestriction() {
		return diffusionPublicViseRestriction;
	}

	/**
	 * These accessors come after the others but behave the same, because JavaBeans introspection
	 * matches properties by method name, not by position.
	 */
	public String getCodeRubrique() {
		return codeRubrique;
	}

	public void setCodeRubrique(String codeRubrique) {
		this.codeRubrique = codeRubrique;
	}
}

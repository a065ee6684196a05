/*
 * Holds one alumni directory record as a mutable, serializable bean. Its fields cover identity and
 * personal details, diplomas and current position, page metadata, workflow dates and codes, and
 * diffusion settings. Every field starts null, and each setter stores its argument unchanged with
 * no check, so null, empty or malformed values reach whoever calls the matching getter. Only
 * contact, cv, complements and contenuEncadre carry isToolbox=true, on both their getter and
 * setter. Date fields use java.sql.Date and are held by reference, not copied.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

public class AnnuaireanciensetudiantsBean implements Serializable{

    /**
     * Fixed serialization version: keep it unchanged across compatible edits, because a different
     * value makes instances serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3722444877326824868L;
    /**
     * Boxed Long so that null can mean that no identifier is assigned yet, which a primitive long
     * could not express; it stays null until the setter is called.
     */
    private Long idAnnuaireanciensetudiants = null;

	private String civilite = null;

	private String nom = null;

	private String prenom = null;

	/**
	 * Uses java.sql.Date rather than java.util.Date, so a caller holding a plain java.util.Date
	 * must convert it before calling setDateNaissance.
	 */
	private Date dateNaissance = null;

	private String codeRattachementAutres = null;

	private String diplomesObtenus = null;

	/**
	 * Year kept as free text, so nothing here rejects non-numeric input, and string comparison
	 * misorders values, e.g. "2009" sorts after "10".
	 */
	private String anneeDiplome = null;

	private String fonctionActuelle = null;

	private String adresseMail = null;

	private String contact = null;

	private String listeRouge = null;

	private String cv = null;

	private String secteursActivites = null;

	private String adresseSitePerso = null;

	private String complements = null;

	/**
	 * Set like any other date; assigning it here neither removes the bean nor changes etatObjet.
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
	 * Boxed count in which null and 0 are different states; code that adds to it must handle null
	 * first, or unboxing throws NullPointerException.
	 */
	private Long nbHits = null;

	private String diffusionPublicVise = null;

	private String diffusionModeRestriction = null;

	private String diffusionPublicViseRestriction = null;

	public void setIdAnnuaireanciensetudiants(Long idAnnuaireanciensetudiants) {
		this.idAnnuaireanciensetudiants = idAnnuaireanciensetudiants;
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
	 * Keeps the caller's Date object itself, so a later setTime on that object also changes this
	 * bean's value.
	 */
	public void setDateNaissance(Date dateNaissance) {
		this.dateNaissance = dateNaissance;
	}

	public void setCodeRattachementAutres(String codeRattachementAutres) {
		this.codeRattachementAutres = codeRattachementAutres;
	}

	public void setDiplomesObtenus(String diplomesObtenus) {
		this.diplomesObtenus = diplomesObtenus;
	}

	public void setAnneeDiplome(String anneeDiplome) {
		this.anneeDiplome = anneeDiplome;
	}

	public void setFonctionActuelle(String fonctionActuelle) {
		this.fonctionActuelle = fonctionActuelle;
	}

	public void setAdresseMail(String adresseMail) {
		this.adresseMail = adresseMail;
	}

	/**
	 * Paired with the isToolbox flag on getContact; cv, complements and contenuEncadre repeat the
	 * same getter-and-setter pairing, so a new property of that kind follows the pattern by
	 * annotating both methods.
	 */
	@SetterAnnotation(isToolbox=true)
	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setListeRouge(String listeRouge) {
		this.listeRouge = listeRouge;
	}
	@SetterAnnotation(isToolbox=true)
	public void setCv(String cv) {
		this.cv = cv;
	}

	public void setSecteursActivites(String secteursActivites) {
		this.secteursActivites = secteursActivites;
	}

	public void setAdresseSitePerso(String adresseSitePerso) {
		this.adresseSitePerso = adresseSitePerso;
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
	 * Accepts any string, including null, since no set of allowed states is checked here.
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

	/**
	 * The three diffusion fields are set independently, and nothing in this bean keeps the
	 * restriction mode consistent with the targeted publics.
	 */
	public void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction) {
		this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
	}

	public Long getIdAnnuaireanciensetudiants() {
		return idAnnuaireanciensetudiants;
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
	 * going through the setter; the same holds for every Date getter below.
	 */
	public Date getDateNaissance() {
		return dateNaissance;
	}

	public String getCodeRattachementAutres() {
		return codeRattachementAutres;
	}

	public String getDiplomesObtenus() {
		return diplomesObtenus;
	}

	public String getAnneeDiplome() {
		return anneeDiplome;
	}

	public String getFonctionActuelle() {
		return fonctionActuelle;
	}

	public String getAdresseMail() {
		return adresseMail;
	}
	@GetterAnnotation(isToolbox = true)
	public String getContact() {
		return contact;
	}

	public String getListeRouge() {
		return listeRouge;
	}
	@GetterAnnotation(isToolbox = true)
	public String getCv() {
		return cv;
	}

	public String getSecteursActivites() {
		return secteursActivites;
	}

	public String getAdresseSitePerso() {
		return adresseSitePerso;
	}
	@GetterAnnotation(isToolbox = true)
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
	@GetterAnnotation(isToolbox = true)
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
	 * May return null when no count was set; unboxing it straight into a long throws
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
	 * These accessors come after all the others but behave the same, because JavaBeans
	 * introspection matches properties by method name, not by position in the class.
	 */
	public String getCodeRubrique() {
		return codeRubrique;
	}

	public void setCodeRubrique(String codeRubrique) {
		this.codeRubrique = codeRubrique;
	}
}

package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * The Class AnnuaireksupBean.
 */
public class AnnuaireksupBean implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -3471977774995585928L;

    /**
     * Every field starts as null and no setter checks its argument, so each getter may return
     * null, empty or any-length text until the matching setter runs with a value. The class is
     * Serializable with a fixed serialVersionUID: adding or removing fields keeps older serialized
     * instances readable, but changing a field's type makes them fail to read back.
     */
    private Long idAnnuaireksup = null;

    /**
     * This is java.sql.Date, not java.util.Date, so a java.util.Date value has to be converted
     * before it can be passed to the setter.
     */
    private Date dateNaissance = null;

    private String civilite = null;

    private String nom = null;

    private String prenom = null;

    /**
     * photo is a Long wrapper, so null can stand for "no value" apart from 0; unboxing a null
     * photo into a primitive long throws NullPointerException.
     */
    private Long photo = null;

    private String typePopulation = null;

    private String fonction = null;

    private String corps = null;

    private String discipline = null;

    private String disciplineEnseignee = null;

    private String themeRecherche = null;

    private String adresse = null;

    private String adresseMail = null;

    private String rattachementBandeau = null;

    /**
     * The bureau1, telephone1 and telecopie1 set and the matching "2" set are separate fields; the
     * bean does not require the second set to be empty when the first is, or the reverse.
     */
    private String bureau1 = null;

    private String telephone1 = null;

    private String telecopie1 = null;

    private String bureau2 = null;

    private String telephone2 = null;

    private String telecopie2 = null;

    private String codeRattachementAutres = null;

    /**
     * listeRouge is held as a String, not a boolean, and the bean does not restrict which values
     * it takes.
     */
    private String listeRouge = null;

    private String adresseSitePerso = null;

    private String cv = null;

    private String complements = null;

    private String codeStructure = null;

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
     * dateAlerte and messageAlerte are set independently, so either may be null while the other
     * holds a value.
     */
    private Date dateAlerte = null;

    private String messageAlerte = null;

    /**
     * The four workflow dates are independent fields; the bean enforces no order between creation,
     * proposition, validation and modification dates.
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
     * nbHits starts as null, not 0, so code that increments it must handle null before unboxing.
     */
    private Long nbHits = null;
    
	private String diffusionPublicVise = null;
	
	/**
	 * The three diffusion fields are independent strings; the bean does not check that a
	 * restricted audience is present only when a restriction mode is set.
	 */
	private String diffusionModeRestriction = null;
	
	/** Objet - Diffusion alternative - Restriction - public visé */
	private String diffusionPublicViseRestriction = null;

    /**
     * @param idAnnuaire The idAnnuaireksup to set.
     */
    public void setIdAnnuaireksup(Long idAnnuaire) {
        // The parameter is named idAnnuaire but fills idAnnuaireksup; passing null clears the
        // identifier.
        this.idAnnuaireksup = idAnnuaire;
    }

    /**
     * @param dateNaissance The dateNaissance to set.
     */
    public void setDateNaissance(Date dateNaissance) {
        // The reference is stored as given. java.sql.Date is mutable, so a later change to the
        // caller's object also changes this bean's value.
        this.dateNaissance = dateNaissance;
    }

    /**
     * @param civilite The civilite to set.
     */
    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    /**
     * @param nom The nom to set.
     */
    public void setNom(String nom) {
        this.nom = nom;
    }

    /**
     * @param prenom The prenom to set.
     */
    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    /**
     * @param photo The photo to set.
     */
    public void setPhoto(Long photo) {
        this.photo = photo;
    }

    /**
     * @param typePopulation The typePopulation to set.
     */
    public void setTypePopulation(String typePopulation) {
        this.typePopulation = typePopulation;
    }

    /**
     * @param fonction The fonction to set.
     */
    public void setFonction(String fonction) {
        this.fonction = fonction;
    }

    /**
     * @param corps The corps to set.
     */
    public void setCorps(String corps) {
        this.corps = corps;
    }

    /**
     * @param discipline The discipline to set.
     */
    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    /**
     * @param disciplineEnseignee The disciplineEnseignee to set.
     */
    public void setDisciplineEnseignee(String disciplineEnseignee) {
        this.disciplineEnseignee = disciplineEnseignee;
    }

    /**
     * @param themeRecherche The themeRecherche to set.
     */
    public void setThemeRecherche(String themeRecherche) {
        this.themeRecherche = themeRecherche;
    }

    /**
     * @param adresse The adresse to set.
     */
    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    /**
     * @param adresseMail The adresseMail to set.
     */
    public void setAdresseMail(String adresseMail) {
        this.adresseMail = adresseMail;
    }

    /**
     * @param rattachementBandeau The rattachementBandeau to set.
     */
    public void setRattachementBandeau(String rattachementBandeau) {
        this.rattachementBandeau = rattachementBandeau;
    }

    /**
     * @param bureau1 The bureau1 to set.
     */
    public void setBureau1(String bureau1) {
        this.bureau1 = bureau1;
    }

    /**
     * @param telephone1 The telephone1 to set.
     */
    public void setTelephone1(String telephone1) {
        this.telephone1 = telephone1;
    }

    /**
     * @param telecopie1 The telecopie1 to set.
     */
    public void setTelecopie1(String telecopie1) {
        this.telecopie1 = telecopie1;
    }

    /**
     * @param bureau2 The bureau2 to set.
     */
    public void setBureau2(String bureau2) {
        this.bureau2 = bureau2;
    }

    /**
     * @param telephone2 The telephone2 to set.
     */
    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    /**
     * @param telecopie2 The telecopie2 to set.
     */
    public void setTelecopie2(String telecopie2) {
        this.telecopie2 = telecopie2;
    }

    /**
     * @param codeRattachementAutres The codeRattachementAutres to set.
     */
    public void setCodeRattachementAutres(String codeRattachementAutres) {
        this.codeRattachementAutres = codeRattachementAutres;
    }

    /**
     * @param listeRouge The listeRouge to set.
     */
    public void setListeRouge(String listeRouge) {
        this.listeRouge = listeRouge;
    }

    /**
     * @param adresseSitePerso The adresseSitePerso to set.
     */
    public void setAdresseSitePerso(String adresseSitePerso) {
        this.adresseSitePerso = adresseSitePerso;
    }

    /**
     * @param cv The cv to set.
     */
    @SetterAnnotation(isToolbox = true)
    public void setCv(String cv) {
        // getCv carries the same isToolbox flag; changing the annotation on one accessor without
        // the other leaves the pair flagged differently. The same pairing holds for complements
        // and contenuEncadre.
        this.cv = cv;
    }

    /**
     * @param complements The complements to set.
     */
    @SetterAnnotation(isToolbox = true)
    public void setComplements(String complements) {
        this.complements = complements;
    }

    /**
     * @param codeStructure The codeStructure to set.
     */
    public void setCodeStructure(String codeStructure) {
        this.codeStructure = codeStructure;
    }

    /**
     * @param code The code to set.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * @param codeRattachement The codeRattachement to set.
     */
    public void setCodeRattachement(String codeRattachement) {
        this.codeRattachement = codeRattachement;
    }

    /**
     * @param metaKeywords The metaKeywords to set.
     */
    public void setMetaKeywords(String metaKeywords) {
        this.metaKeywords = metaKeywords;
    }

    /**
     * @param metaDescription The metaDescription to set.
     */
    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    /**
     * @param titreEncadre The titreEncadre to set.
     */
    public void setTitreEncadre(String titreEncadre) {
        this.titreEncadre = titreEncadre;
    }

    /**
     * @param contenuEncadre The contenuEncadre to set.
     */
    @SetterAnnotation(isToolbox = true)
    public void setContenuEncadre(String contenuEncadre) {
        this.contenuEncadre = contenuEncadre;
    }

    /**
     * @param encadreRecherche The encadreRecherche to set.
     */
    public void setEncadreRecherche(String encadreRecherche) {
        this.encadreRecherche = encadreRecherche;
    }

    /**
     * @param encadreRechercheBis The encadreRechercheBis to set.
     */
    public void setEncadreRechercheBis(String encadreRechercheBis) {
        this.encadreRechercheBis = encadreRechercheBis;
    }

    /**
     * @param dateAlerte The dateAlerte to set.
     */
    public void setDateAlerte(Date dateAlerte) {
        this.dateAlerte = dateAlerte;
    }

    /**
     * @param messageAlerte The messageAlerte to set.
     */
    public void setMessageAlerte(String messageAlerte) {
        this.messageAlerte = messageAlerte;
    }

    /**
     * @param dateCreation The dateCreation to set.
     */
    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    /**
     * @param dateProposition The dateProposition to set.
     */
    public void setDateProposition(Date dateProposition) {
        this.dateProposition = dateProposition;
    }

    /**
     * @param dateValidation The dateValidation to set.
     */
    public void setDateValidation(Date dateValidation) {
        this.dateValidation = dateValidation;
    }

    /**
     * @param dateModification The dateModification to set.
     */
    public void setDateModification(Date dateModification) {
        this.dateModification = dateModification;
    }

    /**
     * @param codeRedacteur The codeRedacteur to set.
     */
    public void setCodeRedacteur(String codeRedacteur) {
        this.codeRedacteur = codeRedacteur;
    }

    /**
     * @param codeValidation The codeValidation to set.
     */
    public void setCodeValidation(String codeValidation) {
        this.codeValidation = codeValidation;
    }

    /**
     * @param langue The langue to set.
     */
    public void setLangue(String langue) {
        this.langue = langue;
    }

    /**
     * @param etatObjet The etatObjet to set.
     */
    public void setEtatObjet(String etatObjet) {
        this.etatObjet = etatObjet;
    }

    /**
     * @param nbHits The nbHits to set.
     */
    public void setNbHits(Long nbHits) {
        this.nbHits = nbHits;
    }

	/**
	 * @param diffusionPublicVise The diffusionPublicVise to set.
	 */
	public void setDiffusionPublicVise(String diffusionPublicVise) {
		this.diffusionPublicVise = diffusionPublicVise;
	}
	
	
	/**
	 * @param diffusionModeRestriction The diffusionModeRestriction to set.
	 */
	public void setDiffusionModeRestriction(String diffusionModeRestriction) {
		this.diffusionModeRestriction = diffusionModeRestriction;
	}
	
	/**
	 * @param diffusionPublicViseRestriction The diffusionPublicViseRestriction to set.
	 */
	public void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction) {
		this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
	}

    /**
     * @return Returns the idAnnuaireksup.
     */
    public Long getIdAnnuaireksup() {
        // Returns null until setIdAnnuaireksup is called with a value; the bean never assigns an
        // identifier itself.
        return idAnnuaireksup;
    }

    /**
     * @return Returns the civilite.
     */
    public String getCivilite() {
        return civilite;
    }

    /**
     * @return Returns the complements.
     */
    @GetterAnnotation(isToolbox = true)
    public String getComplements() {
        return complements;
    }

    /**
     * @return Returns the codeStructure.
     */
    public String getCodeStructure() {
        return codeStructure;
    }

    /**
     * @return Returns the code.
     */
    public String getCode() {
        return code;
    }

    /**
     * @return Returns the codeRattachement.
     */
    public String getCodeRattachement() {
        return codeRattachement;
    }

    /**
     * @return Returns the metaKeywords.
     */
    public String getMetaKeywords() {
        return metaKeywords;
    }

    /**
     * @return Returns the metaDescription.
     */
    public String getMetaDescription() {
        return metaDescription;
    }

    /**
     * @return Returns the titreEncadre.
     */
    public String getTitreEncadre() {
        return titreEncadre;
    }

    /**
     * @return Returns the contenuEncadre.
     */
    @GetterAnnotation(isToolbox = true)
    public String getContenuEncadre() {
        return contenuEncadre;
    }

    /**
     * @return Returns the encadreRecherche.
     */
    public String getEncadreRecherche() {
        return encadreRecherche;
    }

    /**
     * @return Returns the encadreRechercheBis.
     */
    public String getEncadreRechercheBis() {
        return encadreRechercheBis;
    }

    /**
     * @return Returns the dateAlerte.
     */
    public Date getDateAlerte() {
        // Returns the stored java.sql.Date object itself, so a caller that mutates it changes this
        // bean's alert date too.
        return dateAlerte;
    }

    /**
     * @return Returns the messageAlerte.
     */
    public String getMessageAlerte() {
        return messageAlerte;
    }

    /**
     * @return Returns the dateCreation.
     */
    public Date getDateCreation() {
        return dateCreation;
    }

    /**
     * @return Returns the dateProposition.
     */
    public Date getDateProposition() {
        return dateProposition;
    }

    /**
     * @return Returns the dateValidation.
     */
    public Date getDateValidation() {
        return dateValidation;
    }

    /**
     * @return Returns the dateModification.
     */
    public Date getDateModification() {
        return dateModification;
    }

    /**
     * @return Returns the codeRedacteur.
     */
    public String getCodeRedacteur() {
        return codeRedacteur;
    }

    /**
     * @return Returns the codeValidation.
     */
    public String getCodeValidation() {
        return codeValidation;
    }

    /**
     * @return Returns the langue.
     */
    public String getLangue() {
        return langue;
    }

    /**
     * @return Returns the etatObjet.
     */
    public String getEtatObjet() {
        return etatObjet;
    }

    /**
     * @return Returns the nbHits.
     */
    public Long getNbHits() {
        // May return null; assigning the result straight to a primitive long throws
        // NullPointerException when no count has been set.
        return nbHits;
    }

    /**
     * @return Returns the cv.
     */
    @GetterAnnotation(isToolbox = true)
    public String getCv() {
        return cv;
    }

    /**
     * @return Returns the nom.
     */
    public String getNom() {
        return nom;
    }

    /**
     * @return Returns the prenom.
     */
    public String getPrenom() {
        return prenom;
    }

    /**
     * @return Returns the typePopulation.
     */
    public String getTypePopulation() {
        return typePopulation;
    }

    /**
     * @return Returns the fonction.
     */
    public String getFonction() {
        return fonction;
    }

    /**
     * @return Returns the corps.
     */
    public String getCorps() {
        return corps;
    }

    /**
     * @return Returns the discipline.
     */
    public String getDiscipline() {
        return discipline;
    }

    /**
     * @return Returns the disciplineEnseignee.
     */
    public String getDisciplineEnseignee() {
        return disciplineEnseignee;
    }

    /**
     * @return Returns the themeRecherche.
     */
    public String getThemeRecherche() {
        return themeRecherche;
    }

    /**
     * @return Returns the adresse.
     */
    public String getAdresse() {
        return adresse;
    }

    /**
     * @return Returns the adresseMail.
     */
    public String getAdresseMail() {
        return adresseMail;
    }

    /**
     * @return Returns the rattachementBandeau.
     */
    public String getRattachementBandeau() {
        return rattachementBandeau;
    }

    /**
     * @return Returns the bureau1.
     */
    public String getBureau1() {
        return bureau1;
    }

    /**
     * @return Returns the telephone1.
     */
    public String getTelephone1() {
        return telephone1;
    }

    /**
     * @return Returns the telecopie1.
     */
    public String getTelecopie1() {
        return telecopie1;
    }

    /**
     * @return Returns the bureau2.
     */
    public String getBureau2() {
        return bureau2;
    }

    /**
     * @return Returns the telephone2.
     */
    public String getTelephone2() {
        return telephone2;
    }

    /**
     * @return Returns the telecopie2.
     */
    public String getTelecopie2() {
        return telecopie2;
    }

    /**
     * @return Returns the codeRattachementAutres.
     */
    public String getCodeRattachementAutres() {
        return codeRattachementAutres;
    }

    /**
     * @return Returns the listeRouge.
     */
    public String getListeRouge() {
        return listeRouge;
    }

    /**
     * @return Returns the adresseSitePerso.
     */
    public String getAdresseSitePerso() {
        return adresseSitePerso;
    }

    /**
     * @return Returns the dateNaissance.
     */
    public Date getDateNaissance() {
        // Returns the same mutable object the setter received, so changes made through it show up
        // in the bean.
        return dateNaissance;
    }

    /**
     * @return Returns the photo.
     */
    public Long getPhoto() {
        // Returns null when no photo is set; check before unboxing.
        return photo;
    }

	/**
	 * @return Returns the diffusionPublicVise.
	 */
	public String getDiffusionPublicVise() {
		return diffusionPublicVise;
	}
	
	/**
	 * @return Returns the diffusionModeRestriction.
	 */
	public String getDiffusionModeRestriction() {
		return diffusionModeRestriction;
	}
	
	/**
	 * @return Returns the diffusionPublicViseRestriction.
	 */
	public String getDiffusionPublicViseRestriction() {
		return diffusionPublicViseRestriction;
	}

	/**
	 * @return the codeRubrique
	 */
	public String getCodeRubrique() {
		return codeRubrique;
	}

	/**
	 * @param codeRubrique the codeRubrique to set
	 */
	public void setCodeRubrique(String codeRubrique) {
		this.codeRubrique = codeRubrique;
	}

}

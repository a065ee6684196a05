package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * Bean de la structure Default.
 * 
 */
public class DefaultstructureksupBean implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 721297303578458497L;

	/**
	 * Every field starts as null and no setter validates its argument, so each getter may return
	 * null, empty or arbitrary text until set. The class is Serializable with a fixed
	 * serialVersionUID: adding or removing fields keeps older serialized instances readable, but
	 * changing a field's type makes them fail to read back.
	 */
	private Long idDefaultstructureksup = null;

	private String libelleCourt = null;

	private String libelleLong = null;

	private String typeStructure = null;

	private String structureEnseignement = null;

	/**
	 * idBandeau, idPhoto and idPlanAcces are Long wrappers, so null stands for "not set" apart
	 * from 0, and unboxing a null one into a primitive long throws NullPointerException.
	 */
	private Long idBandeau = null;

	private String onglets = null;

	/**
	 * The colours are held as free text; the bean checks no format, so any value set here is
	 * returned unchanged.
	 */
	private String couleurTitre = null;

	private String couleurFond = null;

	private String adresse = null;

	/**
	 * codePostal is a String, which keeps leading zeros and non-digit characters that a numeric
	 * type would drop or reject.
	 */
	private String codePostal = null;

	private String ville = null;

	/**
	 * villes and ville are separate fields; the bean does not keep one in step with the other, so
	 * either may be set while the other stays null.
	 */
	private String villes = null;

	/**
	 * telephone and telecopie are Strings, so a leading "+" or leading zeros are kept exactly as
	 * entered.
	 */
	private String telephone = null;

	private String telecopie = null;

	private String adresseMail = null;

	private String siteWeb = null;

	private Long idPhoto = null;

	private String codeResponsable = null;

	private String organigramme = null;

	private String contacts = null;

	private String activite = null;

	private String chiffresCles = null;

	private String domaineFormationEtablissement = null;

	private String formations = null;

	private String recherche = null;

	private String partenariats = null;

	private String complementCoordonnees = null;

	private String complements = null;

	private Long idPlanAcces = null;

	private String codeRattachementAutres = null;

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
	 * dateAlerte and messageAlerte are independent, so either may be null while the other holds a
	 * value.
	 */
	private Date dateAlerte = null;

	private String messageAlerte = null;

	/**
	 * The four workflow dates are stored as given; the bean enforces no order between creation,
	 * proposition, validation and modification.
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
	 * Sets the idDefaultstructureksup.
	 * 
	 * @param idDefaultstructureksup the idDefaultstructureksup to set
	 */
	public void setIdDefaultstructureksup(Long idDefaultstructureksup) {
		// Passing null clears the identifier; the bean never assigns one itself.
		this.idDefaultstructureksup = idDefaultstructureksup;
	}

	/**
	 * Sets the libelleCourt.
	 * 
	 * @param libelleCourt the libelleCourt to set
	 */
	public void setLibelleCourt(String libelleCourt) {
		this.libelleCourt = libelleCourt;
	}

	/**
	 * Sets the libelleLong.
	 * 
	 * @param libelleLong the libelleLong to set
	 */
	public void setLibelleLong(String libelleLong) {
		this.libelleLong = libelleLong;
	}

	/**
	 * Sets the typeStructure.
	 * 
	 * @param typeStructure the typeStructure to set
	 */
	public void setTypeStructure(String typeStructure) {
		this.typeStructure = typeStructure;
	}

	/**
	 * Sets the structureEnseignement.
	 * 
	 * @param structureEnseignement the structureEnseignement to set
	 */
	public void setStructureEnseignement(String structureEnseignement) {
		this.structureEnseignement = structureEnseignement;
	}

	/**
	 * Sets the idBandeau.
	 * 
	 * @param idBandeau the idBandeau to set
	 */
	public void setIdBandeau(Long idBandeau) {
		this.idBandeau = idBandeau;
	}

	/**
	 * Sets the onglets.
	 * @param onglets
	 */
	@SetterAnnotation(isToolbox = true)
	public void setOnglets(String onglets) {
		// getOnglets carries the same isToolbox flag; changing the annotation on one accessor
		// without the other leaves the pair flagged differently.
		this.onglets = onglets;
	}

	/**
	 * Sets the couleurTitre.
	 * 
	 * @param couleurTitre the couleurTitre to set
	 */
	public void setCouleurTitre(String couleurTitre) {
		this.couleurTitre = couleurTitre;
	}

	/**
	 * Sets the couleurFond.
	 * 
	 * @param couleurFond the couleurFond to set
	 */
	public void setCouleurFond(String couleurFond) {
		this.couleurFond = couleurFond;
	}

	/**
	 * Sets the adresse.
	 * 
	 * @param adresse the adresse to set
	 */
	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	/**
	 * Sets the codePostal.
	 * 
	 * @param codePostal the codePostal to set
	 */
	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	/**
	 * Sets the ville.
	 * 
	 * @param ville the ville to set
	 */
	public void setVille(String ville) {
		this.ville = ville;
	}

	/**
	 * Sets the villes.
	 * 
	 * @param villes the villes to set
	 */
	public void setVilles(String villes) {
		this.villes = villes;
	}

	/**
	 * Sets the telephone.
	 * 
	 * @param telephone the telephone to set
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Sets the telecopie.
	 * 
	 * @param telecopie the telecopie to set
	 */
	public void setTelecopie(String telecopie) {
		this.telecopie = telecopie;
	}

	/**
	 * Sets the adresseMail.
	 * 
	 * @param adresseMail the adresseMail to set
	 */
	public void setAdresseMail(String adresseMail) {
		this.adresseMail = adresseMail;
	}

	/**
	 * Sets the siteWeb.
	 * 
	 * @param siteWeb the siteWeb to set
	 */
	public void setSiteWeb(String siteWeb) {
		this.siteWeb = siteWeb;
	}

	/**
	 * Sets the idPhoto.
	 * 
	 * @param idPhoto the idPhoto to set
	 */
	public void setIdPhoto(Long idPhoto) {
		this.idPhoto = idPhoto;
	}

	/**
	 * Sets the codeResponsable.
	 * 
	 * @param codeResponsable the codeResponsable to set
	 */
	public void setCodeResponsable(String codeResponsable) {
		this.codeResponsable = codeResponsable;
	}

	/**
	 * Sets the organigramme.
	 * @param organigramme
	 */
	@SetterAnnotation(isToolbox = true)
	public void setOrganigramme(String organigramme) {
		// The isToolbox flag is paired with getOrganigramme; the same pairing holds for contacts,
		// activite, chiffresCles, formations, recherche, partenariats, complementCoordonnees,
		// complements and contenuEncadre.
		this.organigramme = organigramme;
	}

	/**
	 * Sets the contacts.
	 * @param contacts
	 */
	@SetterAnnotation(isToolbox = true)
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	/**
	 * Sets the activite.
	 * @param activite
	 */
	@SetterAnnotation(isToolbox = true)
	public void setActivite(String activite) {
		this.activite = activite;
	}

	/**
	 * Sets the chiffresCles.
	 * @param chiffresCles
	 */
	@SetterAnnotation(isToolbox = true)
	public void setChiffresCles(String chiffresCles) {
		this.chiffresCles = chiffresCles;
	}

	/**
	 * Sets the domaineFormationEtablissement.
	 * 
	 * @param domaineFormationEtablissement the domaineFormationEtablissement to set
	 */
	public void setDomaineFormationEtablissement(String domaineFormationEtablissement) {
		// Unlike the neighbouring text properties, domaineFormationEtablissement carries no
		// isToolbox flag on either accessor.
		this.domaineFormationEtablissement = domaineFormationEtablissement;
	}

	/**
	 * Sets the formations.
	 * @param formations
	 */
	@SetterAnnotation(isToolbox = true)
	public void setFormations(String formations) {
		this.formations = formations;
	}

	/**
	 * Sets the recherche.
	 * @param recherche
	 */
	@SetterAnnotation(isToolbox = true)
	public void setRecherche(String recherche) {
		this.recherche = recherche;
	}

	/**
	 * Sets the partenariats.
	 * @param partenariats
	 */
	@SetterAnnotation(isToolbox = true)
	public void setPartenariats(String partenariats) {
		this.partenariats = partenariats;
	}

	/**
	 * Sets the complementCoordonnees.
	 * @param complementCoordonnees
	 */
	@SetterAnnotation(isToolbox = true)
	public void setComplementCoordonnees(String complementCoordonnees) {
		this.complementCoordonnees = complementCoordonnees;
	}

	/**
	 * Sets the complements.
	 * @param complements
	 */
	@SetterAnnotation(isToolbox = true)
	public void setComplements(String complements) {
		this.complements = complements;
	}

	/**
	 * Sets the idPlanAcces.
	 * 
	 * @param idPlanAcces the idPlanAcces to set
	 */
	public void setIdPlanAcces(Long idPlanAcces) {
		this.idPlanAcces = idPlanAcces;
	}

	/**
	 * Sets the codeRattachementAutres.
	 * 
	 * @param codeRattachementAutres the codeRattachementAutres to set
	 */
	public void setCodeRattachementAutres(String codeRattachementAutres) {
		this.codeRattachementAutres = codeRattachementAutres;
	}

	/**
	 * Sets the code.
	 * 
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the codeRubrique.
	 * 
	 * @param codeRubrique the codeRubrique to set
	 */
	public void setCodeRubrique(String codeRubrique) {
		this.codeRubrique = codeRubrique;
	}

	/**
	 * Sets the codeRattachement.
	 * 
	 * @param codeRattachement the codeRattachement to set
	 */
	public void setCodeRattachement(String codeRattachement) {
		this.codeRattachement = codeRattachement;
	}

	/**
	 * Sets the metaKeywords.
	 * 
	 * @param metaKeywords the metaKeywords to set
	 */
	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	/**
	 * Sets the metaDescription.
	 * 
	 * @param metaDescription the metaDescription to set
	 */
	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	/**
	 * Sets the titreEncadre.
	 * 
	 * @param titreEncadre the titreEncadre to set
	 */
	public void setTitreEncadre(String titreEncadre) {
		this.titreEncadre = titreEncadre;
	}

	/**
	 * Sets the contenuEncadre.
	 * @param contenuEncadre
	 */
	@SetterAnnotation(isToolbox = true)
	public void setContenuEncadre(String contenuEncadre) {
		this.contenuEncadre = contenuEncadre;
	}

	/**
	 * Sets the encadreRecherche.
	 * 
	 * @param encadreRecherche the encadreRecherche to set
	 */
	public void setEncadreRecherche(String encadreRecherche) {
		this.encadreRecherche = encadreRecherche;
	}

	/**
	 * Sets the encadreRechercheBis.
	 * 
	 * @param encadreRechercheBis the encadreRechercheBis to set
	 */
	public void setEncadreRechercheBis(String encadreRechercheBis) {
		this.encadreRechercheBis = encadreRechercheBis;
	}

	/**
	 * Sets the dateAlerte.
	 * 
	 * @param dateAlerte the dateAlerte to set
	 */
	public void setDateAlerte(Date dateAlerte) {
		// The reference is stored as given. java.sql.Date is mutable, so a later change to the
		// caller's object also changes this bean's value; the same holds for every Date setter
		// here.
		this.dateAlerte = dateAlerte;
	}

	/**
	 * Sets the messageAlerte.
	 * 
	 * @param messageAlerte the messageAlerte to set
	 */
	public void setMessageAlerte(String messageAlerte) {
		this.messageAlerte = messageAlerte;
	}

	/**
	 * Sets the dateCreation.
	 * 
	 * @param dateCreation the dateCreation to set
	 */
	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	/**
	 * Sets the dateProposition.
	 * 
	 * @param dateProposition the dateProposition to set
	 */
	public void setDateProposition(Date dateProposition) {
		this.dateProposition = dateProposition;
	}

	/**
	 * Sets the dateValidation.
	 * 
	 * @param dateValidation the dateValidation to set
	 */
	public void setDateValidation(Date dateValidation) {
		this.dateValidation = dateValidation;
	}

	/**
	 * Sets the dateModification.
	 * 
	 * @param dateModification the dateModification to set
	 */
	public void setDateModification(Date dateModification) {
		this.dateModification = dateModification;
	}

	/**
	 * Sets the codeRedacteur.
	 * 
	 * @param codeRedacteur the codeRedacteur to set
	 */
	public void setCodeRedacteur(String codeRedacteur) {
		this.codeRedacteur = codeRedacteur;
	}

	/**
	 * Sets the codeValidation.
	 * 
	 * @param codeValidation the codeValidation to set
	 */
	public void setCodeValidation(String codeValidation) {
		this.codeValidation = codeValidation;
	}

	/**
	 * Sets the langue.
	 * 
	 * @param langue the langue to set
	 */
	public void setLangue(String langue) {
		this.langue = langue;
	}

	/**
	 * Sets the etatObjet.
	 * 
	 * @param etatObjet the etatObjet to set
	 */
	public void setEtatObjet(String etatObjet) {
		this.etatObjet = etatObjet;
	}

	/**
	 * Sets the nbHits.
	 * 
	 * @param nbHits the nbHits to set
	 */
	public void setNbHits(Long nbHits) {
		// Passing null resets the count to "not set", which differs from 0 for any caller that
		// unboxes it.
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
	 * Gets the idDefaultstructureksup.
	 * 
	 * @return the idDefaultstructureksup
	 */
	public Long getIdDefaultstructureksup() {
		// Returns null until setIdDefaultstructureksup is called with a value.
		return idDefaultstructureksup;
	}

	/**
	 * Gets the libelleCourt.
	 * 
	 * @return the libelleCourt
	 */
	public String getLibelleCourt() {
		return libelleCourt;
	}

	/**
	 * Gets the libelleLong.
	 * 
	 * @return the libelleLong
	 */
	public String getLibelleLong() {
		return libelleLong;
	}

	/**
	 * Gets the typeStructure.
	 * 
	 * @return the typeStructure
	 */
	public String getTypeStructure() {
		return typeStructure;
	}

	/**
	 * Gets the structureEnseignement.
	 * 
	 * @return the structureEnseignement
	 */
	public String getStructureEnseignement() {
		return structureEnseignement;
	}

	/**
	 * Gets the idBandeau.
	 * 
	 * @return the idBandeau
	 */
	public Long getIdBandeau() {
		// May return null; check before unboxing into a primitive long.
		return idBandeau;
	}

	/**
	 * Gets the onglets.
	 * 
	 * @return the onglets
	 */
	@GetterAnnotation(isToolbox = true)
	public String getOnglets() {
		return onglets;
	}

	/**
	 * Gets the couleurTitre.
	 * 
	 * @return the couleurTitre
	 */
	public String getCouleurTitre() {
		return couleurTitre;
	}

	/**
	 * Gets the couleurFond.
	 * 
	 * @return the couleurFond
	 */
	public String getCouleurFond() {
		return couleurFond;
	}

	/**
	 * Gets the adresse.
	 * 
	 * @return the adresse
	 */
	public String getAdresse() {
		return adresse;
	}

	/**
	 * Gets the codePostal.
	 * 
	 * @return the codePostal
	 */
	public String getCodePostal() {
		// Returns the stored text unchanged, including any leading zeros.
		return codePostal;
	}

	/**
	 * Gets the ville.
	 * 
	 * @return the ville
	 */
	public String getVille() {
		return ville;
	}

	/**
	 * Gets the villes.
	 * 
	 * @return the villes
	 */
	public String getVilles() {
		return villes;
	}

	/**
	 * Gets the telephone.
	 * 
	 * @return the telephone
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * Gets the telecopie.
	 * 
	 * @return the telecopie
	 */
	public String getTelecopie() {
		return telecopie;
	}

	/**
	 * Gets the adresseMail.
	 * 
	 * @return the adresseMail
	 */
	public String getAdresseMail() {
		return adresseMail;
	}

	/**
	 * Gets the siteWeb.
	 * 
	 * @return the siteWeb
	 */
	public String getSiteWeb() {
		return siteWeb;
	}

	/**
	 * Gets the idPhoto.
	 * 
	 * @return the idPhoto
	 */
	public Long getIdPhoto() {
		// May return null when no photo is set; check before unboxing.
		return idPhoto;
	}

	/**
	 * Gets the codeResponsable.
	 * 
	 * @return the codeResponsable
	 */
	public String getCodeResponsable() {
		return codeResponsable;
	}

	/**
	 * Gets the organigramme.
	 * 
	 * @return the organigramme
	 */
	@GetterAnnotation(isToolbox = true)
	public String getOrganigramme() {
		return organigramme;
	}

	/**
	 * Gets the contacts.
	 * 
	 * @return the contacts
	 */
	@GetterAnnotation(isToolbox = true)
	public String getContacts() {
		return contacts;
	}

	/**
	 * Gets the activite.
	 * 
	 * @return the activite
	 */
	@GetterAnnotation(isToolbox = true)
	public String getActivite() {
		return activite;
	}

	/**
	 * Gets the chiffresCles.
	 * 
	 * @return the chiffresCles
	 */
	@GetterAnnotation(isToolbox = true)
	public String getChiffresCles() {
		return chiffresCles;
	}

	/**
	 * Gets the domaineFormationEtablissement.
	 * 
	 * @return the domaineFormationEtablissement
	 */
	public String getDomaineFormationEtablissement() {
		return domaineFormationEtablissement;
	}

	/**
	 * Gets the formations.
	 * 
	 * @return the formations
	 */
	@GetterAnnotation(isToolbox = true)
	public String getFormations() {
		return formations;
	}

	/**
	 * Gets the recherche.
	 * 
	 * @return the recherche
	 */
	@GetterAnnotation(isToolbox = true)
	public String getRecherche() {
		return recherche;
	}

	/**
	 * Gets the partenariats.
	 * 
	 * @return the partenariats
	 */
	@GetterAnnotation(isToolbox = true)
	public String getPartenariats() {
		return partenariats;
	}

	/**
	 * Gets the complementCoordonnees.
	 * 
	 * @return the complementCoordonnees
	 */
	@GetterAnnotation(isToolbox = true)
	public String getComplementCoordonnees() {
		return complementCoordonnees;
	}

	/**
	 * Gets the complements.
	 * 
	 * @return the complements
	 */
	@GetterAnnotation(isToolbox = true)
	public String getComplements() {
		return complements;
	}

	/**
	 * Gets the idPlanAcces.
	 * 
	 * @return the idPlanAcces
	 */
	public Long getIdPlanAcces() {
		// May return null when no access plan is set; check before unboxing.
		return idPlanAcces;
	}

	/**
	 * Gets the codeRattachementAutres.
	 * 
	 * @return the codeRattachementAutres
	 */
	public String getCodeRattachementAutres() {
		return codeRattachementAutres;
	}

	/**
	 * Gets the code.
	 * 
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Gets the codeRubrique.
	 * 
	 * @return the codeRubrique
	 */
	public String getCodeRubrique() {
		return codeRubrique;
	}

	/**
	 * Gets the codeRattachement.
	 * 
	 * @return the codeRattachement
	 */
	public String getCodeRattachement() {
		return codeRattachement;
	}

	/**
	 * Gets the metaKeywords.
	 * 
	 * @return the metaKeywords
	 */
	public String getMetaKeywords() {
		return metaKeywords;
	}

	/**
	 * Gets the metaDescription.
	 * 
	 * @return the metaDescription
	 */
	public String getMetaDescription() {
		return metaDescription;
	}

	/**
	 * Gets the titreEncadre.
	 * 
	 * @return the titreEncadre
	 */
	public String getTitreEncadre() {
		return titreEncadre;
	}

	/**
	 * Gets the contenuEncadre.
	 * 
	 * @return the contenuEncadre
	 */
	@GetterAnnotation(isToolbox = true)
	public String getContenuEncadre() {
		return contenuEncadre;
	}

	/**
	 * Gets the encadreRecherche.
	 * 
	 * @return the encadreRecherche
	 */
	public String getEncadreRecherche() {
		return encadreRecherche;
	}

	/**
	 * Gets the encadreRechercheBis.
	 * 
	 * @return the encadreRechercheBis
	 */
	public String getEncadreRechercheBis() {
		return encadreRechercheBis;
	}

	/**
	 * Gets the dateAlerte.
	 * 
	 * @return the dateAlerte
	 */
	public Date getDateAlerte() {
		// Returns the stored java.sql.Date object itself, so a caller that mutates it changes this
		// bean's alert date too.
		return dateAlerte;
	}

	/**
	 * Gets the messageAlerte.
	 * 
	 * @return the messageAlerte
	 */
	public String getMessageAlerte() {
		return messageAlerte;
	}

	/**
	 * Gets the dateCreation.
	 * 
	 * @return the dateCreation
	 */
	public Date getDateCreation() {
		// Returns the same mutable object the setter received; the same holds for the proposition,
		// validation and modification dates below.
		return dateCreation;
	}

	/**
	 * Gets the dateProposition.
	 * 
	 * @return the dateProposition
	 */
	public Date getDateProposition() {
		return dateProposition;
	}

	/**
	 * Gets the dateValidation.
	 * 
	 * @return the dateValidation
	 */
	public Date getDateValidation() {
		return dateValidation;
	}

	/**
	 * Gets the dateModification.
	 * 
	 * @return the dateModification
	 */
	public Date getDateModification() {
		return dateModification;
	}

	/**
	 * Gets the codeRedacteur.
	 * 
	 * @return the codeRedacteur
	 */
	public String getCodeRedacteur() {
		return codeRedacteur;
	}

	/**
	 * Gets the codeValidation.
	 * 
	 * @return the codeValidation
	 */
	public String getCodeValidation() {
		return codeValidation;
	}

	/**
	 * Gets the langue.
	 * 
	 * @return the langue
	 */
	public String getLangue() {
		return langue;
	}

	/**
	 * Gets the etatObjet.
	 * 
	 * @return the etatObjet
	 */
	public String getEtatObjet() {
		return etatObjet;
	}

	/**
	 * Gets the nbHits.
	 * 
	 * @return the nbHits
	 */
	public Long getNbHits() {
		// May return null; assigning the result straight to a primitive long throws
		// NullPointerException when no count has been set.
		return nbHits;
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

}

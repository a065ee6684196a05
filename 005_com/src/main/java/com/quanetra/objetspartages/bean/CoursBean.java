/*
 * Holds one course record as a serializable set of nullable properties: ids and labels, hours and
 * coefficients kept as text, content blocks, rubric and attachment codes, workflow dates and
 * codes, language, state, hit count and diffusion settings. Nothing is computed or checked: each
 * setter stores its argument, and the matching getter returns it unchanged. Nine properties have
 * both accessors flagged with isToolbox = true for the platform's annotation handling, and the
 * rest carry no annotation.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * The unused-warning suppression covers the whole class, so a field left without a getter or
 * setter after an edit would not be flagged.
 */
@SuppressWarnings("unused")
public class CoursBean implements Serializable {
	/**
	 * Fixed serialization id: streams written with this id still load after fields are added (new
	 * fields come back null), while changing the number makes older serialized instances fail with
	 * InvalidClassException.
	 */
	private static final long	serialVersionUID	= 4080560579749363432L;
	/**
	 * Boxed Long, so null means no id yet; a caller that unboxes it before setIdCours has run gets
	 * a NullPointerException.
	 */
	private Long				idCours;
	private String				libelleCourt;
	private String				libelleLong;
	/**
	 * Kept as text rather than a number, and not parsed or checked anywhere in this class.
	 */
	private String				creditEcts;
	private String				discipline;
	/**
	 * A single String even though its setter's parameter is named in the plural; how several
	 * values are encoded in it is up to callers.
	 */
	private String				codeRattachementAutres;
	
	private String				codeResponsable;
	private String				complementsResponsable;
	private String				coordonnees;
	/**
	 * These six hour volumes and the two coefficients after them are Strings; nothing here parses
	 * them, so an empty or non-numeric value reaches callers as is, and any arithmetic must parse
	 * first.
	 */
	private String				volumeHoraireCm;
	private String				volumeHoraireTd;
	private String				volumeHoraireTp;
	private String				volumeHoraireProjet;
	private String				volumeHoraireStage;
	private String				volumeHoraireDs;
	private String				coefTp;
	private String				coefDs;
	/**
	 * From objectifs through complements, every field has toolbox-flagged accessors.
	 */
	private String				objectifs;
	private String				calendrier;
	private String				contenu;
	private String				bibliographie;
	private String				controleConnaissances;
	private String				complements;
	private String				rattachementBandeau;
	private String				code;
	private String				codeRubrique;
	private String				codeRattachement;
	private String				metaKeywords;
	private String				metaDescription;
	/**
	 * titreEncadre has plain accessors, while contenuEncadre next to it is toolbox-flagged.
	 */
	private String				titreEncadre;
	private String				contenuEncadre;
	private String				encadreRecherche;
	private String				encadreRechercheBis;
	/**
	 * Date fields are java.sql.Date per the import, so a caller holding a java.util.Date must
	 * convert it before calling these setters, while the getters' results can be used wherever a
	 * java.util.Date is expected.
	 */
	private Date				dateAlerte;
	private String				messageAlerte;
	private Date				dateCreation;
	private Date				dateProposition;
	private Date				dateValidation;
	private Date				dateModification;
	private String				codeRedacteur;
	private String				codeValidation;
	private String				langue;
	private String				etatObjet;
	/**
	 * Boxed so that an unset count is null rather than zero.
	 */
	private Long				nbHits;
	private String				diffusionPublicVise;
	private String				diffusionModeRestriction;
	private String				diffusionPublicViseRestriction;	
	
	
	/**
	 * Assigns null to every field explicitly, the same values Java gives by default, so a new bean
	 * reports null from every getter until it is set.
	 */
	public CoursBean() {
		idCours = null;
		libelleCourt = null;
		libelleLong = null;
		creditEcts = null;
		discipline = null;
		codeRattachementAutres = null;
		
		codeResponsable = null;
		complementsResponsable = null;
		coordonnees = null;
		volumeHoraireCm = null;
		volumeHoraireTd = null;
		volumeHoraireTp = null;
		volumeHoraireProjet = null;
		volumeHoraireStage = null;
		volumeHoraireDs = null;
		coefTp = null;
		coefDs = null;
		objectifs = null;
		calendrier = null;
		contenu = null;
		bibliographie = null;
		controleConnaissances = null;
		complements = null;
		rattachementBandeau = null;
		code = null;
		codeRubrique = null;
		codeRattachement = null;
		metaKeywords = null;
		metaDescription = null;
		titreEncadre = null;
		contenuEncadre = null;
		encadreRecherche = null;
		encadreRechercheBis = null;
		dateAlerte = null;
		messageAlerte = null;
		dateCreation = null;
		dateProposition = null;
		dateValidation = null;
		dateModification = null;
		codeRedacteur = null;
		codeValidation = null;
		langue = null;
		etatObjet = null;
		nbHits = null;
		diffusionPublicVise = null;
		diffusionModeRestriction = null;
		diffusionPublicViseRestriction = null;
	}
	
	/**
	 * The parameter is named idFiche but fills idCours; there is no check, so null clears the id.
	 */
	public void setIdCours(final Long idFiche) {
		this.idCours = idFiche;
	}
	
	public void setLibelleCourt(final String libelleCourt) {
		this.libelleCourt = libelleCourt;
	}
	
	public void setLibelleLong(final String libelleLong) {
		this.libelleLong = libelleLong;
	}
	
	public void setCreditEcts(final String creditEcts) {
		this.creditEcts = creditEcts;
	}
	
	public void setDiscipline(final String discipline) {
		this.discipline = discipline;
	}
	
	public void setCodeRattachementAutres(final String codeRattachementsAutres) {
		this.codeRattachementAutres = codeRattachementsAutres;
	}
	
	public void setCodeResponsable(final String codeResponsable) {
		this.codeResponsable = codeResponsable;
	}
	
	/**
	 * isToolbox = true here is mirrored on getComplementsResponsable, and every flagged property
	 * in this class pairs its setter and getter flags the same way.
	 */
	@SetterAnnotation(isToolbox = true)
	public void setComplementsResponsable(final String complementsResponsable) {
		this.complementsResponsable = complementsResponsable;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setCoordonnees(final String coordonnees) {
		this.coordonnees = coordonnees;
	}
	
	public void setVolumeHoraireCm(final String volumeHoraireCm) {
		this.volumeHoraireCm = volumeHoraireCm;
	}
	
	public void setVolumeHoraireTd(final String volumeHoraireTd) {
		this.volumeHoraireTd = volumeHoraireTd;
	}
	
	public void setVolumeHoraireTp(final String volumeHoraireTp) {
		this.volumeHoraireTp = volumeHoraireTp;
	}
	
	public void setVolumeHoraireProjet(final String volumeHoraireProjet) {
		this.volumeHoraireProjet = volumeHoraireProjet;
	}
	
	public void setVolumeHoraireStage(final String volumeHoraireStage) {
		this.volumeHoraireStage = volumeHoraireStage;
	}
	
	public void setVolumeHoraireDs(final String volumeHoraireDs) {
		this.volumeHoraireDs = volumeHoraireDs;
	}
	
	public void setCoefTp(final String coefTp) {
		this.coefTp = coefTp;
	}
	
	public void setCoefDs(final String coefDs) {
		this.coefDs = coefDs;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setObjectifs(final String objectifs) {
		this.objectifs = objectifs;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setCalendrier(final String calendrier) {
		this.calendrier = calendrier;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setContenu(final String contenu) {
		this.contenu = contenu;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setBibliographie(final String bibliographie) {
		this.bibliographie = bibliographie;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setControleConnaissances(final String controleConnaissances) {
		this.controleConnaissances = controleConnaissances;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setComplements(final String complements) {
		this.complements = complements;
	}
	
	public void setRattachementBandeau(final String rattachementBandeau) {
		this.rattachementBandeau = rattachementBandeau;
	}
	
	public void setCode(final String code) {
		this.code = code;
	}
	
	public void setCodeRubrique(final String codeRubrique) {
		this.codeRubrique = codeRubrique;
	}
	
	public void setCodeRattachement(final String codeRattachement) {
		this.codeRattachement = codeRattachement;
	}
	
	public void setMetaKeywords(final String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}
	
	public void setMetaDescription(final String metaDescription) {
		this.metaDescription = metaDescription;
	}
	
	public void setTitreEncadre(final String titreEncadre) {
		this.titreEncadre = titreEncadre;
	}
	
	@SetterAnnotation(isToolbox = true)
	public void setContenuEncadre(final String contenuEncadre) {
		this.contenuEncadre = contenuEncadre;
	}
	
	public void setEncadreRecherche(final String encadreRecherche) {
		this.encadreRecherche = encadreRecherche;
	}
	
	public void setEncadreRechercheBis(final String encadreRechercheBis) {
		this.encadreRechercheBis = encadreRechercheBis;
	}
	
	/**
	 * Stores the caller's Date object itself, not a copy, so later changes to that object show up
	 * in this bean.
	 */
	public void setDateAlerte(final Date dateAlerte) {
		this.dateAlerte = dateAlerte;
	}
	
	public void setMessageAlerte(final String messageAlerte) {
		this.messageAlerte = messageAlerte;
	}
	
	public void setDateCreation(final Date dateCreation) {
		this.dateCreation = dateCreation;
	}
	
	public void setDateProposition(final Date dateProposition) {
		this.dateProposition = dateProposition;
	}
	
	public void setDateValidation(final Date dateValidation) {
		this.dateValidation = dateValidation;
	}
	
	public void setDateModification(final Date dateModification) {
		this.dateModification = dateModification;
	}
	
	public void setCodeRedacteur(final String codeRedacteur) {
		this.codeRedacteur = codeRedacteur;
	}
	
	public void setCodeValidation(final String codeValidation) {
		this.codeValidation = codeValidation;
	}
	
	public void setLangue(final String langue) {
		this.langue = langue;
	}
	
	public void setEtatObjet(final String etatObjet) {
		this.etatObjet = etatObjet;
	}
	
	/**
	 * Null is accepted and stays distinct from a count of zero.
	 */
	public void setNbHits(final Long nbHits) {
		this.nbHits = nbHits;
	}
	
	public void setDiffusionPublicVise(final String diffusionPublicVise) {
		this.diffusionPublicVise = diffusionPublicVise;
	}
	
	public void setDiffusionModeRestriction(final String diffusionModeRestriction) {
		this.diffusionModeRestriction = diffusionModeRestriction;
	}
	
	public void setDiffusionPublicViseRestriction(final String diffusionPublicViseRestriction) {
		this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
	}
	
	/**
	 * Getters return fields unchanged with no defaulting, so any of them can return null on a
	 * fresh bean.
	 */
	public Long getIdCours() {
		return idCours;
	}
	
	public String getLibelleCourt() {
		return libelleCourt;
	}
	
	public String getLibelleLong() {
		return libelleLong;
	}
	
	public String getCreditEcts() {
		return creditEcts;
	}
	
	public String getDiscipline() {
		return discipline;
	}
	
	public String getCodeRattachementAutres() {
		return codeRattachementAutres;
	}
	
	public String getCodeResponsable() {
		return codeResponsable;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getComplementsResponsable() {
		return complementsResponsable;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getCoordonnees() {
		return coordonnees;
	}
	
	public String getVolumeHoraireCm() {
		return volumeHoraireCm;
	}
	
	public String getVolumeHoraireTd() {
		return volumeHoraireTd;
	}
	
	public String getVolumeHoraireTp() {
		return volumeHoraireTp;
	}
	
	public String getVolumeHoraireProjet() {
		return volumeHoraireProjet;
	}
	
	public String getVolumeHoraireStage() {
		return volumeHoraireStage;
	}
	
	public String getVolumeHoraireDs() {
		return volumeHoraireDs;
	}
	
	public String getCoefTp() {
		return coefTp;
	}
	
	public String getCoefDs() {
		return coefDs;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getObjectifs() {
		return objectifs;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getCalendrier() {
		return calendrier;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getContenu() {
		return contenu;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getBibliographie() {
		return bibliographie;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getControleConnaissances() {
		return controleConnaissances;
	}
	
	@GetterAnnotation(isToolbox = true)
	public String getComplements() {
		return complements;
	}
	
	public String getRattachementBandeau() {
		return rattachementBandeau;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getCodeRubrique() {
		return codeRubrique;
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
	
	/**
	 * Returns the stored mutable Date, so a caller that modifies it also changes this bean's
	 * state.
	 */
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
	 * Unboxing this result to long throws NullPointerException when no count was set.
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
	
	/**
	 * The three diffusion values are independent Strings; nothing here ties the restriction fields
	 * to the mode or keeps them consistent.
	 */
	public String getDiffusionPublicViseRestriction() {
		return diffusionPublicViseRestriction;
	}
}

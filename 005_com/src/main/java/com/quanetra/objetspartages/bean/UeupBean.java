/*
 * Holds one ueup record as a flat, serializable JavaBean of nullable fields: descriptive texts,
 * codes linking to other records, hour volumes, publication metadata, workflow dates and diffusion
 * settings. Every field starts null and changes only through its public setter, which stores the
 * argument as given with no check, conversion or copy; the matching getter hands back that same
 * value. Ten text properties carry GetterAnnotation and SetterAnnotation with isToolbox=true on
 * both accessors, which marks them out for code that inspects those annotations. No call order is
 * needed, and the class does no locking, so an instance shared across threads needs outside
 * coordination.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * La classe UeupBean est utilisé pour le stockage des ueups.
 */
public class UeupBean implements Serializable {

	/**
	 * Fixed so that bytes written by one build still deserialize after recompiling; changing this
	 * value makes Java reject older serialized instances with InvalidClassException, while adding
	 * a field under the same value lets old data load with that field left null.
	 */
	private static final long serialVersionUID = -1058528589518565727L;
	
	/**
	 * Boxed so it can stay null until setIdUeup is called; a caller that unboxes it to a primitive
	 * long while it is still null gets a NullPointerException.
	 */
	private Long idUeup = null; 
	private String libelleCourt = null;
	private String libelleLong = null;
	/**
	 * Kept as text, so the bean never parses it: a value such as "6" or "6,5" is stored and
	 * returned exactly as written, and any arithmetic is left to the caller.
	 */
	private String creditEcts = null;
	private String semestre = null;
	private String type = null;
	private String nature = null;
	/**
	 * The maximum and minimum are independent strings, and nothing here enforces that the minimum
	 * is at most the maximum, so "2" as maximum and "5" as minimum are both stored unchanged.
	 */
	private String nbMaxiAchoix = null;
	private String nbMiniAchoix = null;
	private String disciplines = null;
	private String codeRattachementAutres = null;
	private String ville = null;
	/**
	 * The getter and setter for this field are named getADistance and setADistance;
	 * java.beans.Introspector keeps both capitals when the first two letters of a name are upper
	 * case, so reflection-based tools see the property as "ADistance", not "aDistance".
	 */
	private String aDistance = null;
	private String mixteDistance = null;
	private String codeResponsables = null;
	private String complementsResponsable = null;
	private String coordonnees = null;
	/**
	 * Each hour volume is stored separately as text, and the total is just another stored value,
	 * not a sum of the parts below it.
	 */
	private String volumeHoraireTotal = null;
	private String volumeHoraireCm = null;
	private String volumeHoraireTd = null;
	private String volumeHoraireTp = null;
	private String volumeHoraireProjet = null;
	private String volumeHoraireStage = null;
	private String volumeHoraireDs = null;
	private String volumeHoraireFormationDistance = null; 
	private String volumeHorairePresentiel = null; 
	private String prerequis = null;
	private String codeUeupsRequises = null;
	private String objectifs = null;
	private String calendrier = null;
	private String contenu = null;
	private String codeUeupfils = null;
	private String codeCours = null;
	private String bibliographie = null;
	private String controleConnaissances = null;
	private String domaines = null;
	private String domaineErasmus = null;
	private String grade = null;
	private String typeDiplome = null;
	private String languesEnseignement = null;
	private String complements = null;
	private String rattachementBandeau = null; 
	private String code = null; 
	private String codeRubrique= null; 
	private String codeRattachement= null; 
	private String metaKeywords= null; 
	private String metaDescription= null; 
	private String titreEncadre = null;
	private String contenuEncadre = null;
	private String encadreRecherche = null;
	private String encadreRechercheBis = null;
	/**
	 * These java.sql.Date fields are mutable objects held by reference, so a caller who changes a
	 * Date after setting it also changes what this bean returns.
	 */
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
	 * Boxed like idUeup, so it reads as null rather than zero until a value is set.
	 */
	private Long nbHits = null;
	private String diffusionPublicVise = null;
	private String diffusionModeRestriction = null;
	private String diffusionPublicViseRestriction = null;
	
	 /**
	  * Each setter below is a single assignment with no validation; passing null clears the field,
	  * and calling a setter twice keeps only the last value.
	  */
	 public void setIdUeup(Long idUeup) {
		this.idUeup = idUeup;
	}

	public void setLibelleCourt(String libelleCourt) {
		this.libelleCourt = libelleCourt;
	}

	public void setLibelleLong(String libelleLong) {
		this.libelleLong = libelleLong;
	}

	public void setCreditEcts(String creditEcts) {
		this.creditEcts = creditEcts;
	}

	public void setSemestre(String semestre) {
		this.semestre = semestre;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public void setNbMaxiAchoix(String nbMaxiAchoix) {
		this.nbMaxiAchoix = nbMaxiAchoix;
	}

	public void setNbMiniAchoix(String nbMiniAchoix) {
		this.nbMiniAchoix = nbMiniAchoix;
	}

	public void setDisciplines(String disciplines) {
		this.disciplines = disciplines;
	}

	/**
	 * The parameter is spelled in the plural, but the value lands in the singular-named field
	 * codeRattachementAutres that getCodeRattachementAutres returns.
	 */
	public void setCodeRattachementAutres(String codeRattachementsAutres) {
		this.codeRattachementAutres = codeRattachementsAutres;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	/**
	 * Because of the capital A after "set", bean tooling matches this setter to the property
	 * "ADistance"; renaming it to setaDistance would change the property name seen by such
	 * tooling.
	 */
	public void setADistance(String aDistance) {
		this.aDistance = aDistance;
	}

	public void setMixteDistance(String mixteDistance) {
		this.mixteDistance = mixteDistance;
	}

	public void setCodeResponsables(String codeResponsables) {
		this.codeResponsables = codeResponsables;
	}

	
	/**
	 * This is the first of ten setters marked with isToolbox=true; each one's getter carries the
	 * matching GetterAnnotation, so adding or removing the mark on only one side leaves that pair
	 * inconsistent.
	 */
	@SetterAnnotation(isToolbox=true)
	public void setComplementsResponsable(String complementsResponsable) {
		this.complementsResponsable = complementsResponsable;
	}

	@SetterAnnotation(isToolbox=true)
	public void setCoordonnees(String coordonnees) {
		this.coordonnees = coordonnees;
	}

	/**
	 * Setting the total does not update, and is not updated by, the Cm, Td, Tp, Projet, Stage or
	 * Ds volumes.
	 */
	public void setVolumeHoraireTotal(String volumeHoraireTotal) {
		this.volumeHoraireTotal = volumeHoraireTotal;
	}

	public void setVolumeHoraireCm(String volumeHoraireCm) {
		this.volumeHoraireCm = volumeHoraireCm;
	}

	public void setVolumeHoraireTd(String volumeHoraireTd) {
		this.volumeHoraireTd = volumeHoraireTd;
	}

	public void setVolumeHoraireTp(String volumeHoraireTp) {
		this.volumeHoraireTp = volumeHoraireTp;
	}

	public void setVolumeHoraireProjet(String volumeHoraireProjet) {
		this.volumeHoraireProjet = volumeHoraireProjet;
	}

	public void setVolumeHoraireStage(String volumeHoraireStage) {
		this.volumeHoraireStage = volumeHoraireStage;
	}

	public void setVolumeHoraireDs(String volumeHoraireDs) {
		this.volumeHoraireDs = volumeHoraireDs;
	}

	public void setVolumeHoraireFormationDistance(
			String volumeHoraireFormationDistance) {
		this.volumeHoraireFormationDistance = volumeHoraireFormationDistance;
	}

	public void setVolumeHorairePresentiel(String volumeHorairePresentiel) {
		this.volumeHorairePresentiel = volumeHorairePresentiel;
	}

	@SetterAnnotation(isToolbox=true)
	public void setPrerequis(String prerequis) {
		this.prerequis = prerequis;
	}

	public void setCodeUeupsRequises(String codeUeupsRequises) {
		this.codeUeupsRequises = codeUeupsRequises;
	}

	@SetterAnnotation(isToolbox=true)
	public void setObjectifs(String objectifs) {
		this.objectifs = objectifs;
	}

	@SetterAnnotation(isToolbox=true)
	public void setCalendrier(String calendrier) {
		this.calendrier = calendrier;
	}

	@SetterAnnotation(isToolbox=true)
	public void setContenu(String contenu) {
		this.contenu = contenu;
	}

	public void setCodeUeupfils(String codeUeupfils) {
		this.codeUeupfils = codeUeupfils;
	}

	public void setCodeCours(String codeCours) {
		this.codeCours = codeCours;
	}

	@SetterAnnotation(isToolbox=true)
	public void setBibliographie(String bibliographie) {
		this.bibliographie = bibliographie;
	}

	@SetterAnnotation(isToolbox=true)
	public void setControleConnaissances(String controleConnaissances) {
		this.controleConnaissances = controleConnaissances;
	}

	public void setDomaines(String domaines) {
		this.domaines = domaines;
	}

	public void setDomaineErasmus(String domaineErasmus) {
		this.domaineErasmus = domaineErasmus;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setTypeDiplome(String typeDiplome) {
		this.typeDiplome = typeDiplome;
	}

	public void setLanguesEnseignement(String languesEnseignement) {
		this.languesEnseignement = languesEnseignement;
	}

	@SetterAnnotation(isToolbox=true)
	public void setComplements(String complements) {
		this.complements = complements;
	}

	public void setRattachementBandeau(String rattachementBandeau) {
		this.rattachementBandeau = rattachementBandeau;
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
	 * The framed-box content is the only box field marked for the toolbox; titreEncadre and the
	 * two encadreRecherche fields have unannotated accessors.
	 */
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

	/**
	 * Stores the caller's Date instance itself, not a copy, so later changes to that object show
	 * through getDateAlerte.
	 */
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
	 * No counting logic lives here; the hit count changes only when a caller replaces it with a
	 * new Long.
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

	public void setDiffusionPublicViseRestriction(
			String diffusionPublicViseRestriction) {
		this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
	}
	
	/**
	 * Getters return the stored references directly with no defaults, so any property never set,
	 * or set to null, reads back as null.
	 */
	public Long getIdUeup() {
		return idUeup;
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

	public String getSemestre() {
		return semestre;
	}

	public String getType() {
		return type;
	}

	public String getNature() {
		return nature;
	}

	public String getNbMaxiAchoix() {
		return nbMaxiAchoix;
	}

	public String getNbMiniAchoix() {
		return nbMiniAchoix;
	}

	public String getDisciplines() {
		return disciplines;
	}

	public String getCodeRattachementAutres() {
		return codeRattachementAutres;
	}

	public String getVille() {
		return ville;
	}

	/**
	 * Pairs with setADistance under the property name "ADistance" for bean introspection, while
	 * plain Java code calls it directly by this method name.
	 */
	public String getADistance() {
		return aDistance;
	}

	public String getMixteDistance() {
		return mixteDistance;
	}

	public String getCodeResponsables() {
		return codeResponsables;
	}
	
	/**
	 * Annotated to match setComplementsResponsable, so both directions of this property are marked
	 * for the toolbox.
	 */
	@GetterAnnotation(isToolbox=true)
	public String getComplementsResponsable() {
		return complementsResponsable;
	}
	
	@GetterAnnotation(isToolbox=true)
	public String getCoordonnees() {
		return coordonnees;
	}

	/**
	 * Returns the stored total text as set, for example "48" even when the part volumes add up to
	 * something else.
	 */
	public String getVolumeHoraireTotal() {
		return volumeHoraireTotal;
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

	public String getVolumeHoraireFormationDistance() {
		return volumeHoraireFormationDistance;
	}

	public String getVolumeHorairePresentiel() {
		return volumeHorairePresentiel;
	}

	@GetterAnnotation(isToolbox=true)
	public String getPrerequis() {
		return prerequis;
	}

	public String getCodeUeupsRequises() {
		return codeUeupsRequises;
	}

	@GetterAnnotation(isToolbox=true)
	public String getObjectifs() {
		return objectifs;
	}

	@GetterAnnotation(isToolbox=true)
	public String getCalendrier() {
		return calendrier;
	}

	@GetterAnnotation(isToolbox=true)
	public String getContenu() {
		return contenu;
	}

	public String getCodeUeupfils() {
		return codeUeupfils;
	}

	public String getCodeCours() {
		return codeCours;
	}

	@GetterAnnotation(isToolbox=true)
	public String getBibliographie() {
		return bibliographie;
	}

	@GetterAnnotation(isToolbox=true)
	public String getControleConnaissances() {
		return controleConnaissances;
	}

	public String getDomaines() {
		return domaines;
	}

	public String getDomaineErasmus() {
		return domaineErasmus;
	}

	public String getGrade() {
		return grade;
	}

	public String getTypeDiplome() {
		return typeDiplome;
	}

	public String getLanguesEnseignement() {
		return languesEnseignement;
	}

	@GetterAnnotation(isToolbox=true)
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

	/**
	 * Returns the same mutable Date held in the field, so changing it through this reference also
	 * changes the bean's alert date.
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
	 * Returns null until setNbHits has been called with a value.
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
	 * The three diffusion strings are independent; the bean does not tie this restriction list to
	 * diffusionModeRestriction or diffusionPublicVise.
	 */
	public String getDiffusionPublicViseRestriction() {
		return diffusionPublicViseRestriction;
	}
}

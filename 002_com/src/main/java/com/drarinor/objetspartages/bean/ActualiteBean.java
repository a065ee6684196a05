/*
 * Holds the data of one news or event record on top of the fields it inherits from
 * AbstractRestrictionFicheBean, with a plain getter and setter for each own field. init copies the
 * content of another bean, own and inherited fields alike, in one step. getIdActualite and
 * setIdActualite expose the inherited id under the name of the ID_ACTUALITE column that
 * ActualiteDAO uses as key. Some accessors carry GetterAnnotation or SetterAnnotation flags, which
 * let code that reads those annotations pick them out without knowing the field names.
 */
package com.drarinor.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.util.Date;

public class ActualiteBean extends AbstractRestrictionFicheBean implements Serializable{

	/**
	 * Fixed so that instances serialized earlier can still be read after the class is recompiled;
	 * changing it makes those streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4803968170869317538L;

	/** The titre. */
	protected String titre = null;
	
	/** The resume. */
	protected String resume = null;
	
	/** The date evenement. */
	protected Date dateEvenement = null ;

	/** The lieu. */
	protected String lieu = null;
	
	/** The id plan acces. */
	protected Long idPlanAcces = null;

	/** The type evenement. */
	protected String typeEvenement = null;

	/** The thematique. */
	protected String thematique = null;

	/** The description. */
	protected String description = null;

	/** The responsable evenement. */
	protected String responsableEvenement = null;

	/** The email responsable evenement. */
	protected String emailResponsableEvenement = null;

	/** The rattachement bandeau. */
	protected String rattachementBandeau = null;

	/** The date suppression. */
	protected Date dateSuppression = null ;

	/** The complement date. */
	protected String complementDate = null;	
	
	/** The site evenement. */
	protected String siteEvenement = null;
	
	/** The date fin evenement. */
	protected Date dateFinEvenement = null ;
		
	/** The date archivage. */
	protected Date dateArchivage = null ;
	
	/** The id vignette. */
	protected Long idVignette = null;
	
	/** The date declenchement. */
	protected Date dateDeclenchement = null;
	
	/** The partenaires. */
	protected String partenaires = null;
	
	/** The insertion agenda. */
	protected String insertionAgenda = null;
	
	
	/**
	 * Overwrites every content field of this bean with the value held by p, so p must not be null.
	 * Dates and other objects are shared, not cloned: mutating a Date taken from one bean changes
	 * the other. The id is not among the copied fields, so this bean keeps its own identity. A
	 * field added to this class or its parents is silently dropped on copy unless it is also added
	 * here.
	 */
	public void init(ActualiteBean p){
		titre = p.titre;
		resume = p.resume;
		dateEvenement = p.dateEvenement;
		lieu = p.lieu;
		idPlanAcces = p.idPlanAcces;
		typeEvenement = p.typeEvenement;
		thematique = p.thematique;
		description = p.description;
		responsableEvenement = p.responsableEvenement;
		emailResponsableEvenement = p.emailResponsableEvenement;
		rattachementBandeau = p.rattachementBandeau;
		dateSuppression = p.dateSuppression;
		complementDate = p.complementDate;
		siteEvenement = p.siteEvenement;
		dateFinEvenement = p.dateFinEvenement;
		dateArchivage = p.dateArchivage;
		idVignette = p.idVignette;
		dateDeclenchement = p.dateDeclenchement;
		partenaires = p.partenaires;
		insertionAgenda = p.insertionAgenda;
		// From here on the fields are inherited; they are copied in the same way so that the whole
		// record follows, not only the news-specific part.
		code = p.code;
    codeRubrique = p.codeRubrique;
		codeRattachement = p.codeRattachement;
		metaKeywords = p.metaKeywords;
		metaDescription = p.metaDescription;
		titreEncadre = p.titreEncadre;
		contenuEncadre = p.contenuEncadre;
		encadreRecherche = p.encadreRecherche;
		encadreRechercheBis = p.encadreRechercheBis;
		dateAlerte = p.dateAlerte;
		messageAlerte = p.messageAlerte;
		dateCreation = p.dateCreation;
		dateProposition = p.dateProposition;
		dateValidation = p.dateValidation;
		dateModification = p.dateModification;
		codeRedacteur = p.codeRedacteur;
		codeValidation = p.codeValidation;
		langue = p.langue;
		etatObjet = p.etatObjet;
		nbHits = p.nbHits;
		diffusionPublicVise = p.diffusionPublicVise;
		diffusionModeRestriction = p.diffusionModeRestriction;
		diffusionPublicViseRestriction = p.diffusionPublicViseRestriction;		
	}


	/**
	 * Alias of the inherited id; ActualiteDAO.add sets it from the generated key, and the row
	 * mapper sets it from ID_ACTUALITE.
	 */
	public Long getIdActualite() {
		return this.getId();
	}

	public void setIdActualite(Long id) {
		this.setId(id);
	}

    /**
     * The isToolbox flag is set on both getter and setter here, as it is for description, lieu and
     * partenaires; the annotation only marks the accessor, and its meaning comes from whatever
     * code reads the flag.
     */
    @GetterAnnotation(isToolbox = true)
	public String getComplementDate() {
		return complementDate;
	}

    @SetterAnnotation(isToolbox = true)
	public void setComplementDate(String complementDate) {
		this.complementDate = complementDate;
	}


	public Date getDateArchivage() {
		return dateArchivage;
	}


	public void setDateArchivage(Date dateArchivage) {
		this.dateArchivage = dateArchivage;
	}


	public Date getDateDeclenchement() {
		return dateDeclenchement;
	}


	public void setDateDeclenchement(Date dateDeclenchement) {
		this.dateDeclenchement = dateDeclenchement;
	}


	/**
	 * Returns the stored Date object itself, not a copy, so a caller that mutates it changes this
	 * bean as well.
	 */
	public Date getDateEvenement() {
		return dateEvenement;
	}


	public void setDateEvenement(Date dateEvenement) {
		this.dateEvenement = dateEvenement;
	}


	public Date getDateFinEvenement() {
		return dateFinEvenement;
	}


	public void setDateFinEvenement(Date dateFinEvenement) {
		this.dateFinEvenement = dateFinEvenement;
	}


	public Date getDateSuppression() {
		return dateSuppression;
	}


	public void setDateSuppression(Date dateSuppression) {
		this.dateSuppression = dateSuppression;
	}

    @GetterAnnotation(isToolbox = true)
	public String getDescription() {
		return description;
	}

    @SetterAnnotation(isToolbox = true)
	public void setDescription(String description) {
		this.description = description;
	}


	public String getEmailResponsableEvenement() {
		return emailResponsableEvenement;
	}


	public void setEmailResponsableEvenement(String emailResponsableEvenement) {
		this.emailResponsableEvenement = emailResponsableEvenement;
	}



    /**
     * Only the getter carries isIdMedia, so code that scans getters can tell that this Long refers
     * to a media entry.
     */
    @GetterAnnotation(isIdMedia = true)
	public Long getIdPlanAcces() {
		return idPlanAcces;
	}


	public void setIdPlanAcces(Long idPlanAcces) {
		this.idPlanAcces = idPlanAcces;
	}


	public Long getIdVignette() {
		return idVignette;
	}


	public void setIdVignette(Long idVignette) {
		this.idVignette = idVignette;
	}


	public String getInsertionAgenda() {
		return insertionAgenda;
	}


	public void setInsertionAgenda(String insertionAgenda) {
		this.insertionAgenda = insertionAgenda;
	}


    @GetterAnnotation(isToolbox = true)
	public String getLieu() {
		return lieu;
	}

    @SetterAnnotation(isToolbox = true)
	public void setLieu(String lieu) {
		this.lieu = lieu;
	}


    @GetterAnnotation(isToolbox = true)
	public String getPartenaires() {
		return partenaires;
	}

    @SetterAnnotation(isToolbox = true)
	public void setPartenaires(String partenaires) {
		this.partenaires = partenaires;
	}


	public String getRattachementBandeau() {
		return rattachementBandeau;
	}


	public void setRattachementBandeau(String rattachementBandeau) {
		this.rattachementBandeau = rattachementBandeau;
	}


	public String getResponsableEvenement() {
		return responsableEvenement;
	}


	public void setResponsableEvenement(String responsableEvenement) {
		this.responsableEvenement = responsableEvenement;
	}


	public String getResume() {
		return resume;
	}


	public void setResume(String resume) {
		this.resume = resume;
	}


	public String getSiteEvenement() {
		return siteEvenement;
	}


	public void setSiteEvenement(String siteEvenement) {
		this.siteEvenement = siteEvenement;
	}


	public String getThematique() {
		return thematique;
	}


	public void setThematique(String thematique) {
		this.thematique = thematique;
	}


	public String getTitre() {
		return titre;
	}


	public void setTitre(String titre) {
		this.titre = titre;
	}


	public String getTypeEvenement() {
		return typeEvenement;
	}


	public void setTypeEvenement(String typeEvenement) {
		this.typeEvenement = typeEvenement;
	}


	
}

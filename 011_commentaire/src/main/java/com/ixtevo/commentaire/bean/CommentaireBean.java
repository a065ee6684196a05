package com.ixtevo.commentaire.bean;

import java.io.Serializable;
import java.sql.Date;

/**
 * The Class CommentaireBean
 */
public class CommentaireBean implements Serializable {

	/**
	 * Fixed serialization id: serialized instances stay readable after recompiling. Changing it
	 * makes earlier serialized forms fail with InvalidClassException.
	 */
	private static final long	serialVersionUID		= 711396003866099739L;

	/**
	 * Every field starts null, including the Long ids and counters. A bean that was never filled
	 * has no id, and callers must null-check before using these values.
	 */
	private Long				idCommentaire		    	= null;

	@Deprecated
	private String				titre				    = null;

	private String				codeRattachement    		= null;

	private String				codeRubrique		    	= null;

	private Long				idMeta		            	= null;

	@Deprecated
	private Long				idParent	                = null;
	
	private String				texte							= null;

	private String				auteur			        	= null;

	private String				emailAuteur			        = null;

	@Deprecated
	private String				nomSite                     = null;

	private String				urlSite			            = null;
	
	private String				ipAuteur            		= null;

	@Deprecated
	private String				codeRattachementAutres      = null;

	private String				code		    	        = null;

	private String				metaKeywords	            = null;

	private String				metaDescription			    = null;

	private String				titreEncadre	            = null;

	private String				contenuEncadre			    = null;

	private String				encadreRecherche			= null;

	private String				encadreRechercheBis		    = null;
	
	/**
	 * java.sql.Date is a mutable java.util.Date subclass. The getters hand back the stored
	 * instance itself, so changing a returned date changes the bean.
	 */
	private Date				dateAlerte			        = null;

	private String				messageAlerte    	        = null;
	
	private Date				dateCreation		        = null;

	private Date				dateProposition             = null;

	private Date				dateValidation              = null;
	
	private Date				dateModification            = null;

	private String				codeRedacteur			    = null;

	private String				codeValidation			    = null;

	private String				langue		                = null;

	private String				etatObjet		            = null;

	/**
	 * Held as Long, so null means unset. Auto-unboxing a null nbHits into a long throws
	 * NullPointerException.
	 */
	private Long				nbHits			            = null;

	/**
	 * The three diffusion values are read and written independently. Nothing in this bean keeps
	 * them consistent with one another.
	 */
	private String				diffusionPublicVise				= null;

	private String				diffusionModeRestriction		= null;

	private String				diffusionPublicViseRestriction	= null;

	/**
	 * Public no-arg constructor that leaves every field null. Instances are filled only through
	 * the setters.
	 */
	public CommentaireBean() {
		super();
	}

	/**
	 * @return the Id_commentaire
	 */
	public Long getIdCommentaire() {
		return idCommentaire;
	}

	/**
	 * @return the Titre
	 */
	@Deprecated
	public String getTitre() {
		return titre;
	}

	/**
	 * @return the Code_rattachement
	 */
	public String getCodeRattachement() {
		return codeRattachement;
	}

	/**
	 * @return the Code_rubrique
	 */
	public String getCodeRubrique() {
		return codeRubrique;
	}

	/**
	 * @return the Id_meta
	 */
	public Long getIdMeta() {
		return idMeta;
	}

	/**
	 * @return the Id_parent
	 */
	@Deprecated
	public Long getIdParent() {
		return idParent;
	}

	/**
	 * @return the Texte
	 */
	public String getTexte() {
		return texte;
	}

	/**
	 * @return the Auteur
	 */
	public String getAuteur() {
		return auteur;
	}

	/**
	 * @return the Email_auteur
	 */
	public String getEmailAuteur() {
		return emailAuteur;
	}

	/**
	 * @return the Nom_site
	 */
	@Deprecated
	public String getNomSite() {
		return nomSite;
	}

	/**
	 * @return the Url_site
	 */
	public String getUrlSite() {
		return urlSite;
	}

	/**
	 * @return the Ip_auteur
	 */
	public String getIpAuteur() {
		return ipAuteur;
	}

	/**
	 * @return the Code_rattachement_autres
	 */
	@Deprecated
	public String getCodeRattachementAutres() {
		return codeRattachementAutres;
	}	
	
	/**
	 * @return the Code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the Meta_keywords
	 */
	public String getMetaKeywords() {
		return metaKeywords;
	}

	/**
	 * @return the Meta_description
	 */
	public String getMetaDescription() {
		return metaDescription;
	}

	/**
	 * @return the Titre_encadre
	 */
	public String getTitreEncadre() {
		return titreEncadre;
	}

	/**
	 * @return the Contenu_encadre
	 */
	public String getContenuEncadre() {
		return contenuEncadre;
	}
	
	/**
	 * @return the Encadre_recherche
	 */
	public String getEncadreRecherche() {
		return encadreRecherche;
	}
	
	/**
	 * @return the Encadre_recherche_bis
	 */
	public String getEncadreRechercheBis() {
		return encadreRechercheBis;
	}

	/**
	 * @return the Date_alerte
	 */
	public Date getDateAlerte() {
		return dateAlerte;
	}

	/**
	 * @return the Message_alerte
	 */
	public String getMessageAlerte() {
		return messageAlerte;
	}
	
	/**
	 * @return the Date_creation
	 */
	public Date getDateCreation() {
		return dateCreation;
	}

	/**
	 * @return the Date_proposition
	 */
	public Date getDateProposition() {
		return dateProposition;
	}

	/**
	 * @return the Date_validation
	 */
	public Date getDateValidation() {
		return dateValidation;
	}
	
	/**
	 * @return the Date_modification
	 */
	public Date getDateModification() {
		return dateModification;
	}

	/**
	 * @return the Code_redacteur
	 */
	public String getCodeRedacteur() {
		return codeRedacteur;
	}

	/**
	 * @return the Code_validation
	 */
	public String getCodeValidation() {
		return codeValidation;
	}

	/**
	 * @return the Langue
	 */
	public String getLangue() {
		return langue;
	}

	/**
	 * @return the Etat
	 */
	public String getEtatObjet() {
		return etatObjet;
	}

	/**
	 * @return the Hits
	 */
	public Long getNbHits() {
		return nbHits;
	}
	
	/**
	 * Lecture de la diffusion : public vise
	 * @return
	 */
	public String getDiffusionPublicVise() {
		return diffusionPublicVise;
	}

	/**
	 * Lecture de la diffusion : restriction de visibilité - mode
	 * @return
	 */
	public String getDiffusionModeRestriction() {
		return diffusionModeRestriction;
	}

	/**
	 * Lecture de la diffusion : restriction de visibilité - public vise
	 * @return
	 */
	public String getDiffusionPublicViseRestriction() {
		return diffusionPublicViseRestriction;
	}	
	
	
	/**
	 * @param _idCommentaire the Id_commentaire
	 */
	public void setIdCommentaire(Long _idCommentaire) {
		// Setters store the given reference as is: no validation, trimming or copying, and null is
		// accepted.
		idCommentaire = _idCommentaire;
	}
	
	/**
	 * @param _titre the Titre
	 */
	public void setTitre(String _titre) {
		titre = _titre;
	}

	/**
	 * @param _codeRattachement the Code_rattachement
	 */
	public void setCodeRattachement(String _codeRattachement) {
		codeRattachement = _codeRattachement;
	}

	/**
	 * @param _codeRubrique the Code_rubrique
	 */
	public void setCodeRubrique(String _codeRubrique) {
		codeRubrique = _codeRubrique;
	}

	/**
	 * @param _idMeta the Id_meta
	 */
	public void setIdMeta(Long _idMeta) {
		idMeta = _idMeta;
	}

	/**
	 * @param _idParent the Id_parent
	 */
	public void setIdParent(Long _idParent) {
		idParent = _idParent;
	}

	/**
	 * @param _texte the Texte
	 */
	public void setTexte(String _texte) {
		texte = _texte;
	}

	/**
	 * @param _auteur the Auteur
	 */
	public void setAuteur(String _auteur) {
		auteur = _auteur;
	}

	/**
	 * @param _emailAuteur the Email_auteur
	 */
	public void setEmailAuteur(String _emailAuteur) {
		emailAuteur = _emailAuteur;
	}

	/**
	 * @param _nomSite the Nom_site
	 */
	public void setNomSite(String _nomSite) {
		nomSite = _nomSite;
	}
	
	/**
	 * @param _urlSite the Url_site
	 */
	public void setUrlSite(String _urlSite) {
		urlSite = _urlSite;
	}

	/**
	 * @param _ipAuteur the Ip_auteur
	 */
	public void setIpAuteur(String _ipAuteur) {
		ipAuteur = _ipAuteur;
	}
	
	/**
	 * @param _codeRattachementAutres the Code_rattachement_autres
	 */
	public void setCodeRattachementAutres(String _codeRattachementAutres) {
		codeRattachementAutres = _codeRattachementAutres;
	}	
	
	/**
	 * @param _code the Code
	 */
	public void setCode(String _code) {
		code = _code;
	}

	/**
	 * @param _metaKeywords the Meta_keywords
	 */
	public void setMetaKeywords(String _metaKeywords) {
		metaKeywords = _metaKeywords;
	}

	/**
	 * @param _metaDescription the Meta_description
	 */
	public void setMetaDescription(String _metaDescription) {
		metaDescription = _metaDescription;
	}

	/**
	 * @param _titreEncadre the Titre_encadre
	 */
	public void setTitreEncadre(String _titreEncadre) {
		titreEncadre = _titreEncadre;
	}

	/**
	 * @param _contenuEncadre the Contenu_encadre
	 */
	public void setContenuEncadre(String _contenuEncadre) {
		contenuEncadre = _contenuEncadre;
	}

	/**
	 * @param _encadreRecherche the Encadre_recherche
	 */
	public void setEncadreRecherche(String _encadreRecherche) {
		encadreRecherche = _encadreRecherche;
	}

	/**
	 * @param _encadreRechercheBis the Encadre_recherche_bis
	 */
	public void setEncadreRechercheBis(String _encadreRechercheBis) {
		encadreRechercheBis = _encadreRechercheBis;
	}
	
	/**
	 * @param _dateAlerte the Date_alerte
	 */
	public void setDateAlerte(Date _dateAlerte) {
		dateAlerte = _dateAlerte;
	}

	/**
	 * @param _messageAlerte the Message_alerte
	 */
	public void setMessageAlerte(String _messageAlerte) {
		messageAlerte = _messageAlerte;
	}
	
	/**
	 * @param _dateCreation the Date_creation
	 */
	public void setDateCreation(Date _dateCreation) {
		dateCreation = _dateCreation;
	}

	/**
	 * @param _dateProposition the Date_proposition
	 */
	public void setDateProposition(Date _dateProposition) {
		dateProposition = _dateProposition;
	}

	/**
	 * @param _dateValidation the Date_validation
	 */
	public void setDateValidation(Date _dateValidation) {
		dateValidation = _dateValidation;
	}

	/**
	 * @param _dateModification the Date_modification
	 */
	public void setDateModification(Date _dateModification) {
		dateModification = _dateModification;
	}
	
	/**
	 * @param _codeRedacteur the Code_redacteur
	 */
	public void setCodeRedacteur(String _codeRedacteur) {
		codeRedacteur = _codeRedacteur;
	}

	/**
	 * @param _codeValidation the Code_validation
	 */
	public void setCodeValidation(String _codeValidation) {
		codeValidation = _codeValidation;
	}
	
	/**
	 * @param _langue the Langue
	 */
	public void setLangue(String _langue) {
		langue = _langue;
	}

	/**
	 * @param _etatObjet the Etat_objet
	 */
	public void setEtatObjet(String _etatObjet) {
		etatObjet = _etatObjet;
	}
	
	/**
	 * @param _nbHits the Nb_hits
	 */
	public void setNbHits(Long _nbHits) {
		nbHits = _nbHits;
	}

	/**
	 * Positionnement de la diffusion : public vise
	 * @param _diffusionPublicVise
	 */
	public void setDiffusionPublicVise(String _diffusionPublicVise) {
		diffusionPublicVise = _diffusionPublicVise;
	}

	/**
	 * Positionnement de la diffusion : restriction de visibilité - mode
	 * @param _diffusionModeRestriction
	 */
	public void setDiffusionModeRestriction(String _diffusionModeRestriction) {
		diffusionModeRestriction = _diffusionModeRestriction;
	}

	/**
	 * Positionnement de la diffusion : restriction de visibilité - public vise
	 * @param _diffusionPublicViseRestriction
	 */
	public void setDiffusionPublicViseRestriction(String _diffusionPublicViseRestriction) {
		diffusionPublicViseRestriction = _diffusionPublicViseRestriction;
	}	
}

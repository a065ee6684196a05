/*
 * A serializable data holder for one ASSOCIATIONETUDIANT record: the association's description,
 * its contact and president details, several free-text sections, and the shared content metadata
 * (codes, workflow dates and state, language, hit count, diffusion settings). Every field starts
 * as null, and each setter stores its argument as given, with no validation, trimming or copying.
 * Each getter returns the stored reference, so a caller that mutates a returned java.sql.Date
 * changes the bean itself. Five String properties carry isToolbox = true on both their setter and
 * their getter: activites, compositionBureau, permanences, complements and contenuEncadre.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * Bean du module ASSOCIATIONETUDIANT.
 */
public class AssociationetudiantBean implements Serializable {

    /**
     * Fixed explicitly so serialized forms stay readable across edits to the class; changing it
     * makes existing serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8443687119288031274L;

    /**
     * A Long wrapper rather than a primitive, so the id can stay null; callers must check for null
     * before unboxing it to long.
     */
    private Long   idAssociationetudiant         = null;
    private String nom                           = null;
    private String objet                         = null;
    private String typeAssociation               = null;
    private String thematique                    = null;
    /**
     * Kept separate from codeRattachement at 43; the two have independent setters and getters and
     * are never linked by this class.
     */
    private String codeRattachementAutres        = null;
    private String adresseEmail                  = null;
    private String coordonnees                   = null;
    private String siteWeb                       = null;
    private String nomPresident                  = null;
    private String adresseEmailPresident         = null;
    private String telephonePresident            = null;
    private String telecopiePresident            = null;

    /**
     * Held as a String rather than a number, so any text is accepted and no numeric parsing
     * happens here.
     */
    private String cotisation                    = null;

    private String activites                     = null;
    /**
     * The only Long besides the id and nbHits; like them it defaults to null and throws
     * NullPointerException if auto-unboxed while unset.
     */
    private Long   planAcces                     = null;

    private String compositionBureau             = null;
    private String permanences                   = null;
    private String complements                   = null;

    /**
     * java.sql.Date, not java.util.Date, as are the other date fields; all of them are mutable and
     * shared by reference with whoever set them.
     */
    private Date dateSuppression = null;
    private String code                          = null;
    private String codeRubrique                  = null;
    private String codeRattachement              = null;
    private String metaKeywords                  = null;
    private String metaDescription               = null;
    private String titreEncadre                  = null;
    private String contenuEncadre                = null;
    private String encadreRecherche              = null;
    private String encadreRechercheBis           = null;
    /**
     * Stored independently of messageAlerte at 51; nothing here requires both or either to be set.
     */
    private Date   dateAlerte = null;
    private String messageAlerte                 = null;
    /**
     * The four workflow dates below are plain independent fields; the bean enforces no ordering
     * between creation, proposition, validation and modification.
     */
    private Date dateCreation = null;
    private Date dateProposition = null;
    private Date dateValidation = null;
    private Date dateModification = null;
    private String codeRedacteur                 = null;
    private String codeValidation                = null;
    private String langue                        = null;
    /**
     * Free-form String; the bean does not restrict which state values may be stored.
     */
    private String etatObjet                     = null;
    /**
     * Null until set; code that adds to it must first replace null with a starting value, or
     * unboxing fails.
     */
    private Long   nbHits                        = null;
    private String diffusionPublicVise           = null;
    private String diffusionModeRestriction      = null;
    /**
     * Together with the two fields above it forms the diffusion settings; each is set and read on
     * its own, with no cross-checking.
     */
    private String diffusionPublicViseRestriction = null;
    


    /* ----------------------------------- */
    /* Constructor                         */
    /* ----------------------------------- */
    public AssociationetudiantBean() {
        // A public no-argument constructor is what JavaBeans-style reflective instantiation
        // requires; deleting it while adding another constructor would stop such instantiation.
        super();
    }
    
    /* ----------------------------------- */
    /* setters                             */
    /* ----------------------------------- */
    public void setIdAssociationetudiant(Long idAssociationetudiant){this.idAssociationetudiant = idAssociationetudiant;}
    public void setNom(String nom) {this.nom = nom;}
    public void setObjet(String objet) {this.objet = objet;}
    public void setTypeAssociation(String typeAssociation) {this.typeAssociation = typeAssociation;}
    public void setThematique(String thematique) {this.thematique = thematique;}
    public void setCodeRattachementAutres(String codeRattachementAutres) {this.codeRattachementAutres = codeRattachementAutres;}
    public void setAdresseEmail(String adresseEmail) {this.adresseEmail = adresseEmail;}
    public void setCoordonnees(String coordonnees) {this.coordonnees = coordonnees;}
    public void setSiteWeb(String siteWeb) {this.siteWeb = siteWeb;}
    public void setNomPresident(String nomPresident) {this.nomPresident = nomPresident;}
    public void setAdresseEmailPresident(String adresseEmailPresident) {this.adresseEmailPresident = adresseEmailPresident;}
    public void setTelephonePresident(String telephonePresident) {this.telephonePresident = telephonePresident;}
    public void setTelecopiePresident(String telecopiePresident) {this.telecopiePresident = telecopiePresident;}
    public void setCotisation(String cotisation) {this.cotisation = cotisation;}
    /**
     * The same isToolbox flag sits on the matching getter at 144; when adding or removing it, keep
     * each setter and getter pair in step.
     */
    @SetterAnnotation(isToolbox = true)
    public void setActivites(String activites) {this.activites = activites;}
    /**
     * Accepts null, which resets the value to its initial unset state.
     */
    public void setPlanAcces(Long planAcces) {this.planAcces = planAcces;}
    @SetterAnnotation(isToolbox = true)
    public void setCompositionBureau(String compositionBureau) {this.compositionBureau = compositionBureau;}
    @SetterAnnotation(isToolbox = true)
    public void setPermanences(String permanences) {this.permanences = permanences;}
    @SetterAnnotation(isToolbox = true)
    public void setComplements(String complements) {this.complements = complements;}
    /**
     * Stores the caller's Date instance itself, so later changes to that object by the caller show
     * through getDateSuppression.
     */
    public void setDateSuppression(Date dateSuppression) {this.dateSuppression = dateSuppression;}
    public void setCode(String code) {this.code = code;}
    public void setCodeRubrique(String codeRubrique) {this.codeRubrique = codeRubrique;}
    public void setCodeRattachement(String codeRattachement) {this.codeRattachement = codeRattachement;}
    public void setMetaKeywords(String metaKeywords) {this.metaKeywords = metaKeywords;}
    public void setMetaDescription(String metaDescription) {this.metaDescription = metaDescription;}
    public void setTitreEncadre(String titreEncadre) {this.titreEncadre = titreEncadre;}
    /**
     * contenuEncadre is flagged, but titreEncadre at 106 is not, so the two halves of the box are
     * treated differently by whatever reads these annotations.
     */
    @SetterAnnotation(isToolbox = true)
    public void setContenuEncadre(String contenuEncadre) {this.contenuEncadre = contenuEncadre;}
    public void setEncadreRecherche(String encadreRecherche) {this.encadreRecherche = encadreRecherche;}
    public void setEncadreRechercheBis(String encadreRechercheBis) {this.encadreRechercheBis = encadreRechercheBis;}
    public void setDateAlerte(Date dateAlerte) {this.dateAlerte = dateAlerte;}
    public void setMessageAlerte(String messageAlerte) {this.messageAlerte = messageAlerte;}
    public void setDateCreation(Date dateCreation) {this.dateCreation = dateCreation;}
    public void setDateProposition(Date dateProposition) {this.dateProposition = dateProposition;}
    public void setDateValidation(Date dateValidation) {this.dateValidation = dateValidation;}
    public void setDateModification(Date dateModification) {this.dateModification = dateModification;}
    public void setCodeRedacteur(String codeRedacteur) {this.codeRedacteur = codeRedacteur;}
    public void setCodeValidation(String codeValidation) {this.codeValidation = codeValidation;}
    public void setLangue(String langue) {this.langue = langue;}
    public void setEtatObjet(String etatObjet) {this.etatObjet = etatObjet;}
    /**
     * Takes the wrapper type, so null is allowed and clears the count.
     */
    public void setNbHits(Long nbHits) {this.nbHits = nbHits;}
    public void setDiffusionPublicVise(String diffusionPublicVise) {this.diffusionPublicVise = diffusionPublicVise;}
    public void setDiffusionModeRestriction(String diffusionModeRestriction) {this.diffusionModeRestriction = diffusionModeRestriction;}
    public void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction) {this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;}

    
    /* ----------------------------------- */
    /* getters                             */
    /* ----------------------------------- */
    public Long getIdAssociationetudiant(){return idAssociationetudiant;}
    public String getNom() {return nom;}
    public String getObjet() {return objet;}
    public String getTypeAssociation() {return typeAssociation;}
    public String getThematique() {return thematique;}
    public String getCodeRattachementAutres() {return codeRattachementAutres;}
    public String getAdresseEmail() {return adresseEmail;}
    public String getCoordonnees() {return coordonnees;}
    public String getSiteWeb() {return siteWeb;}
    public String getNomPresident() {return nomPresident;}
    public String getAdresseEmailPresident() {return adresseEmailPresident;}
    public String getTelephonePresident() {return telephonePresident;}
    public String getTelecopiePresident() {return telecopiePresident;}
    public String getCotisation() {return cotisation;}
    /**
     * Flagged like its setter at 91; the other four flagged getters are at 147, 149, 151 and 160.
     */
    @GetterAnnotation(isToolbox = true)
    public String getActivites() {return activites;}
    public Long getPlanAcces() {return planAcces;}
    @GetterAnnotation(isToolbox = true)
    public String getCompositionBureau() {return compositionBureau;}
    @GetterAnnotation(isToolbox = true)
    public String getPermanences() {return permanences;}
    @GetterAnnotation(isToolbox = true)
    public String getComplements() {return complements;}
    /**
     * Returns the same mutable instance held in the field, not a copy.
     */
    public Date getDateSuppression() {return dateSuppression;}
    public String getCode() {return code;}
    public String getCodeRubrique() {return codeRubrique;}
    public String getCodeRattachement() {return codeRattachement;}
    public String getMetaKeywords() {return metaKeywords;}
    public String getMetaDescription() {return metaDescription;}
    public String getTitreEncadre() {return titreEncadre;}
    @GetterAnnotation(isToolbox = true)
    public String getContenuEncadre() {return contenuEncadre;}
    public String getEncadreRecherche() {return encadreRecherche;}
    public String getEncadreRechercheBis() {return encadreRechercheBis;}
    public Date getDateAlerte() {return dateAlerte;}
    public String getMessageAlerte() {return messageAlerte;}
    public Date getDateCreation() {return dateCreation;}
    public Date getDateProposition() {return dateProposition;}
    public Date getDateValidation() {return dateValidation;}
    public Date getDateModification() {return dateModification;}
    public String getCodeRedacteur() {return codeRedacteur;}
    public String getCodeValidation() {return codeValidation;}
    public String getLangue() {return langue;}
    public String getEtatObjet() {return etatObjet;}
    /**
     * May return null if never set; unboxing the result directly to long would throw.
     */
    public Long getNbHits() {return nbHits;}
    public String getDiffusionPublicVise() {return diffusionPublicVise;}
    public String getDiffusionModeRestriction() {return diffusionModeRestriction;}
    /**
     * Returns exactly what was last set, or null if never set.
     */
    public String getDiffusionPublicViseRestriction() {return diffusionPublicViseRestriction;}
}

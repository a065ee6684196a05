package com.drarinor.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;

import java.io.Serializable;
import java.sql.Date;

/**
 * The Class DocumentBean.
 */
public class DocumentBean implements Serializable {

    /**
     * Kept fixed so instances serialized earlier still deserialize. Changing it makes reading them
     * fail with InvalidClassException. Every field is a String, Long or java.sql.Date, all of
     * which are Serializable, and any new field type must be too.
     */
    private static final long serialVersionUID = -6027626543832306544L;
    /**
     * Identifiant de ce document
     */
    protected Long idDocument = null;
    /**
     * Titre du document. Ne doit pas être vide.
     */
    protected String titre = null;
    /**
     * Sous Titre du document. Ne doit pas être vide.
     */
    protected String sousTitre = null;
    /**
     * Résumé du document.
     */
    protected String resume = null;
    /**
     * Date de création du document
     */
    protected Date dateCreationDocument = null;
    /**
     * Le type de document
     */
    protected String typeDocument = null;
    /**
     * La source
     */
    protected String sourceSupport = null;
    /**
     * Les autheurs
     */
    protected String auteurs = null;
    /**
     * L'editeur
     */
    protected String editeur = null;
    /**
     * La description complete
     */
    protected String description = null;
    /**
     * La référence ISBN
     */
    protected String referencesIsdn = null;
    /**
     * La date de parution du document
     */
    protected Date dateParutionDocument = null;
    /**
     * La date de dernière mise à jour
     */
    protected Date dateDerniereMajDocument = null;
    /**
     * La date d'archivage
     */
    protected Date dateArchivageDocument = null;
    /**
     * La périodicité de prochaine mise à jour
     */
    protected String prochaineMajPeriodicite = null;
    /**
     * Le théme
     */
    protected String theme = null;
    /**
     * La thématique
     */
    protected String thematique = null;
    /**
     * Le comité de sélection
     */
    protected String comiteSelection = null;
    /**
     * Un champ complément
     */
    protected String complements = null;
    /**
     * Code
     */
    protected String code = null;
    /**
     * Code rubrique d'appartenance
     */
    protected String codeRubrique = null;
    /**
     * Code rattachemnent de la fiche
     */
    protected String codeRattachement = null;
    /**
     * Mots clefs
     */
    protected String metaKeywords = null;
    /**
     * Descriptif
     */
    protected String metaDescription = null;
    /**
     * Un petit encadré
     */
    protected String titreEncadre = null;
    /**
     * Un emplacement libre
     */
    protected String contenuEncadre = null;
    /**
     * Un code encadre recherche
     */
    protected String encadreRecherche = null;
    /**
     * Un code encadre recherche
     */
    protected String encadreRechercheBis = null;
    /**
     * date à laquelle on notifie l'utilisateur
     */
    protected Date dateAlerte = null;
    /**
     * texte d'alerte si date d'alerte atteinte
     */
    protected String messageAlerte = null;
    /**
     * Date de création
     */
    protected Date dateCreation = null;
    /**
     * Date de proposition
     */
    protected Date dateProposition = null;
    /**
     * Date de validation
     */
    protected Date dateValidation = null;
    /**
     * Date de modification
     */
    protected Date dateModification = null;
    /**
     * Le code du redacteur
     */
    protected String codeRedacteur = null;
    /**
     * code du validateur
     */
    protected String codeValidation = null;
    /**
     * La langue
     */
    protected String langue = null;
    /**
     * L'état de l'objet
     */
    protected String etatObjet = null;
    /**
     * Le nombre de visites sur la fiche
     */
    protected Long nbHits = null;
    /**
     * {@link com.ixtevo.diffusion.bean.DiffusionBean}
     */
    protected String diffusionPublicVise = null;
    /**
     * {@link com.ixtevo.diffusion.bean.DiffusionBean}
     */
    protected String diffusionModeRestriction = null;
    /**
     * {@link com.ixtevo.diffusion.bean.DiffusionBean}
     */
    protected String diffusionPublicViseRestriction = null;

    /**
     * Copies every instance field of the given document into this bean, overwriting all current
     * values, nulls included. Values are assigned by reference, so both beans end up holding the
     * same Date objects, and a setTime call on one shows in the other. A null argument throws
     * NullPointerException on the first assignment, before any field has changed. Only the fields
     * declared in this class are copied, so fields a subclass adds keep their old values. A field
     * added here stays untouched by this method until a matching line is added below.
     */
    public void init(DocumentBean document) {
        // The copy carries the same idDocument as the source, so after init both beans report the
        // same identifier.
        idDocument = document.idDocument;
        titre = document.titre;
        sousTitre = document.sousTitre;
        resume = document.resume;
        // From here on each Date field is shared with the source, not duplicated.
        dateCreationDocument = document.dateCreationDocument;
        typeDocument = document.typeDocument;
        sourceSupport = document.sourceSupport;
        auteurs = document.auteurs;
        editeur = document.editeur;
        description = document.description;
        referencesIsdn = document.referencesIsdn;
        dateParutionDocument = document.dateParutionDocument;
        dateDerniereMajDocument = document.dateDerniereMajDocument;
        dateArchivageDocument = document.dateArchivageDocument;
        prochaineMajPeriodicite = document.prochaineMajPeriodicite;
        theme = document.theme;
        thematique = document.thematique;
        comiteSelection = document.comiteSelection;
        complements = document.complements;
        code = document.code;
        codeRubrique = document.codeRubrique;
        codeRattachement = document.codeRattachement;
        metaKeywords = document.metaKeywords;
        metaDescription = document.metaDescription;
        titreEncadre = document.titreEncadre;
        contenuEncadre = document.contenuEncadre;
        encadreRecherche = document.encadreRecherche;
        encadreRechercheBis = document.encadreRechercheBis;
        dateAlerte = document.dateAlerte;
        messageAlerte = document.messageAlerte;
        dateCreation = document.dateCreation;
        dateProposition = document.dateProposition;
        dateValidation = document.dateValidation;
        dateModification = document.dateModification;
        codeRedacteur = document.codeRedacteur;
        codeValidation = document.codeValidation;
        langue = document.langue;
        etatObjet = document.etatObjet;
        // Copied as is. A null count stays null and is not turned into zero.
        nbHits = document.nbHits;
        diffusionPublicVise = document.diffusionPublicVise;
        diffusionModeRestriction = document.diffusionModeRestriction;
        diffusionPublicViseRestriction = document.diffusionPublicViseRestriction;
    }

    /**
     * Getters et Setters
     */

    /**
     * Getter Les autheurs
     *
     * @return the auteurs
     */
    @GetterAnnotation(isToolbox = true)
    public String getAuteurs() {
        // Only the auteurs, complements, contenuEncadre and description properties have both
        // accessors flagged with isToolbox. Add or remove the flag on getter and setter together
        // to keep that pairing.
        return auteurs;
    }

    /**
     * Setter Les autheurs
     *
     * @param auteurs
     *            the auteurs to set
     */
    @SetterAnnotation(isToolbox = true)
    public void setAuteurs(String auteurs) {
        this.auteurs = auteurs;
    }

    /**
     * Getter Code
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * Setter Code
     *
     * @param code
     *            the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Getter Code rattachemnent de la fiche
     *
     * @return the codeRattachement
     */
    public String getCodeRattachement() {
        return codeRattachement;
    }

    /**
     * Setter Code rattachemnent de la fiche
     *
     * @param codeRattachement
     *            the codeRattachement to set
     */
    public void setCodeRattachement(String codeRattachement) {
        this.codeRattachement = codeRattachement;
    }

    /**
     * Getter Le code du redacteur
     *
     * @return the codeRedacteur
     */
    public String getCodeRedacteur() {
        return codeRedacteur;
    }

    /**
     * Setter Le code du redacteur
     *
     * @param codeRedacteur
     *            the codeRedacteur to set
     */
    public void setCodeRedacteur(String codeRedacteur) {
        this.codeRedacteur = codeRedacteur;
    }

    /**
     * Getter Code rubrique d'appartenance
     *
     * @return the codeRubrique
     */
    public String getCodeRubrique() {
        return codeRubrique;
    }

    /**
     * Setter Code rubrique d'appartenance
     *
     * @param codeRubrique
     *            the codeRubrique to set
     */
    public void setCodeRubrique(String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    /**
     * Getter code du validateur
     *
     * @return the codeValidation
     */
    public String getCodeValidation() {
        return codeValidation;
    }

    /**
     * Setter code du validateur
     *
     * @param codeValidation
     *            the codeValidation to set
     */
    public void setCodeValidation(String codeValidation) {
        this.codeValidation = codeValidation;
    }

    /**
     * Getter Le comité de sélection
     *
     * @return the comiteSelection
     */
    public String getComiteSelection() {
        return comiteSelection;
    }

    /**
     * Setter Le comité de sélection
     *
     * @param comiteSelection
     *            the comiteSelection to set
     */
    public void setComiteSelection(String comiteSelection) {
        this.comiteSelection = comiteSelection;
    }

    /**
     * Getter Un champ complément
     *
     * @return the complements
     */
    @GetterAnnotation(isToolbox = true)
    public String getComplements() {
        return complements;
    }

    /**
     * Setter Un champ complément
     *
     * @param complements
     *            the complements to set
     */
    @SetterAnnotation(isToolbox = true)
    public void setComplements(String complements) {
        this.complements = complements;
    }

    /**
     * Getter Un emplacement libre
     *
     * @return the contenuEncadre
     */
    @GetterAnnotation(isToolbox = true)
    public String getContenuEncadre() {
        return contenuEncadre;
    }

    /**
     * Setter Un emplacement libre
     *
     * @param contenuEncadre
     *            the contenuEncadre to set
     */
    @SetterAnnotation(isToolbox = true)
    public void setContenuEncadre(String contenuEncadre) {
        this.contenuEncadre = contenuEncadre;
    }

    /**
     * Getter date à laquelle on notifie l'utilisateur
     *
     * @return the dateAlerte
     */
    public Date getDateAlerte() {
        // Returns the stored instance itself. java.sql.Date is mutable, so calling setTime on the
        // result changes this bean; the same holds for every Date getter here.
        return dateAlerte;
    }

    /**
     * Setter date à laquelle on notifie l'utilisateur
     *
     * @param dateAlerte
     *            the dateAlerte to set
     */
    public void setDateAlerte(Date dateAlerte) {
        // Keeps the caller's instance rather than a copy, so later changes made to it through
        // setTime show up in this bean; the same holds for every Date setter here.
        this.dateAlerte = dateAlerte;
    }

    /**
     * Getter La date d'archivage
     *
     * @return the dateArchivageDocument
     */
    public Date getDateArchivageDocument() {
        return dateArchivageDocument;
    }

    /**
     * Setter La date d'archivage
     *
     * @param dateArchivageDocument
     *            the dateArchivageDocument to set
     */
    public void setDateArchivageDocument(Date dateArchivageDocument) {
        this.dateArchivageDocument = dateArchivageDocument;
    }

    /**
     * Getter Date de création
     *
     * @return the dateCreation
     */
    public Date getDateCreation() {
        return dateCreation;
    }

    /**
     * Setter Date de création
     *
     * @param dateCreation
     *            the dateCreation to set
     */
    public void setDateCreation(Date dateCreation) {
        // Separate from dateCreationDocument. Each setter touches only its own field, and init
        // copies both.
        this.dateCreation = dateCreation;
    }

    /**
     * Getter Date de création du document
     *
     * @return the dateCreationDocument
     */
    public Date getDateCreationDocument() {
        return dateCreationDocument;
    }

    /**
     * Setter Date de création du document
     *
     * @param dateCreationDocument
     *            the dateCreationDocument to set
     */
    public void setDateCreationDocument(Date dateCreationDocument) {
        // Separate from dateCreation. Setting one never changes the other.
        this.dateCreationDocument = dateCreationDocument;
    }

    /**
     * Getter La date de dernière mise à jour
     *
     * @return the dateDerniereMajDocument
     */
    public Date getDateDerniereMajDocument() {
        return dateDerniereMajDocument;
    }

    /**
     * Setter La date de dernière mise à jour
     *
     * @param dateDerniereMajDocument
     *            the dateDerniereMajDocument to set
     */
    public void setDateDerniereMajDocument(Date dateDerniereMajDocument) {
        this.dateDerniereMajDocument = dateDerniereMajDocument;
    }

    /**
     * Getter Date de modification
     *
     * @return the dateModification
     */
    public Date getDateModification() {
        return dateModification;
    }

    /**
     * Setter Date de modification
     *
     * @param dateModification
     *            the dateModification to set
     */
    public void setDateModification(Date dateModification) {
        this.dateModification = dateModification;
    }

    /**
     * Getter La date de parution du document
     *
     * @return the dateParutionDocument
     */
    public Date getDateParutionDocument() {
        return dateParutionDocument;
    }

    /**
     * Setter La date de parution du document
     *
     * @param dateParutionDocument
     *            the dateParutionDocument to set
     */
    public void setDateParutionDocument(Date dateParutionDocument) {
        this.dateParutionDocument = dateParutionDocument;
    }

    /**
     * Getter Date de proposition
     *
     * @return the dateProposition
     */
    public Date getDateProposition() {
        return dateProposition;
    }

    /**
     * Setter Date de proposition
     *
     * @param dateProposition
     *            the dateProposition to set
     */
    public void setDateProposition(Date dateProposition) {
        this.dateProposition = dateProposition;
    }

    /**
     * Getter Date de validation
     *
     * @return the dateValidation
     */
    public Date getDateValidation() {
        return dateValidation;
    }

    /**
     * Setter Date de validation
     *
     * @param dateValidation
     *            the dateValidation to set
     */
    public void setDateValidation(Date dateValidation) {
        this.dateValidation = dateValidation;
    }

    /**
     * Getter La description complete
     *
     * @return the description
     */
    @GetterAnnotation(isToolbox = true)
    public String getDescription() {
        return description;
    }

    /**
     * Setter La description complete
     *
     * @param description
     *            the description to set
     */
    @SetterAnnotation(isToolbox = true)
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Getter {@link com.ixtevo.diffusion.bean.DiffusionBean}
     *
     * @return the diffusionModeRestriction
     */
    public String getDiffusionModeRestriction() {
        // The three diffusion values are plain strings here. Each setter changes only its own
        // value, and nothing in this class keeps them consistent with one another.
        return diffusionModeRestriction;
    }

    /**
     * Setter {@link com.ixtevo.diffusion.bean.DiffusionBean}
     *
     * @param diffusionModeRestriction
     *            the diffusionModeRestriction to set
     */
    public void setDiffusionModeRestriction(String diffusionModeRestriction) {
        this.diffusionModeRestriction = diffusionModeRestriction;
    }

    /**
     * Getter {@link com.ixtevo.diffusion.bean.DiffusionBean}
     *
     * @return the diffusionPublicVise
     */
    public String getDiffusionPublicVise() {
        return diffusionPublicVise;
    }

    /**
     * Setter {@link com.ixtevo.diffusion.bean.DiffusionBean}
     *
     * @param diffusionPublicVise
     *            the diffusionPublicVise to set
     */
    public void setDiffusionPublicVise(String diffusionPublicVise) {
        this.diffusionPublicVise = diffusionPublicVise;
    }

    /**
     * Getter {@link com.ixtevo.diffusion.bean.DiffusionBean}
     *
     * @return the diffusionPublicViseRestriction
     */
    public String getDiffusionPublicViseRestriction() {
        return diffusionPublicViseRestriction;
    }

    /**
     * Setter {@link com.ixtevo.diffusion.bean.DiffusionBean}
     *
     * @param diffusionPublicViseRestriction
     *            the diffusionPublicViseRestriction to set
     */
    public void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction) {
        this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
    }

    /**
     * Getter L'editeur
     *
     * @return the editeur
     */
    public String getEditeur() {
        return editeur;
    }

    /**
     * Setter L'editeur
     *
     * @param editeur
     *            the editeur to set
     */
    public void setEditeur(String editeur) {
        this.editeur = editeur;
    }

    /**
     * Getter Un code encadre recherche
     *
     * @return the encadreRecherche
     */
    public String getEncadreRecherche() {
        return encadreRecherche;
    }

    /**
     * Setter Un code encadre recherche
     *
     * @param encadreRecherche
     *            the encadreRecherche to set
     */
    public void setEncadreRecherche(String encadreRecherche) {
        this.encadreRecherche = encadreRecherche;
    }

    /**
     * Getter Un code encadre recherche
     *
     * @return the encadreRechercheBis
     */
    public String getEncadreRechercheBis() {
        return encadreRechercheBis;
    }

    /**
     * Setter Un code encadre recherche
     *
     * @param encadreRechercheBis
     *            the encadreRechercheBis to set
     */
    public void setEncadreRechercheBis(String encadreRechercheBis) {
        this.encadreRechercheBis = encadreRechercheBis;
    }

    /**
     * Getter L'état de l'objet
     *
     * @return the etatObjet
     */
    public String getEtatObjet() {
        // Any string is accepted. This class places no limit on the state values it holds.
        return etatObjet;
    }

    /**
     * Setter L'état de l'objet
     *
     * @param etatObjet
     *            the etatObjet to set
     */
    public void setEtatObjet(String etatObjet) {
        this.etatObjet = etatObjet;
    }

    /**
     * Getter Identifiant de ce document
     *
     * @return the idDocument
     */
    public Long getIdDocument() {
        // Null on a new bean until an identifier is set or copied in by init.
        return idDocument;
    }

    /**
     * Setter Identifiant de ce document
     *
     * @param idDocument
     *            the idDocument to set
     */
    public void setIdDocument(Long idDocument) {
        this.idDocument = idDocument;
    }

    /**
     * Getter La langue
     *
     * @return the langue
     */
    public String getLangue() {
        return langue;
    }

    /**
     * Setter La langue
     *
     * @param langue
     *            the langue to set
     */
    public void setLangue(String langue) {
        this.langue = langue;
    }

    /**
     * Getter texte d'alerte si date d'alerte atteinte
     *
     * @return the messageAlerte
     */
    public String getMessageAlerte() {
        return messageAlerte;
    }

    /**
     * Setter texte d'alerte si date d'alerte atteinte
     *
     * @param messageAlerte
     *            the messageAlerte to set
     */
    public void setMessageAlerte(String messageAlerte) {
        this.messageAlerte = messageAlerte;
    }

    /**
     * Getter Descriptif
     *
     * @return the metaDescription
     */
    public String getMetaDescription() {
        return metaDescription;
    }

    /**
     * Setter Descriptif
     *
     * @param metaDescription
     *            the metaDescription to set
     */
    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    /**
     * Getter Mots clefs
     *
     * @return the metaKeywords
     */
    public String getMetaKeywords() {
        return metaKeywords;
    }

    /**
     * Setter Mots clefs
     *
     * @param metaKeywords
     *            the metaKeywords to set
     */
    public void setMetaKeywords(String metaKeywords) {
        this.metaKeywords = metaKeywords;
    }

    /**
     * Getter Le nombre de visites sur la fiche
     *
     * @return the nbHits
     */
    public Long getNbHits() {
        // Null until a count is set, not zero. Unboxing the result into a long before checking for
        // null throws NullPointerException.
        return nbHits;
    }

    /**
     * Setter Le nombre de visites sur la fiche
     *
     * @param nbHits
     *            the nbHits to set
     */
    public void setNbHits(Long nbHits) {
        // Accepts null, which puts the count back to the unset state seen by getNbHits.
        this.nbHits = nbHits;
    }

    /**
     * Getter La périodicité de prochaine mise à jour
     *
     * @return the prochaineMajPeriodicite
     */
    public String getProchaineMajPeriodicite() {
        // A string, not a date. Nothing here parses or validates the periodicity.
        return prochaineMajPeriodicite;
    }

    /**
     * Setter La périodicité de prochaine mise à jour
     *
     * @param prochaineMajPeriodicite
     *            the prochaineMajPeriodicite to set
     */
    public void setProchaineMajPeriodicite(String prochaineMajPeriodicite) {
        this.prochaineMajPeriodicite = prochaineMajPeriodicite;
    }

    /**
     * Getter La réf&eacute;rence ISBN
     *
     * @return the referencesIsdn
     */
    public String getReferencesIsdn() {
        return referencesIsdn;
    }

    /**
     * Setter La réf&eacute;rence ISBN
     *
     * @param referencesIsdn
     *            the referencesIsdn to set
     */
    public void setReferencesIsdn(String referencesIsdn) {
        // Stored as free text, with no check on the format of the reference.
        this.referencesIsdn = referencesIsdn;
    }

    /**
     * Getter Résumé du document.
     *
     * @return the resume
     */
    public String getResume() {
        return resume;
    }

    /**
     * Setter Résumé du document.
     *
     * @param resume
     *            the resume to set
     */
    public void setResume(String resume) {
        this.resume = resume;
    }

    /**
     * Getter La source
     *
     * @return the sourceSupport
     */
    public String getSourceSupport() {
        return sourceSupport;
    }

    /**
     * Setter La source
     *
     * @param sourceSupport
     *            the sourceSupport to set
     */
    public void setSourceSupport(String sourceSupport) {
        this.sourceSupport = sourceSupport;
    }

    /**
     * Getter Sous Titre du document. Ne doit pas être vide.
     *
     * @return the sousTitre
     */
    public String getSousTitre() {
        return sousTitre;
    }

    /**
     * Setter Sous Titre du document. Ne doit pas être vide.
     *
     * @param sousTitre
     *            the sousTitre to set
     */
    public void setSousTitre(String sousTitre) {
        // Stores any value, null or empty included. Callers must keep the non-empty rule stated on
        // the field.
        this.sousTitre = sousTitre;
    }

    /**
     * Getter La thématique
     *
     * @return the thematique
     */
    public String getThematique() {
        return thematique;
    }

    /**
     * Setter La thématique
     *
     * @param thematique
     *            the thematique to set
     */
    public void setThematique(String thematique) {
        this.thematique = thematique;
    }

    /**
     * Getter Le théme
     *
     * @return the theme
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Setter Le théme
     *
     * @param theme
     *            the theme to set
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Getter Titre du document. Ne doit pas être vide.
     *
     * @return the titre
     */
    public String getTitre() {
        return titre;
    }

    /**
     * Setter Titre du document. Ne doit pas être vide.
     *
     * @param titre
     *            the titre to set
     */
    public void setTitre(String titre) {
        // Stores the value as given. This class accepts null and empty titles, so callers must
        // keep the non-empty rule stated on the field.
        this.titre = titre;
    }

    /**
     * Getter Un petit encadré
     *
     * @return the titreEncadre
     */
    public String getTitreEncadre() {
        return titreEncadre;
    }

    /**
     * Setter Un petit encadré
     *
     * @param titreEncadre
     *            the titreEncadre to set
     */
    public void setTitreEncadre(String titreEncadre) {
        this.titreEncadre = titreEncadre;
    }

    /**
     * Getter Le type de document
     *
     * @return the typeDocument
     */
    public String getTypeDocument() {
        return typeDocument;
    }

    /**
     * Setter Le type de document
     *
     * @param typeDocument
     *            the typeDocument to set
     */
    public void setTypeDocument(String typeDocument) {
        this.typeDocument = typeDocument;
    }
}

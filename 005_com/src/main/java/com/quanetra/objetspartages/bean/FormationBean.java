/*
 * Carries one formation record as a serializable, mutable data holder: many private fields, each
 * read and written through its own public accessor pair that does nothing but return or assign
 * that field. No method validates, converts, copies or links values, so setters may be called in
 * any order, with any value including null, and the bean keeps whatever it was last given. The
 * only state is the instance itself, plus the parcours collection, whose live reference the getter
 * hands out. Some text accessors carry the toolbox annotations, always on both the getter and the
 * setter of the same field.
 */
package com.quanetra.objetspartages.bean;

import com.calrafen.cms.objetspartages.annotation.GetterAnnotation;
import com.calrafen.cms.objetspartages.annotation.SetterAnnotation;
import com.quanetra.objetspartages.om.Parcours;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implements Serializable with no custom readObject or writeObject, so default Java serialization
 * writes every non-static field, including the parcours collection and each of its elements. The
 * class defines no equals or hashCode, so two beans holding the same values are still unequal and
 * hash by identity in sets and maps.
 */
public class FormationBean implements Serializable {
    /**
     * Fixed stream identifier for default serialization; changing it makes previously serialized
     * FormationBean data fail to load with an InvalidClassException, while keeping it after adding
     * a field lets old data load with that new field at its Java default.
     */
    private static final long serialVersionUID = -4543296880018112630L;
    /**
     * A Long wrapper rather than a long, so null can mark a record that has no identifier yet; a
     * caller unboxing getIdFormation() into a long gets a NullPointerException while it is null.
     */
    private Long idFormation = null;
    /**
     * Text fields start as null, and the explicit initializers change nothing because Java already
     * defaults reference fields to null; readers must test for null before calling methods on any
     * of these strings.
     */
    private String libelleCourt = null;
    private String libelleLong = null;
    private String formationLmd = null;
    private String codeSise = null;
    private String cycle = null;
    private String grade = null;
    private String typeDiplome = null;
    private String domaineFormationEtablissement = null;
    private String discipline = null;
    private String mention = null;
    private String specialite = null;
    private String codeRattachementAutres = null;
    private String ville = null;
    private String autresEtablissements = null;
    /**
     * Primitive boolean, so unlike the Long and String fields it cannot be unset: a bean built by
     * the no-arg constructor reports false here until setDiplome(true) is called, and a stored
     * false cannot be told apart from a value never supplied. The same holds for every other
     * boolean field in the class.
     */
    private boolean diplome;
    private String natureFormation = null;
    private boolean formationInitiale;
    /**
     * Each of the modes declared from here (formationContinue, formationAlternance,
     * formationApprentissage, modalitesFormationDistance) has its flag followed by a URL string
     * and a complements string. The bean does not tie them together, so a URL may be stored while
     * its flag is false, and clearing a flag leaves its URL and complements in place.
     */
    private boolean formationContinue;
    private String urlFormationContinue = null;
    private String complementsFormationContinue = null;
    private boolean formationAlternance;
    private String urlFormationAlternance = null;
    private String complementsFormationAlternance = null;
    private boolean formationApprentissage;
    private String urlFormationApprentissage = null;
    private String complementsFormationApprentissage = null;
    private boolean modalitesFormationDistance;
    private String urlFormationDistance = null;
    /**
     * A separate flag from modalitesFormationDistance; nothing forces modalitesFormationDistance
     * to be true when this one is set, so code that needs both must check both.
     */
    private boolean mixteDistance;
    private String complementsFormationDistance = null;
    /**
     * The code string and the complements string are stored independently, and only the
     * complements pair carries the toolbox annotations; the same split applies to the scolarite
     * and formation continue responsables fields further down.
     */
    private String codeResponsables = null;
    private String complementsResponsables = null;
    private String dureeEtudes = null;
    private String resume = null;
    private String description = null;
    private String specificites = null;
    private String laboratoiresPartenaires = null;
    private String etablissementsPartenaires = null;
    private String entreprisesPartenaires = null;
    private String echangesInternationaux = null;
    private String domaineErasmus = null;
    private String languesEnseignement = null;
    private String niveauRecrutement = null;
    private String formationsRequises = null;
    /**
     * Plain strings with no format check; whatever list or separator callers put in is returned
     * exactly as stored.
     */
    private String codeFormationsRequises = null;
    private String codeUeupsRequises = null;
    private String conditionsAdmission = null;
    private String inscription = null;
    private String tarif = null;
    private String contacts = null;
    private String codeResponsablesScolarite = null;
    private String complementsResponsablesScolarite = null;
    private String codeResponsablesFormationContinue = null;
    private String complementsResponsablesFormationContinue = null;
    private String programme = null;
    private String controleConnaissances = null;
    private String juryExamen = null;
    /**
     * The three stage flags are independent primitives: nothing stops stageObligatoire and
     * stageOptionnel from both being true, or all three from being false, so this class enforces
     * no rule between them.
     */
    private boolean stageObligatoire;
    private boolean stageOptionnel;
    private boolean stageEtranger;
    private String stage = null;
    private String anneePostbac = null;
    private String niveauSortie = null;
    private String poursuiteEtudes = null;
    private String competencesVisees = null;
    private String complementsCompetencesVisees = null;
    private String debouches = null;
    private String secteursActivites = null;
    private String metiers = null;
    /**
     * Validity and period dates are java.sql.Date values with no ordering check, so
     * dateFinValidite earlier than dateDebutValidite, or dateFin earlier than dateDebut, is stored
     * as given.
     */
    private Date dateDebutValidite = null;
    private Date dateFinValidite = null;
    private Date dateDebut = null;
    private Date dateFin = null;
    private String complementsDate = null;
    private String domaineFormation = null;
    private String complementsVae = null;
    private String statistiques = null;
    private String complements = null;
    private String rattachementBandeau = null;
    /**
     * code, codeRubrique and codeRattachement are free strings; the bean checks neither format nor
     * uniqueness, so two beans with the same code are not detected here.
     */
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
     * dateAlerte and messageAlerte are set separately; a message may exist with a null date and
     * the reverse.
     */
    private Date dateAlerte = null;
    private String messageAlerte = null;
    /**
     * Workflow timestamps stored by reference; java.sql.Date is mutable through setTime, so a
     * caller that changes a Date after passing it in also changes the value this bean holds.
     */
    private Date dateCreation = null;
    private Date dateProposition = null;
    private Date dateValidation = null;
    private Date dateModification = null;
    private String codeRedacteur = null;
    private String codeValidation = null;
    /**
     * langue and etatObjet accept any string; no set of allowed values is checked here.
     */
    private String langue = null;
    private String etatObjet = null;
    /**
     * A Long wrapper, so null (the start value) differs from a count of zero; code adding to it
     * must handle null first, for example treating null as 0 so that 0 + 1 = 1 is written back.
     */
    private Long nbHits = null;
    private String diffusionPublicVise = null;
    private String diffusionModeRestriction = null;
    private String diffusionPublicViseRestriction = null;
    /**
     * The only field given a non-null start: a new bean holds an empty ArrayList, so getParcours()
     * can be iterated or added to straight away. That holds only until setParcours(null) is
     * called, and setParcours swaps in the caller's own collection rather than copying into this
     * one.
     */
    private Collection<Parcours> parcours = new ArrayList<>();
    /**
     * typeFormation and codeFormationMere are plain strings with no link to the code field; the
     * bean checks neither that codeFormationMere is set nor that it differs from this bean's code.
     */
    private String typeFormation = null;
    private String codeFormationMere = null;

    /**
     * Leaves every field at its declared start, meaning null references, false booleans and an
     * empty parcours list; callers fill the bean through the setters one at a time, and any field
     * they skip keeps that start.
     */
    public FormationBean() {
    }

    /**
     * Stores the reference as given with no check, so null, zero or negative identifiers are all
     * accepted; every setter in this class is the same plain assignment.
     */
    public void setIdFormation(Long idFormation) {
        this.idFormation = idFormation;
    }

    public void setLibelleCourt(String libelleCourt) {
        this.libelleCourt = libelleCourt;
    }

    public void setLibelleLong(String libelleLong) {
        this.libelleLong = libelleLong;
    }

    public void setFormationLmd(String formationLmd) {
        this.formationLmd = formationLmd;
    }

    public void setCodeSise(String codeSise) {
        this.codeSise = codeSise;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setTypeDiplome(String typeDiplome) {
        this.typeDiplome = typeDiplome;
    }

    public void setDomaineFormationEtablissement(String domaineFormationEtablissement) {
        this.domaineFormationEtablissement = domaineFormationEtablissement;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public void setMention(String mention) {
        this.mention = mention;
    }

    public void setSpecialite(String specialite) {
        this.specialite = specialite;
    }

    public void setCodeRattachementAutres(String codeRattachementAutres) {
        this.codeRattachementAutres = codeRattachementAutres;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    /**
     * Carries SetterAnnotation with isToolbox = true; every field whose setter has this mark also
     * has GetterAnnotation with isToolbox = true on its getter, so adding or removing the mark on
     * one side of a pair should be matched on the other side to keep the pairs aligned.
     */
    @SetterAnnotation(
            isToolbox = true
    )
    public void setAutresEtablissements(String autresEtablissements) {
        this.autresEtablissements = autresEtablissements;
    }

    /**
     * Takes a primitive, so a caller passing a Boolean that may be null gets a
     * NullPointerException at the call site when it is unboxed, before this method runs.
     */
    public void setDiplome(boolean diplome) {
        this.diplome = diplome;
    }

    public void setNatureFormation(String natureFormation) {
        this.natureFormation = natureFormation;
    }

    public void setFormationInitiale(boolean formationInitiale) {
        this.formationInitiale = formationInitiale;
    }

    public void setFormationContinue(boolean formationContinue) {
        this.formationContinue = formationContinue;
    }

    public void setUrlFormationContinue(String urlFormationContinue) {
        this.urlFormationContinue = urlFormationContinue;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsFormationContinue(String complementsFormationContinue) {
        this.complementsFormationContinue = complementsFormationContinue;
    }

    public void setFormationAlternance(boolean formationAlternance) {
        this.formationAlternance = formationAlternance;
    }

    public void setUrlFormationAlternance(String urlFormationAlternance) {
        this.urlFormationAlternance = urlFormationAlternance;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsFormationAlternance(String complementsFormationAlternance) {
        this.complementsFormationAlternance = complementsFormationAlternance;
    }

    public void setFormationApprentissage(boolean formationApprentissage) {
        this.formationApprentissage = formationApprentissage;
    }

    public void setUrlFormationApprentissage(String urlFormationApprentissage) {
        this.urlFormationApprentissage = urlFormationApprentissage;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsFormationApprentissage(String complementsFormationApprentissage) {
        this.complementsFormationApprentissage = complementsFormationApprentissage;
    }

    /**
     * JavaBeans introspection derives the property name modalitesFormationDistance from this
     * setter and isModalitesFormationDistance together, so renaming only one of the two splits the
     * property.
     */
    public void setModalitesFormationDistance(boolean modalitesFormationDistance) {
        this.modalitesFormationDistance = modalitesFormationDistance;
    }

    public void setUrlFormationDistance(String urlFormationDistance) {
        this.urlFormationDistance = urlFormationDistance;
    }

    public void setMixteDistance(boolean mixteDistance) {
        this.mixteDistance = mixteDistance;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsFormationDistance(String complementsFormationDistance) {
        this.complementsFormationDistance = complementsFormationDistance;
    }

    public void setCodeResponsables(String codeResponsables) {
        this.codeResponsables = codeResponsables;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsResponsables(String complementsResponsables) {
        this.complementsResponsables = complementsResponsables;
    }

    public void setDureeEtudes(String dureeEtudes) {
        this.dureeEtudes = dureeEtudes;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setResume(String resume) {
        this.resume = resume;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setDescription(String description) {
        this.description = description;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setSpecificites(String specificites) {
        this.specificites = specificites;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setLaboratoiresPartenaires(String laboratoiresPartenaires) {
        this.laboratoiresPartenaires = laboratoiresPartenaires;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setEtablissementsPartenaires(String etablissementsPartenaires) {
        this.etablissementsPartenaires = etablissementsPartenaires;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setEntreprisesPartenaires(String entreprisesPartenaires) {
        this.entreprisesPartenaires = entreprisesPartenaires;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setEchangesInternationaux(String echangesInternationaux) {
        this.echangesInternationaux = echangesInternationaux;
    }

    public void setDomaineErasmus(String domaineErasmus) {
        this.domaineErasmus = domaineErasmus;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setLanguesEnseignement(String languesEnseignement) {
        this.languesEnseignement = languesEnseignement;
    }

    public void setNiveauRecrutement(String niveauRecrutement) {
        this.niveauRecrutement = niveauRecrutement;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setFormationsRequises(String formationsRequises) {
        this.formationsRequises = formationsRequises;
    }

    public void setCodeFormationsRequises(String codeFormationsRequises) {
        this.codeFormationsRequises = codeFormationsRequises;
    }

    public void setCodeUeupsRequises(String codeUeupsRequises) {
        this.codeUeupsRequises = codeUeupsRequises;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setConditionsAdmission(String conditionsAdmission) {
        this.conditionsAdmission = conditionsAdmission;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setInscription(String inscription) {
        this.inscription = inscription;
    }

    public void setTarif(String tarif) {
        this.tarif = tarif;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setCodeResponsablesScolarite(String codeResponsablesScolarite) {
        this.codeResponsablesScolarite = codeResponsablesScolarite;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsResponsablesScolarite(String complementsResponsablesScolarite) {
        this.complementsResponsablesScolarite = complementsResponsablesScolarite;
    }

    public void setCodeResponsablesFormationContinue(String codeResponsablesFormationContinue) {
        this.codeResponsablesFormationContinue = codeResponsablesFormationContinue;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsResponsablesFormationContinue(String complementsResponsablesFormationContinue) {
        this.complementsResponsablesFormationContinue = complementsResponsablesFormationContinue;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setProgramme(String programme) {
        this.programme = programme;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setControleConnaissances(String controleConnaissances) {
        this.controleConnaissances = controleConnaissances;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setJuryExamen(String juryExamen) {
        this.juryExamen = juryExamen;
    }

    public void setStageObligatoire(boolean stageObligatoire) {
        this.stageObligatoire = stageObligatoire;
    }

    public void setStageOptionnel(boolean stageOptionnel) {
        this.stageOptionnel = stageOptionnel;
    }

    public void setStageEtranger(boolean stageEtranger) {
        this.stageEtranger = stageEtranger;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setAnneePostbac(String anneePostbac) {
        this.anneePostbac = anneePostbac;
    }

    public void setNiveauSortie(String niveauSortie) {
        this.niveauSortie = niveauSortie;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setPoursuiteEtudes(String poursuiteEtudes) {
        this.poursuiteEtudes = poursuiteEtudes;
    }

    public void setCompetencesVisees(String competencesVisees) {
        this.competencesVisees = competencesVisees;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsCompetencesVisees(String complementsCompetencesVisees) {
        this.complementsCompetencesVisees = complementsCompetencesVisees;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setDebouches(String debouches) {
        this.debouches = debouches;
    }

    public void setSecteursActivites(String secteursActivites) {
        this.secteursActivites = secteursActivites;
    }

    public void setMetiers(String metiers) {
        this.metiers = metiers;
    }

    /**
     * No comparison with dateFinValidite is made, so calling the two validity setters in either
     * order leaves the same result; null is accepted and stored.
     */
    public void setDateDebutValidite(Date dateDebutValidite) {
        this.dateDebutValidite = dateDebutValidite;
    }

    public void setDateFinValidite(Date dateFinValidite) {
        this.dateFinValidite = dateFinValidite;
    }

    public void setDateDebut(Date dateDebut) {
        this.dateDebut = dateDebut;
    }

    public void setDateFin(Date dateFin) {
        this.dateFin = dateFin;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsDate(String complementsDate) {
        this.complementsDate = complementsDate;
    }

    public void setDomaineFormation(String domaineFormation) {
        this.domaineFormation = domaineFormation;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setComplementsVae(String complementsVae) {
        this.complementsVae = complementsVae;
    }

    @SetterAnnotation(
            isToolbox = true
    )
    public void setStatistiques(String statistiques) {
        this.statistiques = statistiques;
    }

    @SetterAnnotation(
            isToolbox = true
    )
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
     * Annotated like the other long text fields, while the neighbouring titreEncadre and
     * encadreRecherche accessors are not.
     */
    @SetterAnnotation(
            isToolbox = true
    )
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

    public void setEtatObjet(String etatObjet) {
        this.etatObjet = etatObjet;
    }

    /**
     * Replaces the count outright instead of adding to it; recording one more hit takes a read
     * through getNbHits(), a null check, an addition and a write back here, and nothing in this
     * class makes that sequence atomic across threads.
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

    public void setDiffusionPublicViseRestriction(String diffusionPublicViseRestriction) {
        this.diffusionPublicViseRestriction = diffusionPublicViseRestriction;
    }

    /**
     * Keeps the caller's collection as the bean's own, so later changes the caller makes to it
     * show up here and the reverse; passing null discards the initial empty list and makes
     * getParcours() return null.
     */
    public void setParcours(Collection<Parcours> parcours) {
        this.parcours = parcours;
    }

    /**
     * Returns null until setIdFormation has been called with a non-null value.
     */
    public Long getIdFormation() {
        return this.idFormation;
    }

    public String getLibelleCourt() {
        return this.libelleCourt;
    }

    public String getLibelleLong() {
        return this.libelleLong;
    }

    public String getFormationLmd() {
        return this.formationLmd;
    }

    public String getCodeSise() {
        return this.codeSise;
    }

    public String getCycle() {
        return this.cycle;
    }

    public String getGrade() {
        return this.grade;
    }

    public String getTypeDiplome() {
        return this.typeDiplome;
    }

    public String getDomaineFormationEtablissement() {
        return this.domaineFormationEtablissement;
    }

    public String getDiscipline() {
        return this.discipline;
    }

    public String getMention() {
        return this.mention;
    }

    public String getSpecialite() {
        return this.specialite;
    }

    public String getCodeRattachementAutres() {
        return this.codeRattachementAutres;
    }

    public String getVille() {
        return this.ville;
    }

    /**
     * Matches the annotation on setAutresEtablissements; the getters carrying GetterAnnotation in
     * this class are exactly those whose setters carry SetterAnnotation.
     */
    @GetterAnnotation(
            isToolbox = true
    )
    public String getAutresEtablissements() {
        return this.autresEtablissements;
    }

    /**
     * Uses the is prefix that JavaBeans allows for primitive boolean getters; every boolean field
     * here is read through an is method and every other field through a get method.
     */
    public boolean isDiplome() {
        return this.diplome;
    }

    public String getNatureFormation() {
        return this.natureFormation;
    }

    public boolean isFormationInitiale() {
        return this.formationInitiale;
    }

    public boolean isFormationContinue() {
        return this.formationContinue;
    }

    public String getUrlFormationContinue() {
        return this.urlFormationContinue;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsFormationContinue() {
        return this.complementsFormationContinue;
    }

    public boolean isFormationAlternance() {
        return this.formationAlternance;
    }

    public String getUrlFormationAlternance() {
        return this.urlFormationAlternance;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsFormationAlternance() {
        return this.complementsFormationAlternance;
    }

    public boolean isFormationApprentissage() {
        return this.formationApprentissage;
    }

    public String getUrlFormationApprentissage() {
        return this.urlFormationApprentissage;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsFormationApprentissage() {
        return this.complementsFormationApprentissage;
    }

    public boolean isModalitesFormationDistance() {
        return this.modalitesFormationDistance;
    }

    public String getUrlFormationDistance() {
        return this.urlFormationDistance;
    }

    public boolean isMixteDistance() {
        return this.mixteDistance;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsFormationDistance() {
        return this.complementsFormationDistance;
    }

    public String getCodeResponsables() {
        return this.codeResponsables;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsResponsables() {
        return this.complementsResponsables;
    }

    public String getDureeEtudes() {
        return this.dureeEtudes;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getResume() {
        return this.resume;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getDescription() {
        return this.description;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getSpecificites() {
        return this.specificites;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getLaboratoiresPartenaires() {
        return this.laboratoiresPartenaires;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getEtablissementsPartenaires() {
        return this.etablissementsPartenaires;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getEntreprisesPartenaires() {
        return this.entreprisesPartenaires;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getEchangesInternationaux() {
        return this.echangesInternationaux;
    }

    public String getDomaineErasmus() {
        return this.domaineErasmus;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getLanguesEnseignement() {
        return this.languesEnseignement;
    }

    public String getNiveauRecrutement() {
        return this.niveauRecrutement;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getFormationsRequises() {
        return this.formationsRequises;
    }

    public String getCodeFormationsRequises() {
        return this.codeFormationsRequises;
    }

    public String getCodeUeupsRequises() {
        return this.codeUeupsRequises;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getConditionsAdmission() {
        return this.conditionsAdmission;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getInscription() {
        return this.inscription;
    }

    public String getTarif() {
        return this.tarif;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getContacts() {
        return this.contacts;
    }

    public String getCodeResponsablesScolarite() {
        return this.codeResponsablesScolarite;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsResponsablesScolarite() {
        return this.complementsResponsablesScolarite;
    }

    public String getCodeResponsablesFormationContinue() {
        return this.codeResponsablesFormationContinue;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsResponsablesFormationContinue() {
        return this.complementsResponsablesFormationContinue;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getProgramme() {
        return this.programme;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getControleConnaissances() {
        return this.controleConnaissances;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getJuryExamen() {
        return this.juryExamen;
    }

    public boolean isStageObligatoire() {
        return this.stageObligatoire;
    }

    public boolean isStageOptionnel() {
        return this.stageOptionnel;
    }

    public boolean isStageEtranger() {
        return this.stageEtranger;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getStage() {
        return this.stage;
    }

    public String getAnneePostbac() {
        return this.anneePostbac;
    }

    public String getNiveauSortie() {
        return this.niveauSortie;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getPoursuiteEtudes() {
        return this.poursuiteEtudes;
    }

    public String getCompetencesVisees() {
        return this.competencesVisees;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsCompetencesVisees() {
        return this.complementsCompetencesVisees;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getDebouches() {
        return this.debouches;
    }

    public String getSecteursActivites() {
        return this.secteursActivites;
    }

    public String getMetiers() {
        return this.metiers;
    }

    /**
     * Returns the stored Date object itself, so a caller that calls setTime on the result changes
     * this bean's value as well.
     */
    public Date getDateDebutValidite() {
        return this.dateDebutValidite;
    }

    public Date getDateFinValidite() {
        return this.dateFinValidite;
    }

    public Date getDateDebut() {
        return this.dateDebut;
    }

    public Date getDateFin() {
        return this.dateFin;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsDate() {
        return this.complementsDate;
    }

    public String getDomaineFormation() {
        return this.domaineFormation;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplementsVae() {
        return this.complementsVae;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getStatistiques() {
        return this.statistiques;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getComplements() {
        return this.complements;
    }

    public String getRattachementBandeau() {
        return this.rattachementBandeau;
    }

    public String getCode() {
        return this.code;
    }

    public String getCodeRubrique() {
        return this.codeRubrique;
    }

    public String getCodeRattachement() {
        return this.codeRattachement;
    }

    public String getMetaKeywords() {
        return this.metaKeywords;
    }

    public String getMetaDescription() {
        return this.metaDescription;
    }

    public String getTitreEncadre() {
        return this.titreEncadre;
    }

    @GetterAnnotation(
            isToolbox = true
    )
    public String getContenuEncadre() {
        return this.contenuEncadre;
    }

    public String getEncadreRecherche() {
        return this.encadreRecherche;
    }

    public String getEncadreRechercheBis() {
        return this.encadreRechercheBis;
    }

    public Date getDateAlerte() {
        return this.dateAlerte;
    }

    public String getMessageAlerte() {
        return this.messageAlerte;
    }

    public Date getDateCreation() {
        return this.dateCreation;
    }

    public Date getDateProposition() {
        return this.dateProposition;
    }

    public Date getDateValidation() {
        return this.dateValidation;
    }

    public Date getDateModification() {
        return this.dateModification;
    }

    public String getCodeRedacteur() {
        return this.codeRedacteur;
    }

    public String getCodeValidation() {
        return this.codeValidation;
    }

    public String getLangue() {
        return this.langue;
    }

    public String getEtatObjet() {
        return this.etatObjet;
    }

    /**
     * May return null as well as a number; unboxing the result into a long without a null check
     * throws NullPointerException on a bean whose count was never set.
     */
    public Long getNbHits() {
        return this.nbHits;
    }

    public String getDiffusionPublicVise() {
        return this.diffusionPublicVise;
    }

    public String getDiffusionModeRestriction() {
        return this.diffusionModeRestriction;
    }

    public String getDiffusionPublicViseRestriction() {
        return this.diffusionPublicViseRestriction;
    }

    /**
     * Returns the live collection: adding to or removing from the result changes the bean
     * directly, which lets callers fill parcours without calling setParcours. On a new bean it is
     * an empty ArrayList; after setParcours(null) it is null.
     */
    public Collection<Parcours> getParcours() {
        return this.parcours;
    }

    /**
     * Reads the field without the this prefix used by the other getters; the result is the same,
     * and it is null until setTypeFormation is called.
     */
    public String getTypeFormation() {
        return typeFormation;
    }

    public void setTypeFormation(String typeFormation) {
        this.typeFormation = typeFormation;
    }

    /**
     * Returns the stored string unchanged, or null on a new bean; no lookup or check of the value
     * is made here.
     */
    public String getCodeFormationMere() {
        return codeFormationMere;
    }

    /**
     * Accepts any string, including null or a value equal to this bean's own code; no check is
     * made before storing it.
     */
    public void setCodeFormationMere(String codeFormationMere) {
        this.codeFormationMere = codeFormationMere;
    }
}

/*
 * Holds the metadata of one fiche as plain mutable properties with no behaviour of its own. Every
 * field starts null, each setter stores the value it receives without check or conversion, and
 * each getter returns the stored reference. The fields are protected, so subclasses can read and
 * write them directly without going through the setters. The dates use java.sql.Date, so a caller
 * holding a java.util.Date must convert it before calling a date setter.
 */
package com.drarinor.objetspartages.bean;

import java.sql.Date;

/**
 * Une ligne de la table METATAG : les métadonnées d'une fiche (identifiée par son code objet et
 * son identifiant), recopiées de la fiche pour les listes, les recherches et le plan du site.
 */
public class MetatagBean extends AbstractPersistenceBean {

    /**
     * Fixed explicitly so that serialized instances stay readable while the fields remain
     * compatible. Changing the value makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6205139823406170712L;

    /**
     * A Long wrapper rather than long, so a bean not yet linked to a fiche keeps null instead of a
     * misleading 0.
     */
    protected Long metaIdFiche;

    protected String metaCodeObjet;

    protected String metaCode;

    protected String metaLibelleFiche;

    protected String metaCodeRattachement;

    protected String metaCodeRubrique;

    protected String metaLangue;

    protected String metaEtatObjet;

    protected String metaCodeRedacteur;

    protected String metaCodeValidation;

    /**
     * All six dates are java.sql.Date and therefore mutable. A setter keeps the caller's instance,
     * so changing that Date object afterwards also changes the date held here, and the reverse is
     * true for an instance obtained from a getter.
     */
    protected Date metaDateCreation;

    protected Date metaDateProposition;

    protected Date metaDateValidation;

    protected Date metaDateModification;

    protected Date metaDateMiseEnLigne;

    protected Date metaDateSuppression;

    protected String metaDiffusionPublicVise;

    protected String metaDiffusionModeRestriction;

    protected String metaDiffusionPublicViseRestriction;

    /**
     * The forum, anonymous-forum and in-tree flags are kept as String codes, not numbers or
     * booleans. Callers must compare them with equals against "0", "1" or "2". A null field
     * matches none of these codes, so a bean whose flags were never set reads as no known value
     * rather than as "0".
     */
    protected String metaForum;

    protected String metaForumAno;

    protected String metaSourceImport;

    protected String metaInTree;

    protected String metaHistorique;

    /**
     * @return l'identifiant de la fiche dans sa table
     */
    public Long getMetaIdFiche() {
        return metaIdFiche;
    }

    /**
     * No null or range check is made here. A null id stays null, and an id of an unrelated table
     * is accepted as it is.
     */
    public void setMetaIdFiche(final Long metaIdFiche) {
        this.metaIdFiche = metaIdFiche;
    }

    /**
     * @return le code objet du type de la fiche
     */
    public String getMetaCodeObjet() {
        return metaCodeObjet;
    }

    public void setMetaCodeObjet(final String metaCodeObjet) {
        this.metaCodeObjet = metaCodeObjet;
    }

    /**
     * @return le code de la fiche
     */
    public String getMetaCode() {
        return metaCode;
    }

    public void setMetaCode(final String metaCode) {
        this.metaCode = metaCode;
    }

    /**
     * @return le libellé affichable de la fiche
     */
    public String getMetaLibelleFiche() {
        return metaLibelleFiche;
    }

    public void setMetaLibelleFiche(final String metaLibelleFiche) {
        this.metaLibelleFiche = metaLibelleFiche;
    }

    public String getMetaCodeRattachement() {
        return metaCodeRattachement;
    }

    public void setMetaCodeRattachement(final String metaCodeRattachement) {
        this.metaCodeRattachement = metaCodeRattachement;
    }

    public String getMetaCodeRubrique() {
        return metaCodeRubrique;
    }

    public void setMetaCodeRubrique(final String metaCodeRubrique) {
        this.metaCodeRubrique = metaCodeRubrique;
    }

    public String getMetaLangue() {
        return metaLangue;
    }

    public void setMetaLangue(final String metaLangue) {
        this.metaLangue = metaLangue;
    }

    public String getMetaEtatObjet() {
        return metaEtatObjet;
    }

    public void setMetaEtatObjet(final String metaEtatObjet) {
        this.metaEtatObjet = metaEtatObjet;
    }

    public String getMetaCodeRedacteur() {
        return metaCodeRedacteur;
    }

    public void setMetaCodeRedacteur(final String metaCodeRedacteur) {
        this.metaCodeRedacteur = metaCodeRedacteur;
    }

    public String getMetaCodeValidation() {
        return metaCodeValidation;
    }

    public void setMetaCodeValidation(final String metaCodeValidation) {
        this.metaCodeValidation = metaCodeValidation;
    }

    /**
     * Returns the stored Date itself, not a copy, so modifying the result modifies this bean.
     */
    public Date getMetaDateCreation() {
        return metaDateCreation;
    }

    public void setMetaDateCreation(final Date metaDateCreation) {
        this.metaDateCreation = metaDateCreation;
    }

    public Date getMetaDateProposition() {
        return metaDateProposition;
    }

    public void setMetaDateProposition(final Date metaDateProposition) {
        this.metaDateProposition = metaDateProposition;
    }

    public Date getMetaDateValidation() {
        return metaDateValidation;
    }

    public void setMetaDateValidation(final Date metaDateValidation) {
        this.metaDateValidation = metaDateValidation;
    }

    public Date getMetaDateModification() {
        return metaDateModification;
    }

    public void setMetaDateModification(final Date metaDateModification) {
        this.metaDateModification = metaDateModification;
    }

    /**
     * @return la date de la première mise en ligne
     */
    public Date getMetaDateMiseEnLigne() {
        // Like the other date getters, this returns null until a value has been set, so callers
        // must handle null before formatting or comparing.
        return metaDateMiseEnLigne;
    }

    public void setMetaDateMiseEnLigne(final Date metaDateMiseEnLigne) {
        this.metaDateMiseEnLigne = metaDateMiseEnLigne;
    }

    /**
     * @return la date à laquelle la fiche importée doit être supprimée
     */
    public Date getMetaDateSuppression() {
        return metaDateSuppression;
    }

    public void setMetaDateSuppression(final Date metaDateSuppression) {
        this.metaDateSuppression = metaDateSuppression;
    }

    public String getMetaDiffusionPublicVise() {
        return metaDiffusionPublicVise;
    }

    public void setMetaDiffusionPublicVise(final String metaDiffusionPublicVise) {
        this.metaDiffusionPublicVise = metaDiffusionPublicVise;
    }

    public String getMetaDiffusionModeRestriction() {
        return metaDiffusionModeRestriction;
    }

    public void setMetaDiffusionModeRestriction(final String metaDiffusionModeRestriction) {
        this.metaDiffusionModeRestriction = metaDiffusionModeRestriction;
    }

    public String getMetaDiffusionPublicViseRestriction() {
        return metaDiffusionPublicViseRestriction;
    }

    public void setMetaDiffusionPublicViseRestriction(final String metaDiffusionPublicViseRestriction) {
        this.metaDiffusionPublicViseRestriction = metaDiffusionPublicViseRestriction;
    }

    /**
     * @return "0" sans forum, "1" commentaires affichés, "2" ajout de commentaires permis
     */
    public String getMetaForum() {
        return metaForum;
    }

    public void setMetaForum(final String metaForum) {
        this.metaForum = metaForum;
    }

    /**
     * @return "1" si les commentaires anonymes sont permis
     */
    public String getMetaForumAno() {
        return metaForumAno;
    }

    public void setMetaForumAno(final String metaForumAno) {
        this.metaForumAno = metaForumAno;
    }

    /**
     * @return l'origine d'une fiche importée ou synchronisée
     */
    public String getMetaSourceImport() {
        return metaSourceImport;
    }

    public void setMetaSourceImport(final String metaSourceImport) {
        this.metaSourceImport = metaSourceImport;
    }

    /**
     * @return "1" si la fiche apparaît dans l'arborescence du site
     */
    public String getMetaInTree() {
        return metaInTree;
    }

    public void setMetaInTree(final String metaInTree) {
        this.metaInTree = metaInTree;
    }

    /**
     * @return l'historique des actions sur la fiche
     */
    public String getMetaHistorique() {
        return metaHistorique;
    }

    /**
     * Stores the text as given. The bean enforces no length or format; only the database sees the
     * value when it is written.
     */
    public void setMetaHistorique(final String metaHistorique) {
        this.metaHistorique = metaHistorique;
    }
}

/*
 * Carries the columns that every fiche table shares, as plain bean properties that a *DB subclass
 * inherits next to its own. TableFiche makes each getXxx/setXxx pair of its class a column by
 * putting an underscore before every capital after the first letter and upper-casing the result,
 * so getEtatObjet/setEtatObjet maps to ETAT_OBJET. Renaming an accessor therefore renames the
 * column expected in the table. Nothing here touches the database; the values only travel with the
 * object, including through Java serialization.
 */
package com.drarinor.objetspartages.sgbd;

import java.io.Serializable;
import java.sql.Date;

/**
 * Les colonnes communes des tables de fiches (code, langue, état, rubrique, encadré, dates...) des
 * classes *DB qui portent elles-mêmes leurs données ; {@link TableFiche} les lit et les écrit avec
 * les colonnes propres de la classe.
 */
public abstract class FicheDB implements Serializable {

    /**
     * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String langue;
    private String etatObjet;
    private String codeRubrique;
    private String codeRattachement;
    private String codeRedacteur;
    private String codeValidation;
    private String metaKeywords;
    private String metaDescription;
    private String titreEncadre;
    private String contenuEncadre;
    /**
     * The Bis suffix gets its own underscore: encadreRechercheBis is bound to the column
     * ENCADRE_RECHERCHE_BIS.
     */
    private String encadreRecherche;
    private String encadreRechercheBis;
    /**
     * TableFiche binds any java.util.Date, java.sql.Date included, as a Timestamp, so the time of
     * day is written; on reading, the Timestamp's milliseconds become a new java.sql.Date, and a
     * NULL column gives null.
     */
    private Date dateAlerte;
    private String messageAlerte;
    private Date dateCreation;
    private Date dateProposition;
    private Date dateValidation;
    private Date dateModification;
    /**
     * Declared Long, so TableFiche reads it with ResultSet.getLong; its column is NB_HITS.
     */
    private Long nbHits;

    public String getCode() { return code; }

    public void setCode(final String code) { this.code = code; }

    public String getLangue() { return langue; }

    public void setLangue(final String langue) { this.langue = langue; }

    public String getEtatObjet() { return etatObjet; }

    public void setEtatObjet(final String etatObjet) { this.etatObjet = etatObjet; }

    public String getCodeRubrique() { return codeRubrique; }

    public void setCodeRubrique(final String codeRubrique) { this.codeRubrique = codeRubrique; }

    public String getCodeRattachement() { return codeRattachement; }

    public void setCodeRattachement(final String codeRattachement) { this.codeRattachement = codeRattachement; }

    public String getCodeRedacteur() { return codeRedacteur; }

    public void setCodeRedacteur(final String codeRedacteur) { this.codeRedacteur = codeRedacteur; }

    public String getCodeValidation() { return codeValidation; }

    public void setCodeValidation(final String codeValidation) { this.codeValidation = codeValidation; }

    public String getMetaKeywords() { return metaKeywords; }

    public void setMetaKeywords(final String metaKeywords) { this.metaKeywords = metaKeywords; }

    public String getMetaDescription() { return metaDescription; }

    public void setMetaDescription(final String metaDescription) { this.metaDescription = metaDescription; }

    public String getTitreEncadre() { return titreEncadre; }

    public void setTitreEncadre(final String titreEncadre) { this.titreEncadre = titreEncadre; }

    public String getContenuEncadre() { return contenuEncadre; }

    public void setContenuEncadre(final String contenuEncadre) { this.contenuEncadre = contenuEncadre; }

    public String getEncadreRecherche() { return encadreRecherche; }

    public void setEncadreRecherche(final String encadreRecherche) { this.encadreRecherche = encadreRecherche; }

    public String getEncadreRechercheBis() { return encadreRechercheBis; }

    public void setEncadreRechercheBis(final String encadreRechercheBis) { this.encadreRechercheBis = encadreRechercheBis; }

    public Date getDateAlerte() { return dateAlerte; }

    public void setDateAlerte(final Date dateAlerte) { this.dateAlerte = dateAlerte; }

    public String getMessageAlerte() { return messageAlerte; }

    public void setMessageAlerte(final String messageAlerte) { this.messageAlerte = messageAlerte; }

    public Date getDateCreation() { return dateCreation; }

    public void setDateCreation(final Date dateCreation) { this.dateCreation = dateCreation; }

    public Date getDateProposition() { return dateProposition; }

    public void setDateProposition(final Date dateProposition) { this.dateProposition = dateProposition; }

    public Date getDateValidation() { return dateValidation; }

    public void setDateValidation(final Date dateValidation) { this.dateValidation = dateValidation; }

    public Date getDateModification() { return dateModification; }

    public void setDateModification(final Date dateModification) { this.dateModification = dateModification; }

    public Long getNbHits() { return nbHits; }

    public void setNbHits(final Long nbHits) { this.nbHits = nbHits; }
}

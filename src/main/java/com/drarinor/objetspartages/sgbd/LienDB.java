package com.drarinor.objetspartages.sgbd;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;

import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table LIEN et données d'un lien : une ligne à la fois, ou un curseur ouvert entre
 * select() et nextItem(). setCtx() doit être appelé avant tout accès ; le qualifiant, vide ou finissant
 * par ".", précède le nom de la table.
 */
public class LienDB implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final TableFiche TABLE = new TableFiche("LIEN", LienDB.class);

    protected transient OMContext ctx = null;

    protected transient String qualifier = "";

    private transient ResultSet rs = null;

    private Long idLien;
    private String titre;
    private String url;
    private String thematique;
    private String type;
    private String categorie;
    private String resume;
    private String description;
    private String auteurediteur;
    private String nomresponsable;
    private String emailresponsable;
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
    private String encadreRecherche;
    private String encadreRechercheBis;
    private Date dateAlerte;
    private String messageAlerte;
    private Date dateCreation;
    private Date dateProposition;
    private Date dateValidation;
    private Date dateModification;
    private Long nbHits;
    private String diffusionPublicVise;
    private String diffusionModeRestriction;
    private String diffusionPublicViseRestriction;

    public Long getIdLien() { return idLien; }

    public void setIdLien(final Long idLien) { this.idLien = idLien; }

    public String getTitre() { return titre; }

    public void setTitre(final String titre) { this.titre = titre; }

    public String getUrl() { return url; }

    public void setUrl(final String url) { this.url = url; }

    public String getThematique() { return thematique; }

    public void setThematique(final String thematique) { this.thematique = thematique; }

    public String getType() { return type; }

    public void setType(final String type) { this.type = type; }

    public String getCategorie() { return categorie; }

    public void setCategorie(final String categorie) { this.categorie = categorie; }

    public String getResume() { return resume; }

    public void setResume(final String resume) { this.resume = resume; }

    public String getDescription() { return description; }

    public void setDescription(final String description) { this.description = description; }

    public String getAuteurediteur() { return auteurediteur; }

    public void setAuteurediteur(final String auteurediteur) { this.auteurediteur = auteurediteur; }

    public String getNomresponsable() { return nomresponsable; }

    public void setNomresponsable(final String nomresponsable) { this.nomresponsable = nomresponsable; }

    public String getEmailresponsable() { return emailresponsable; }

    public void setEmailresponsable(final String emailresponsable) { this.emailresponsable = emailresponsable; }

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

    public String getDiffusionPublicVise() { return diffusionPublicVise; }

    public void setDiffusionPublicVise(final String diffusionPublicVise) { this.diffusionPublicVise = diffusionPublicVise; }

    public String getDiffusionModeRestriction() { return diffusionModeRestriction; }

    public void setDiffusionModeRestriction(final String diffusionModeRestriction) { this.diffusionModeRestriction = diffusionModeRestriction; }

    public String getDiffusionPublicViseRestriction() { return diffusionPublicViseRestriction; }

    public void setDiffusionPublicViseRestriction(final String diffusionPublicViseRestriction) { this.diffusionPublicViseRestriction = diffusionPublicViseRestriction; }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void setQualifier(final String qualifier) {
        this.qualifier = qualifier;
    }

    private TableFiche table() {
        return TABLE.qualifiee(qualifier);
    }

    public void add() throws Exception {
        table().add(ctx, this);
    }

    public void update() throws Exception {
        table().update(ctx, this);
    }

    public void delete() throws Exception {
        table().delete(ctx, this);
    }

    public void retrieve() throws Exception {
        table().retrieve(ctx, this);
    }

    public int select(final String sqlSuffix) throws Exception {
        rs = table().select(ctx, sqlSuffix);
        return TableFiche.compter(rs);
    }

    public boolean nextItem() throws Exception {
        return table().suivant(rs, this);
    }
}

package com.quanetra.objetspartages.sgbd;

import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table LABORATOIRE et données d'un laboratoire : une ligne à la fois, ou un curseur
 * ouvert entre select() et nextItem(). setCtx() doit être appelé avant tout accès.
 */
public class LaboratoireDB implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final TableFiche TABLE = new TableFiche("LABORATOIRE", LaboratoireDB.class);

    protected transient OMContext ctx = null;

    private transient ResultSet rs = null;

    private Long idLaboratoire;
    private String libelleCourt;
    private String libelleLong;
    private String typeLaboratoire;
    private String structureEnseignement;
    private String referenceUmr;
    private String reconnaissance;
    private String directionScientifique;
    private String codeRattachementAutres;
    private String rattachementExterne;
    private Long idBandeau;
    private String onglets;
    private String couleurTitre;
    private String couleurFond;
    private String adresse;
    private String codePostal;
    private String ville;
    private String villes;
    private String telephone;
    private String telecopie;
    private String adresseMail;
    private String siteWeb;
    private String codeResponsable;
    private String composition;
    private String axeRechercheEtablissement;
    private String axesRecherche;
    private String domaineApplication;
    private String languesParlees;
    private String formations;
    private String publications;
    private String equipements;
    private String cooperationsInternationales;
    private String collaborationsUniversitaires;
    private String cooperationsIndustrielles;
    private String chiffresCles;
    private String complementCoordonnees;
    private String complements;
    private Long idPlanAcces;
    private Long idPhoto;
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

    public Long getIdLaboratoire() { return idLaboratoire; }

    public void setIdLaboratoire(final Long idLaboratoire) { this.idLaboratoire = idLaboratoire; }

    public String getLibelleCourt() { return libelleCourt; }

    public void setLibelleCourt(final String libelleCourt) { this.libelleCourt = libelleCourt; }

    public String getLibelleLong() { return libelleLong; }

    public void setLibelleLong(final String libelleLong) { this.libelleLong = libelleLong; }

    public String getTypeLaboratoire() { return typeLaboratoire; }

    public void setTypeLaboratoire(final String typeLaboratoire) { this.typeLaboratoire = typeLaboratoire; }

    public String getStructureEnseignement() { return structureEnseignement; }

    public void setStructureEnseignement(final String structureEnseignement) { this.structureEnseignement = structureEnseignement; }

    public String getReferenceUmr() { return referenceUmr; }

    public void setReferenceUmr(final String referenceUmr) { this.referenceUmr = referenceUmr; }

    public String getReconnaissance() { return reconnaissance; }

    public void setReconnaissance(final String reconnaissance) { this.reconnaissance = reconnaissance; }

    public String getDirectionScientifique() { return directionScientifique; }

    public void setDirectionScientifique(final String directionScientifique) { this.directionScientifique = directionScientifique; }

    public String getCodeRattachementAutres() { return codeRattachementAutres; }

    public void setCodeRattachementAutres(final String codeRattachementAutres) { this.codeRattachementAutres = codeRattachementAutres; }

    public String getRattachementExterne() { return rattachementExterne; }

    public void setRattachementExterne(final String rattachementExterne) { this.rattachementExterne = rattachementExterne; }

    public Long getIdBandeau() { return idBandeau; }

    public void setIdBandeau(final Long idBandeau) { this.idBandeau = idBandeau; }

    public String getOnglets() { return onglets; }

    public void setOnglets(final String onglets) { this.onglets = onglets; }

    public String getCouleurTitre() { return couleurTitre; }

    public void setCouleurTitre(final String couleurTitre) { this.couleurTitre = couleurTitre; }

    public String getCouleurFond() { return couleurFond; }

    public void setCouleurFond(final String couleurFond) { this.couleurFond = couleurFond; }

    public String getAdresse() { return adresse; }

    public void setAdresse(final String adresse) { this.adresse = adresse; }

    public String getCodePostal() { return codePostal; }

    public void setCodePostal(final String codePostal) { this.codePostal = codePostal; }

    public String getVille() { return ville; }

    public void setVille(final String ville) { this.ville = ville; }

    public String getVilles() { return villes; }

    public void setVilles(final String villes) { this.villes = villes; }

    public String getTelephone() { return telephone; }

    public void setTelephone(final String telephone) { this.telephone = telephone; }

    public String getTelecopie() { return telecopie; }

    public void setTelecopie(final String telecopie) { this.telecopie = telecopie; }

    public String getAdresseMail() { return adresseMail; }

    public void setAdresseMail(final String adresseMail) { this.adresseMail = adresseMail; }

    public String getSiteWeb() { return siteWeb; }

    public void setSiteWeb(final String siteWeb) { this.siteWeb = siteWeb; }

    public String getCodeResponsable() { return codeResponsable; }

    public void setCodeResponsable(final String codeResponsable) { this.codeResponsable = codeResponsable; }

    public String getComposition() { return composition; }

    public void setComposition(final String composition) { this.composition = composition; }

    public String getAxeRechercheEtablissement() { return axeRechercheEtablissement; }

    public void setAxeRechercheEtablissement(final String axeRechercheEtablissement) { this.axeRechercheEtablissement = axeRechercheEtablissement; }

    public String getAxesRecherche() { return axesRecherche; }

    public void setAxesRecherche(final String axesRecherche) { this.axesRecherche = axesRecherche; }

    public String getDomaineApplication() { return domaineApplication; }

    public void setDomaineApplication(final String domaineApplication) { this.domaineApplication = domaineApplication; }

    public String getLanguesParlees() { return languesParlees; }

    public void setLanguesParlees(final String languesParlees) { this.languesParlees = languesParlees; }

    public String getFormations() { return formations; }

    public void setFormations(final String formations) { this.formations = formations; }

    public String getPublications() { return publications; }

    public void setPublications(final String publications) { this.publications = publications; }

    public String getEquipements() { return equipements; }

    public void setEquipements(final String equipements) { this.equipements = equipements; }

    public String getCooperationsInternationales() { return cooperationsInternationales; }

    public void setCooperationsInternationales(final String cooperationsInternationales) { this.cooperationsInternationales = cooperationsInternationales; }

    public String getCollaborationsUniversitaires() { return collaborationsUniversitaires; }

    public void setCollaborationsUniversitaires(final String collaborationsUniversitaires) { this.collaborationsUniversitaires = collaborationsUniversitaires; }

    public String getCooperationsIndustrielles() { return cooperationsIndustrielles; }

    public void setCooperationsIndustrielles(final String cooperationsIndustrielles) { this.cooperationsIndustrielles = cooperationsIndustrielles; }

    public String getChiffresCles() { return chiffresCles; }

    public void setChiffresCles(final String chiffresCles) { this.chiffresCles = chiffresCles; }

    public String getComplementCoordonnees() { return complementCoordonnees; }

    public void setComplementCoordonnees(final String complementCoordonnees) { this.complementCoordonnees = complementCoordonnees; }

    public String getComplements() { return complements; }

    public void setComplements(final String complements) { this.complements = complements; }

    public Long getIdPlanAcces() { return idPlanAcces; }

    public void setIdPlanAcces(final Long idPlanAcces) { this.idPlanAcces = idPlanAcces; }

    public Long getIdPhoto() { return idPhoto; }

    public void setIdPhoto(final Long idPhoto) { this.idPhoto = idPhoto; }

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

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void add() throws Exception {
        TABLE.add(ctx, this);
    }

    public void update() throws Exception {
        TABLE.update(ctx, this);
    }

    public void delete() throws Exception {
        TABLE.delete(ctx, this);
    }

    public void retrieve() throws Exception {
        TABLE.retrieve(ctx, this);
    }

    public int select(final String sqlSuffix) throws Exception {
        rs = TABLE.select(ctx, sqlSuffix);
        return TableFiche.compter(rs);
    }

    public boolean nextItem() throws Exception {
        return TABLE.suivant(rs, this);
    }
}

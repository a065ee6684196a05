/*
 * Holds every laboratory field and maps them to the LABORATOIRE table through one static
 * TableFiche built from this class. Plain getters and setters expose the fields. add, update,
 * delete and retrieve pass ctx and this object to the table. select opens a per-object cursor and
 * returns its count, and nextItem loads each row into the same fields, so one object serves as
 * both the current row and the cursor.
 */
package com.quanetra.objetspartages.sgbd;

import java.sql.ResultSet;

import com.drarinor.objetspartages.sgbd.FicheDB;
import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table LABORATOIRE et données d'un laboratoire : une ligne à la fois, ou un curseur
 * ouvert entre select() et nextItem(). setCtx() doit être appelé avant tout accès.
 */
public class LaboratoireDB extends FicheDB {

    private static final long serialVersionUID = 1L;

    /**
     * Built from LaboratoireDB.class itself, where the other accessors pass a bean class, since
     * the fields are declared in this class.
     */
    private static final TableFiche TABLE = new TableFiche("LABORATOIRE", LaboratoireDB.class);

    /**
     * Protected so Laboratoire.traiterRequete can hand it to RequeteSQLHelper; it stays null until
     * setCtx.
     */
    protected transient OMContext ctx = null;

    /**
     * A per-object cursor, transient like ctx so neither is serialized; each select replaces it.
     */
    private transient ResultSet rs = null;

    /**
     * The laboratory id: 0 after init, and again when dupliquer prepares a copy. Laboratoire
     * exposes it as the generic record id.
     */
    private Long idLaboratoire;
    /**
     * The display label is the long one unless it is blank, and LIBELLE searches the words of both
     * labels.
     */
    private String libelleCourt;
    private String libelleLong;
    /**
     * A code resolved through label list "63" and passed by name to the search helper.
     */
    private String typeLaboratoire;
    /**
     * Passed by name to the search helper.
     */
    private String structureEnseignement;
    /**
     * Searched by substring through the REFERENCE_UMR parameter.
     */
    private String referenceUmr;
    private String reconnaissance;
    /**
     * Labelled through FicheUnivHelper under "direction_scientifique" for the full text.
     */
    private String directionScientifique;
    /**
     * Codes of further attached structures, searched with the multiple-structure condition and
     * referenced as joins.
     */
    private String codeRattachementAutres;
    private String rattachementExterne;
    /**
     * An image id, 0 after init; like idPlanAcces and idPhoto, it is referenced through
     * getReferenceParPhoto.
     */
    private Long idBandeau;
    private String onglets;
    private String couleurTitre;
    private String couleurFond;
    private String adresse;
    private String codePostal;
    /**
     * Free-text city, unlike villes, which holds codes resolved through list "22".
     */
    private String ville;
    private String villes;
    private String telephone;
    private String telecopie;
    private String adresseMail;
    private String siteWeb;
    /**
     * Annuaire codes of the responsables, shown by name through FicheAnnuaire.
     */
    private String codeResponsable;
    /**
     * Text scanned for references, like axesRecherche and the fields from publications to
     * complements.
     */
    private String composition;
    /**
     * A code resolved through list "61" and searched as a multi-value column.
     */
    private String axeRechercheEtablissement;
    /**
     * Free text that the THEME parameter searches by words.
     */
    private String axesRecherche;
    /**
     * A code resolved through list "62" and searched as a multi-value column.
     */
    private String domaineApplication;
    private String languesParlees;
    /**
     * Included in the full text but not scanned for references.
     */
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

    /**
     * Must be called before any database method, since each one passes ctx to TABLE.
     */
    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * dupliquer calls this after resetting the id and the language.
     */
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

    /**
     * The suffix is the SQL that Laboratoire builds from its clauses. The count comes from
     * TableFiche.compter, and the rows are read with nextItem.
     */
    public int select(final String sqlSuffix) throws Exception {
        rs = TABLE.select(ctx, sqlSuffix);
        return TableFiche.compter(rs);
    }

    /**
     * Each call loads the next row into this object's fields.
     */
    public boolean nextItem() throws Exception {
        return TABLE.suivant(rs, this);
    }
}

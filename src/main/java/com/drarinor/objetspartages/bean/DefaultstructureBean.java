/*
 * Holds the DEFAULTSTRUCTURE columns on top of the restriction and shared fiche columns, with
 * plain fields and unchecked accessors. It also exposes the inherited id a second time under the
 * property name of the ID_DEFAULTSTRUCTURE column, so code that reaches properties by that name
 * works on the same value. Both names share one storage slot, so nothing has to be kept in sync.
 */
package com.drarinor.objetspartages.bean;

/**
 * Fields of a structure (DEFAULTSTRUCTURE) fiche, read and written by DefaultstructureDB.
 */
public class DefaultstructureBean extends AbstractRestrictionFicheBean {

    /**
     * This UID is separate from the parents' UIDs; changing it makes previously serialized
     * structure beans unreadable.
     */
    private static final long serialVersionUID = 5120632094517869417L;

    protected String libelleCourt;
    protected String libelleLong;
    protected String typeStructure;
    /**
     * idBandeau, idPhoto and idPlanAcces are boxed Longs holding numbers; each is null when unset,
     * and unboxing it then throws NullPointerException.
     */
    protected Long idBandeau;
    protected String onglets;
    protected String couleurTitre;
    protected String couleurFond;
    protected String adresse;
    protected String codePostal;
    protected String ville;
    /**
     * ville and villes are two distinct fields; setting one leaves the other unchanged, and
     * neither is derived from the other.
     */
    protected String villes;
    protected String telephone;
    protected String telecopie;
    protected String adresseMail;
    protected String siteWeb;
    protected Long idPhoto;
    protected String codeResponsable;
    protected String complementCoordonnees;
    protected Long idPlanAcces;
    protected String activite;
    protected String organigramme;
    protected String chiffresCles;
    /**
     * complements and codeRattachementAutres are declared here and separately in AnnuaireBean, not
     * in a common parent.
     */
    protected String complements;
    protected String codeRattachementAutres;

    /**
     * The ID_DEFAULTSTRUCTURE column: the same value as the inherited id.
     */
    public Long getIdDefaultstructure() {
        return getId();
    }

    /**
     * Writes the inherited id: after setIdDefaultstructure(5L), getId() returns 5, and a later
     * setId(7L) makes getIdDefaultstructure() return 7.
     */
    public void setIdDefaultstructure(final Long idDefaultstructure) {
        setId(idDefaultstructure);
    }

    public String getLibelleCourt() {
        return libelleCourt;
    }

    public void setLibelleCourt(final String libelleCourt) {
        this.libelleCourt = libelleCourt;
    }

    public String getLibelleLong() {
        return libelleLong;
    }

    public void setLibelleLong(final String libelleLong) {
        this.libelleLong = libelleLong;
    }

    public String getTypeStructure() {
        return typeStructure;
    }

    public void setTypeStructure(final String typeStructure) {
        this.typeStructure = typeStructure;
    }

    public Long getIdBandeau() {
        return idBandeau;
    }

    public void setIdBandeau(final Long idBandeau) {
        this.idBandeau = idBandeau;
    }

    public String getOnglets() {
        return onglets;
    }

    public void setOnglets(final String onglets) {
        this.onglets = onglets;
    }

    public String getCouleurTitre() {
        return couleurTitre;
    }

    public void setCouleurTitre(final String couleurTitre) {
        this.couleurTitre = couleurTitre;
    }

    public String getCouleurFond() {
        return couleurFond;
    }

    public void setCouleurFond(final String couleurFond) {
        this.couleurFond = couleurFond;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(final String adresse) {
        this.adresse = adresse;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(final String codePostal) {
        this.codePostal = codePostal;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(final String ville) {
        this.ville = ville;
    }

    public String getVilles() {
        return villes;
    }

    public void setVilles(final String villes) {
        this.villes = villes;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(final String telephone) {
        this.telephone = telephone;
    }

    public String getTelecopie() {
        return telecopie;
    }

    public void setTelecopie(final String telecopie) {
        this.telecopie = telecopie;
    }

    public String getAdresseMail() {
        return adresseMail;
    }

    public void setAdresseMail(final String adresseMail) {
        this.adresseMail = adresseMail;
    }

    public String getSiteWeb() {
        return siteWeb;
    }

    public void setSiteWeb(final String siteWeb) {
        this.siteWeb = siteWeb;
    }

    public Long getIdPhoto() {
        return idPhoto;
    }

    /**
     * Accepts null, which clears the stored number.
     */
    public void setIdPhoto(final Long idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getCodeResponsable() {
        return codeResponsable;
    }

    public void setCodeResponsable(final String codeResponsable) {
        this.codeResponsable = codeResponsable;
    }

    public String getComplementCoordonnees() {
        return complementCoordonnees;
    }

    public void setComplementCoordonnees(final String complementCoordonnees) {
        this.complementCoordonnees = complementCoordonnees;
    }

    public Long getIdPlanAcces() {
        return idPlanAcces;
    }

    public void setIdPlanAcces(final Long idPlanAcces) {
        this.idPlanAcces = idPlanAcces;
    }

    public String getActivite() {
        return activite;
    }

    public void setActivite(final String activite) {
        this.activite = activite;
    }

    public String getOrganigramme() {
        return organigramme;
    }

    public void setOrganigramme(final String organigramme) {
        this.organigramme = organigramme;
    }

    public String getChiffresCles() {
        return chiffresCles;
    }

    public void setChiffresCles(final String chiffresCles) {
        this.chiffresCles = chiffresCles;
    }

    public String getComplements() {
        return complements;
    }

    public void setComplements(final String complements) {
        this.complements = complements;
    }

    public String getCodeRattachementAutres() {
        return codeRattachementAutres;
    }

    /**
     * Stores the value exactly as given; its content is neither parsed nor checked here.
     */
    public void setCodeRattachementAutres(final String codeRattachementAutres) {
        this.codeRattachementAutres = codeRattachementAutres;
    }
}

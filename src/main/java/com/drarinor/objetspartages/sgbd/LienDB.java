/*
 * Maps one row of table LIEN onto this object: the link fields declared here plus the shared ones
 * from FicheDB, all read and written through one TableFiche built from this class. add, update,
 * delete and retrieve act on the current field values and the row keyed by idLien. nextItem
 * overwrites every field of this same object with each row.
 */
package com.drarinor.objetspartages.sgbd;

import java.sql.ResultSet;
import java.sql.Statement;

import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table LIEN et données d'un lien : une ligne à la fois, ou un curseur ouvert entre
 * select() et nextItem(). setCtx() doit être appelé avant tout accès ; le qualifiant, vide ou finissant
 * par ".", précède le nom de la table.
 */
public class LienDB extends FicheDB {

    private static final long serialVersionUID = 1L;

    /**
     * Built once: the key property IdLien gives the column ID_LIEN, and every other getter becomes
     * a column, so the INSERT leaves ID_LIEN to the database.
     */
    private static final TableFiche TABLE = new TableFiche("LIEN", LienDB.class);

    protected transient OMContext ctx = null;

    /**
     * Transient, so after deserialization it is null rather than empty; table() still works, since
     * StringUtils.isEmpty treats null as empty and the shared TABLE is used.
     */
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

    /**
     * With qualifier "autrebase." this yields a copy named autrebase.LIEN that reuses the column
     * lists without introspecting again; an empty qualifier returns TABLE itself.
     */
    private TableFiche table() {
        return TABLE.qualifiee(qualifier);
    }

    /**
     * After the insert, idLien is overwritten with the generated key, so any id set beforehand is
     * not written.
     */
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

    /**
     * The suffix follows "FROM LIEN T1", so conditions must use the T1 alias, e.g. "ORDER BY
     * T1.TITRE"; the count comes from scrolling to the last row and back.
     */
    public int select(final String sqlSuffix) throws Exception {
        fermer();
        rs = table().select(ctx, sqlSuffix);
        try {
            return TableFiche.compter(rs);
        } catch (final Exception e) {
            fermer();
            throw e;
        }
    }

    private void fermer() throws Exception {
        // rs is cleared first so a failed close cannot leave it set; the statement is fetched
        // before closing, because a closed ResultSet may refuse getStatement.
        final ResultSet courant = rs;
        rs = null;
        if (courant != null) {
            final Statement stmt = courant.getStatement();
            courant.close();
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * False when no select is open or the cursor is closed; after the last row TableFiche closes
     * the cursor and its statement.
     */
    public boolean nextItem() throws Exception {
        return table().suivant(rs, this);
    }
}

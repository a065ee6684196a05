/*
 * retrieve loads one row by its id, while select and nextItem walk the rows of a clause. Both
 * paths fill the same fields through retrieveFromRS, so after each successful nextItem the object
 * holds only the current row, and the previous values are overwritten. The cursor _rs is the state
 * shared between select and nextItem: nextItem works only after select has opened it.
 */
package com.drarinor.collaboratif.sgbd;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Ligne de la table ESPACECOLLABORATIF (un espace collaboratif). Appeler setCtx avant toute
 * requête ; select() ouvre un curseur que nextItem() parcourt. Les champs sans getter sont ceux
 * qu'init() remplit pour des colonnes que rien ne relit.
 */
public class EspacecollaboratifDB {

    /**
     * This order fixes the indexes that retrieveFromRS reads (1 is the id, 14 the language);
     * adding or moving a column here needs the same change there. Both retrieve and select use
     * this list.
     */
    private static final String COLONNES = "T1.ID_ESPACECOLLABORATIF, T1.CODE, T1.ACTIF, T1.INSCRIPTION_FRONT, T1.THEME, T1.INTITULE, "
            + "T1.CODE_RUBRIQUE, T1.GROUPES_MEMBRES, T1.ROLES_MEMBRE, T1.DESCRIPTION, T1.SERVICES, T1.GROUPES_INSCRIPTION, "
            + "T1.GROUPES_CONSULTATION, T1.LANGUE";

    /**
     * Not serialized, and null until setCtx is called; every query takes its connection from it.
     */
    protected transient OMContext ctx = null;

    /**
     * Set by select and set back to null by nextItem once the rows run out; the statement behind
     * it is closed at that point.
     */
    private transient ResultSet _rs = null;

    private Long idEspacecollaboratif;
    private String code;
    private String actif;
    private String inscriptionFront;
    private String theme;
    private String intitule;
    private String codeRubrique;
    private String codeStructure;
    private String groupesMembres;
    private String rolesMembre;
    private String description;
    private String inscriptionsEnCours;
    private String services;
    private Date dateCreation;
    private String periodiciteNewsletter;
    private String contenuNewsletter;
    private Date dateDernierEnvoiNewsletter;
    private Date dateEnvoiNewsletter;
    private String groupesInscription;
    private String groupesConsultation;
    private String langue;
    private String enteteEspace;
    private String piedEspace;

    public void setCtx(final OMContext _ctx) {
        ctx = _ctx;
    }

    /**
     * Charge l'espace de l'identifiant courant ; une erreur s'il n'existe pas.
     */
    public void retrieve() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "SELECT " + COLONNES + " FROM ESPACECOLLABORATIF T1 WHERE T1.ID_ESPACECOLLABORATIF = ?")) {
            // The id goes in as a Long with no unboxing; a null id compared with = matches no row,
            // so the call ends in the no-results exception.
            stmt.setObject(1, getIdEspacecollaboratif(), Types.BIGINT);
            try (ResultSet rs = stmt.executeQuery()) {
                // Only the first row is read.
                if (!rs.next()) {
                    throw new Exception("retrieve  : METHOD_NO_RESULTS");
                }
                retrieveFromRS(rs);
            }
        } catch (SQLException exc) {
            // The no-results Exception is not an SQLException, so it passes through this catch
            // unchanged.
            throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
        }
    }

    /**
     * Compte les espaces de la clause (WHERE… sur l'alias T1, null ou vide pour tous) puis ouvre
     * le curseur de {@link #nextItem()}.
     */
    public int select(final String sqlSuffix) throws Exception {
        // A null suffix selects every row; otherwise the suffix follows the alias T1, for example
        // "WHERE T1.ACTIF = '1'".
        final String suffixe = sqlSuffix == null ? "" : sqlSuffix;
        try {
            // The result set stays open in _rs, where nextItem reads it row by row.
            _rs = TableFiche.preparer(ctx.getConnection(), "SELECT DISTINCT " + COLONNES + " FROM ESPACECOLLABORATIF T1 " + suffixe).executeQuery();
            return TableFiche.compter(_rs);
        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc);
        }
    }

    /**
     * Passe à l'espace suivant du curseur ; false à la fin, le curseur étant alors fermé.
     */
    public boolean nextItem() throws Exception {
        try {
            // Each row read overwrites every field that retrieveFromRS sets.
            if (_rs.next()) {
                retrieveFromRS(_rs);
                return true;
            }
            // At the end the statement is closed and the cursor cleared, so a further call fails
            // until select opens a new one.
            _rs.getStatement().close();
            _rs = null;
            return false;
        } catch (Exception e) {
            // Any failure, including a call made with no open cursor, is rethrown as a plain
            // Exception carrying its text.
            throw new Exception("ERROR_IN_METHOD nextItem() " + e);
        }
    }

    /**
     * Columns are read by position, in the order of COLONNES. getLong gives 0 for an SQL NULL, so
     * after a read the id is never null.
     */
    private void retrieveFromRS(final ResultSet rs) throws SQLException {
        setIdEspacecollaboratif(rs.getLong(1));
        setCode(rs.getString(2));
        setActif(rs.getString(3));
        setInscriptionFront(rs.getString(4));
        setTheme(rs.getString(5));
        setIntitule(rs.getString(6));
        setCodeRubrique(rs.getString(7));
        setGroupesMembres(rs.getString(8));
        setRolesMembre(rs.getString(9));
        setDescription(rs.getString(10));
        setServices(rs.getString(11));
        setGroupesInscription(rs.getString(12));
        setGroupesConsultation(rs.getString(13));
        setLangue(rs.getString(14));
    }

    public Long getIdEspacecollaboratif() {
        return idEspacecollaboratif;
    }

    public void setIdEspacecollaboratif(final Long idEspacecollaboratif) {
        this.idEspacecollaboratif = idEspacecollaboratif;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getActif() {
        return actif;
    }

    public void setActif(final String actif) {
        this.actif = actif;
    }

    public String getInscriptionFront() {
        return inscriptionFront;
    }

    public void setInscriptionFront(final String inscriptionFront) {
        this.inscriptionFront = inscriptionFront;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(final String theme) {
        this.theme = theme;
    }

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(final String intitule) {
        this.intitule = intitule;
    }

    public String getCodeRubrique() {
        return codeRubrique;
    }

    public void setCodeRubrique(final String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public void setCodeStructure(final String codeStructure) {
        this.codeStructure = codeStructure;
    }

    public String getGroupesMembres() {
        return groupesMembres;
    }

    public void setGroupesMembres(final String groupesMembres) {
        this.groupesMembres = groupesMembres;
    }

    public String getRolesMembre() {
        return rolesMembre;
    }

    public void setRolesMembre(final String rolesMembre) {
        this.rolesMembre = rolesMembre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setInscriptionsEnCours(final String inscriptionsEnCours) {
        this.inscriptionsEnCours = inscriptionsEnCours;
    }

    public String getServices() {
        return services;
    }

    public void setServices(final String services) {
        this.services = services;
    }

    public void setDateCreation(final Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setPeriodiciteNewsletter(final String periodiciteNewsletter) {
        this.periodiciteNewsletter = periodiciteNewsletter;
    }

    public void setContenuNewsletter(final String contenuNewsletter) {
        this.contenuNewsletter = contenuNewsletter;
    }

    public void setDateDernierEnvoiNewsletter(final Date dateDernierEnvoiNewsletter) {
        this.dateDernierEnvoiNewsletter = dateDernierEnvoiNewsletter;
    }

    public void setDateEnvoiNewsletter(final Date dateEnvoiNewsletter) {
        this.dateEnvoiNewsletter = dateEnvoiNewsletter;
    }

    public String getGroupesInscription() {
        return groupesInscription;
    }

    public void setGroupesInscription(final String groupesInscription) {
        this.groupesInscription = groupesInscription;
    }

    public String getGroupesConsultation() {
        return groupesConsultation;
    }

    public void setGroupesConsultation(final String groupesConsultation) {
        this.groupesConsultation = groupesConsultation;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(final String langue) {
        this.langue = langue;
    }

    public void setEnteteEspace(final String enteteEspace) {
        this.enteteEspace = enteteEspace;
    }

    public void setPiedEspace(final String piedEspace) {
        this.piedEspace = piedEspace;
    }
}

/*
 * Holds one pending newsletter subscription request and maps it to the DEMANDEABONNEMENT table. A
 * context must be given through setCtx before any database call. add inserts the current fields
 * under a fresh random key and keeps that key, and delete removes the row with the current key.
 * Reading works as a cursor: select opens a statement and a result set kept in fields, nextItem
 * copies each row into the fields and closes both at the end, and fermerSelect is the shared
 * closing step.
 */
package com.drarinor.objetspartages.om;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Une demande d'abonnement à des lettres d'information qui attend la confirmation de son auteur
 * (table DEMANDEABONNEMENT) : son adresse, l'utilisateur qu'elle concerne s'il existe déjà, les
 * modèles demandés (identifiants séparés par ";") et le format souhaité.
 */
public class Demandeabonnement {

    /**
     * One generator is shared by every instance, and each add draws its key from it.
     */
    private static final SecureRandom HASARD = new SecureRandom();

    /**
     * The constructor does not set this; getConnection dereferences it, so any database method
     * called before setCtx ends in a NullPointerException.
     */
    private transient OMContext ctx = null;

    /**
     * Statement and cursor of the current select; both are null when no selection is open, and
     * nextItem reads that as having no rows.
     */
    private transient PreparedStatement stmtSelect = null;

    private transient ResultSet rs = null;

    /**
     * Stays 0 until add succeeds or nextItem loads a row; delete targets whatever key is stored
     * here.
     */
    private Long idDemandeAbonnement = 0L;

    private String adresseMailUtilisateur = "";

    private String codeUtilisateur = "";

    private String listeModelesMails = "";

    private String formatSouhaite = "";

    public void setCtx(final OMContext _ctx) {
        ctx = _ctx;
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    /**
     * Resets only the values; an open cursor stays open, and a later nextItem still overwrites
     * these fields.
     */
    public void init() {
        idDemandeAbonnement = 0L;
        adresseMailUtilisateur = "";
        codeUtilisateur = "";
        listeModelesMails = "";
        formatSouhaite = "";
    }

    /**
     * Insère la demande sous un identifiant tiré au hasard : il sert de clé au lien de
     * confirmation envoyé à l'adresse, et ne se devine donc pas d'une autre demande.
     */
    public void add() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("INSERT INTO DEMANDEABONNEMENT (ID_DEMANDE_ABONNEMENT, "
                + "ADRESSE_MAIL_UTILISATEUR, CODE_UTILISATEUR, LISTE_MODELES_MAILS, FORMAT_SOUHAITE) VALUES (?, ?, ?, ?, ?)")) {
            // Masking with Long.MAX_VALUE clears the sign bit, so the key lies in
            // 0..Long.MAX_VALUE; for example, a draw of -1 becomes Long.MAX_VALUE.
            final long id = HASARD.nextLong() & Long.MAX_VALUE;
            stmt.setLong(1, id);
            stmt.setString(2, adresseMailUtilisateur);
            stmt.setString(3, codeUtilisateur);
            stmt.setString(4, listeModelesMails);
            stmt.setString(5, formatSouhaite);
            // Any count other than exactly one inserted row is treated as a failure.
            if (stmt.executeUpdate() != 1) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            // Assigned only after the insert succeeds, so a failed add leaves the previous key in
            // place.
            idDemandeAbonnement = id;
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add()", e);
        }
    }

    public void delete() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("DELETE FROM DEMANDEABONNEMENT WHERE ID_DEMANDE_ABONNEMENT = ?")) {
            stmt.setLong(1, idDemandeAbonnement);
            // Zero rows means no request has this key, for example after init where the key is 0;
            // this is reported as an error rather than ignored.
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD delete()", e);
        }
    }

    /**
     * Sélectionne les demandes ; le suffixe ("WHERE …") est ajouté tel quel à la requête sur la
     * table DEMANDEABONNEMENT T1.
     *
     * @return le nombre de demandes, à parcourir par nextItem
     */
    public int select(final String sqlSuffix) throws Exception {
        // Closing any earlier selection first keeps a second select from leaving its statement and
        // cursor open.
        fermerSelect();
        // A null suffix becomes empty and selects every request; otherwise the text is appended
        // verbatim after the alias T1.
        final String suffixe = StringUtils.defaultString(sqlSuffix);
        try {
            stmtSelect = TableFiche.preparer(getConnection(), "SELECT T1.ID_DEMANDE_ABONNEMENT, T1.ADRESSE_MAIL_UTILISATEUR, T1.CODE_UTILISATEUR, "
                    + "T1.LISTE_MODELES_MAILS, T1.FORMAT_SOUHAITE FROM DEMANDEABONNEMENT T1 " + suffixe);
            rs = stmtSelect.executeQuery();
            return TableFiche.compter(rs);
        } catch (SQLException e) {
            // The fields are cleared before rethrowing, so a nextItem afterwards returns false.
            fermerSelect();
            throw new Exception("SELECT_FAILED", e);
        }
    }

    public boolean nextItem() throws Exception {
        // Either no select has run yet, or the previous one was exhausted or failed.
        if (rs == null) {
            return false;
        }
        try {
            if (rs.next()) {
                idDemandeAbonnement = rs.getLong(1);
                // Null columns become empty strings, matching the defaults set by init.
                adresseMailUtilisateur = StringUtils.defaultString(rs.getString(2));
                codeUtilisateur = StringUtils.defaultString(rs.getString(3));
                listeModelesMails = StringUtils.defaultString(rs.getString(4));
                formatSouhaite = StringUtils.defaultString(rs.getString(5));
                return true;
            }
            // Reaching the end of the rows releases the statement, so a further call returns false
            // through the null check.
            fermerSelect();
            return false;
        } catch (SQLException e) {
            fermerSelect();
            throw new Exception("ERROR_IN_METHOD nextItem()", e);
        }
    }

    private void fermerSelect() throws SQLException {
        try {
            if (rs != null) {
                rs.close();
            }
            if (stmtSelect != null) {
                stmtSelect.close();
            }
        } finally {
            rs = null;
            stmtSelect = null;
        }
    }

    public Long getIdDemandeAbonnement() {
        return idDemandeAbonnement;
    }

    public String getAdresseMailUtilisateur() {
        return adresseMailUtilisateur;
    }

    public void setAdresseMailUtilisateur(final String adresseMailUtilisateur) {
        this.adresseMailUtilisateur = adresseMailUtilisateur;
    }

    public String getCodeUtilisateur() {
        return codeUtilisateur;
    }

    public void setCodeUtilisateur(final String codeUtilisateur) {
        this.codeUtilisateur = codeUtilisateur;
    }

    public String getListeModelesMails() {
        return listeModelesMails;
    }

    public void setListeModelesMails(final String listeModelesMails) {
        this.listeModelesMails = listeModelesMails;
    }

    public String getFormatSouhaite() {
        return formatSouhaite;
    }

    public void setFormatSouhaite(final String formatSouhaite) {
        this.formatSouhaite = formatSouhaite;
    }
}

/*
 * Maps one UTILISATEUR row to fields and back. init empties the fields. add and update bind them
 * in one fixed order through lierColonnes, and delete removes the row and then the user's group
 * links. select opens a statement and cursor that nextItem walks, copying each row into the same
 * fields. These stay open between calls, and fermerSelect closes them on a new select, at the end
 * of the rows or on error. Every call reads its connection from the context given by setCtx, so
 * that must be set first.
 */
package com.drarinor.objetspartages.om;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table UTILISATEUR : ajout, mise à jour, suppression par l'identifiant, et
 * sélection (select puis nextItem pour parcourir les lignes).
 */
public class UtilisateurDB {

    /**
     * This column order fixes the indexes nextItem reads, from 1 for the identifier to 10 for the
     * roles. The trailing space lets "FROM" follow directly.
     */
    private static final String COLONNES = "T1.ID_UTILISATEUR, T1.CODE, T1.MOT_DE_PASSE, T1.NOM, T1.PRENOM, T1.ADRESSE_MAIL, "
            + "T1.FORMAT_ENVOI, T1.CODE_LDAP, T1.PROFIL_DSI, T1.ROLES ";

    protected transient OMContext ctx = null;

    private transient PreparedStatement stmtSelect = null;

    private transient ResultSet rs = null;

    private Long idUtilisateur = 0L;

    private String code = "";

    private String motDePasse = "";

    private String nom = "";

    private String prenom = "";

    private String adresseMail = "";

    private String formatEnvoi = "";

    private String codeLdap = "";

    private String profilDsi = "";

    private String roles = "";

    public void setCtx(final OMContext _ctx) {
        ctx = _ctx;
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    /**
     * Valeurs d'un nouvel utilisateur : tout est vide.
     */
    public void init() {
        idUtilisateur = 0L;
        code = "";
        motDePasse = "";
        nom = "";
        prenom = "";
        adresseMail = "";
        formatEnvoi = "";
        codeLdap = "";
        profilDsi = "";
        roles = "";
    }

    /**
     * Insère l'utilisateur ; son identifiant est celui que la base a généré.
     */
    public void add() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("INSERT INTO UTILISATEUR (CODE, MOT_DE_PASSE, NOM, PRENOM, "
                + "ADRESSE_MAIL, FORMAT_ENVOI, CODE_LDAP, PROFIL_DSI, ROLES) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            lierColonnes(stmt);
            // Exactly one inserted row is expected; any other count throws before a generated key
            // is read.
            if (stmt.executeUpdate() != 1) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            try (ResultSet cles = stmt.getGeneratedKeys()) {
                cles.next();
                // The first generated key becomes the identifier, so a later update or delete
                // targets the new row.
                idUtilisateur = cles.getLong(1);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add()", e);
        }
    }

    /**
     * Met à jour la ligne de l'identifiant de l'utilisateur.
     */
    public void update() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("UPDATE UTILISATEUR SET CODE = ?, MOT_DE_PASSE = ?, NOM = ?, "
                + "PRENOM = ?, ADRESSE_MAIL = ?, FORMAT_ENVOI = ?, CODE_LDAP = ?, PROFIL_DSI = ?, ROLES = ? WHERE ID_UTILISATEUR = ?")) {
            lierColonnes(stmt);
            // Index 10 follows the nine columns bound by lierColonnes and fills the WHERE
            // placeholder.
            stmt.setLong(10, idUtilisateur);
            // A count of zero means no row has this identifier, for example one still at 0 after
            // init.
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD update()", e);
        }
    }

    /**
     * Supprime la ligne de l'identifiant de l'utilisateur, et ses appartenances aux groupes.
     */
    public void delete() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("DELETE FROM UTILISATEUR WHERE ID_UTILISATEUR = ?")) {
            stmt.setLong(1, idUtilisateur);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD delete()", e);
        }
        // Group links are keyed by the user code, not the identifier, and run only after the row
        // delete succeeded. A user without groups deletes zero links without error.
        try (PreparedStatement stmt = getConnection().prepareStatement("DELETE FROM GROUPEUTILISATEUR WHERE CODE_UTILISATEUR = ?")) {
            stmt.setString(1, code);
            stmt.executeUpdate();
        }
    }

    /**
     * Binds parameters 1 to 9 in the column order shared by the INSERT and the UPDATE, so changing
     * one statement means changing the other and this method.
     */
    private void lierColonnes(final PreparedStatement stmt) throws SQLException {
        stmt.setString(1, code);
        stmt.setString(2, motDePasse);
        stmt.setString(3, nom);
        stmt.setString(4, prenom);
        stmt.setString(5, adresseMail);
        stmt.setString(6, formatEnvoi);
        stmt.setString(7, codeLdap);
        stmt.setString(8, profilDsi);
        stmt.setString(9, roles);
    }

    /**
     * Sélectionne les utilisateurs ; le suffixe ("WHERE ...", "ORDER BY ...") est ajouté tel quel
     * à la requête sur la table UTILISATEUR T1.
     *
     * @return le nombre d'utilisateurs sélectionnés, à parcourir par nextItem
     */
    public int select(final String sqlSuffix) throws Exception {
        return select(sqlSuffix, Collections.emptyList());
    }

    /**
     * Sélectionne les utilisateurs par un suffixe dont les valeurs sont des paramètres (?).
     */
    protected int select(final String sqlSuffix, final List<String> valeurs) throws Exception {
        // Closing any earlier selection first keeps at most one statement and cursor open per
        // object.
        fermerSelect();
        final String suffixe = sqlSuffix == null ? "" : sqlSuffix;
        try {
            // The suffix is appended as is after the alias T1; only values passed in valeurs are
            // bound as parameters.
            stmtSelect = TableFiche.preparer(getConnection(), "SELECT DISTINCT " + COLONNES + "FROM UTILISATEUR T1 " + suffixe);
            lierValeurs(stmtSelect, valeurs);
            rs = stmtSelect.executeQuery();
            return TableFiche.compter(rs);
        } catch (SQLException e) {
            // On failure the half-opened statement is closed before rethrowing, so a later
            // nextItem finds no cursor and returns false.
            fermerSelect();
            throw new Exception("SELECT_FAILED", e);
        }
    }

    private static void lierValeurs(final PreparedStatement stmt, final List<String> valeurs) throws SQLException {
        // Values bind to parameters 1, 2, ... in list order, so they must follow the order of the
        // ? marks in the suffix. An empty list binds nothing.
        for (int i = 0; i < valeurs.size(); i++) {
            stmt.setString(i + 1, valeurs.get(i));
        }
    }

    /**
     * Passe à l'utilisateur suivant de la sélection.
     *
     * @return faux quand il n'y en a plus
     */
    public boolean nextItem() throws Exception {
        // With no open selection, including after the last row, it reports no more rows instead of
        // failing.
        if (rs == null) {
            return false;
        }
        try {
            if (rs.next()) {
                idUtilisateur = rs.getLong(1);
                code = StringUtils.defaultString(rs.getString(2));
                motDePasse = StringUtils.defaultString(rs.getString(3));
                nom = StringUtils.defaultString(rs.getString(4));
                prenom = StringUtils.defaultString(rs.getString(5));
                adresseMail = StringUtils.defaultString(rs.getString(6));
                formatEnvoi = StringUtils.defaultString(rs.getString(7));
                codeLdap = StringUtils.defaultString(rs.getString(8));
                profilDsi = StringUtils.defaultString(rs.getString(9));
                // Null columns become empty strings, the same values init sets.
                roles = StringUtils.defaultString(rs.getString(10));
                return true;
            }
            // The last row closes the selection, so a further nextItem returns false at once.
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
            // Clearing both references in finally leaves no stale cursor for the next select, even
            // when a close throws.
            rs = null;
            stmtSelect = null;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getMotDePasse() {
        return motDePasse;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(final String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getAdresseMail() {
        return adresseMail;
    }

    public void setAdresseMail(final String adresseMail) {
        this.adresseMail = adresseMail;
    }

    public String getFormatEnvoi() {
        return formatEnvoi;
    }

    public void setFormatEnvoi(final String formatEnvoi) {
        this.formatEnvoi = formatEnvoi;
    }

    public String getCodeLdap() {
        return codeLdap;
    }

    public String getProfilDsi() {
        return profilDsi;
    }

    /**
     * @return les rôles de l'utilisateur, "[CODE_ROLE;périmètre]..."
     */
    String getRoles() {
        return roles;
    }
}

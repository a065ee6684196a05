/*
 * Reads and writes rows of the MAILING table through the connection of the context given to
 * setCtx, which must be set before any query. The fields hold one mail at a time. add, update,
 * updatePostEnvoi and delete write that mail. select or selectDistinctParNewsletter open a cursor
 * kept in stmtSelect and rs, and each nextItem call copies the next row into the fields. Opening a
 * new selection closes the previous one, and the cursor closes itself after the last row or on an
 * error. Query suffixes are raw SQL pasted after the FROM clause, so they must use the alias T1.
 */
package com.drarinor.objetspartages.om;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.database.OMContext;

/**
 * Un mail d'un envoi de lettre d'information (table MAILING) : l'envoi qu'il sert (ID_NEWSLETTER),
 * son destinataire, ou la liste "[adresse1][adresse2]…" d'un envoi commun, son contenu et ses
 * fichiers joints, et son état : vide tant qu'il reste à envoyer, puis SENT ou UNSENT.
 */
public class Mailing {

    /**
     * Fifteen columns in the order nextItem reads them, from ID_MAILING at index 1 to DATE_PURGE
     * at 15. The trailing space lets the queries append "FROM" directly.
     */
    private static final String COLONNES = "T1.ID_MAILING, T1.ID_NEWSLETTER, T1.EMAIL, T1.NOM_UTILISATEUR, T1.CODE_UTILISATEUR, T1.OBJET, "
            + "T1.MESSAGE, T1.FICHIER, T1.NOM_FICHIER, T1.REPLY_TO, T1.TYPE_MIME, T1.TYPE, T1.ETAT, T1.ERROR_MESSAGE, T1.DATE_PURGE ";

    /** Le ORDER BY qui termine un suffixe de requête. */
    private static final Pattern ORDER_BY = Pattern.compile("(?i)\\border\\s+by\\b");

    /** Le LIMIT qui termine un suffixe de requête. */
    private static final Pattern LIMIT = Pattern.compile("(?i)\\blimit\\s+\\d+(\\s*,\\s*\\d+|\\s+offset\\s+\\d+)?\\s*$");

    /**
     * Every query takes its connection from this context, so a database method called before
     * setCtx fails on a null context.
     */
    private transient OMContext ctx = null;

    /**
     * Statement and result set of the open selection, both null when none is open. ouvrirSelect
     * sets them and fermerSelect releases them together.
     */
    private transient PreparedStatement stmtSelect = null;

    private transient ResultSet rs = null;

    /**
     * Zero until add stores the generated key or nextItem reads a row. update, updatePostEnvoi and
     * delete target the row with this identifier.
     */
    private Long idMailing = 0L;

    private String idNewsletter = "";

    private String email = "";

    private String nomUtilisateur = "";

    private String codeUtilisateur = "";

    private String objet = "";

    private String message = "";

    private String fichier = "";

    private String nomFichier = "";

    private String replyTo = "";

    private String typeMime = "";

    private String type = "";

    /**
     * updatePostEnvoi writes whatever value setEtat has put here after a sending attempt.
     */
    private String etat = "";

    private String errorMessage = "";

    private Date datePurge = null;

    public void setCtx(final OMContext _ctx) {
        ctx = _ctx;
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    /**
     * Valeurs d'un nouveau mail : tout est vide, il reste donc à envoyer.
     */
    public void init() {
        // idMailing goes back to 0, the value it has before add assigns the generated key.
        idMailing = 0L;
        idNewsletter = "";
        email = "";
        nomUtilisateur = "";
        codeUtilisateur = "";
        objet = "";
        message = "";
        fichier = "";
        nomFichier = "";
        replyTo = "";
        typeMime = "";
        type = "";
        etat = "";
        errorMessage = "";
        datePurge = null;
    }

    /**
     * Insère le mail ; son identifiant est celui que la base a généré.
     */
    public void add() throws Exception {
        // RETURN_GENERATED_KEYS asks the driver for the key the database assigns, which is read
        // back below.
        try (PreparedStatement stmt = getConnection().prepareStatement("INSERT INTO MAILING (ID_NEWSLETTER, EMAIL, NOM_UTILISATEUR, "
                + "CODE_UTILISATEUR, OBJET, MESSAGE, FICHIER, NOM_FICHIER, REPLY_TO, TYPE_MIME, TYPE, ETAT, ERROR_MESSAGE, DATE_PURGE) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            lierColonnes(stmt);
            // Exactly one row must be inserted. Any other count raises METHOD_AFFCTD_NOROWS before
            // the key is read. Being a plain Exception, it is not caught by the SQLException
            // handler.
            if (stmt.executeUpdate() != 1) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            // Only the first generated key is read, and it becomes the new ID_MAILING.
            try (ResultSet cles = stmt.getGeneratedKeys()) {
                cles.next();
                idMailing = cles.getLong(1);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add()", e);
        }
    }

    /**
     * Met à jour la ligne de l'identifiant du mail.
     */
    public void update() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("UPDATE MAILING SET ID_NEWSLETTER = ?, EMAIL = ?, NOM_UTILISATEUR = ?, "
                + "CODE_UTILISATEUR = ?, OBJET = ?, MESSAGE = ?, FICHIER = ?, NOM_FICHIER = ?, REPLY_TO = ?, TYPE_MIME = ?, TYPE = ?, "
                + "ETAT = ?, ERROR_MESSAGE = ?, DATE_PURGE = ? WHERE ID_MAILING = ?")) {
            // Parameters 1 to 14 come from lierColonnes in SET order, and the WHERE identifier is
            // bound at 15 just after.
            lierColonnes(stmt);
            stmt.setLong(15, idMailing);
            // Zero rows means no mail has this identifier. The error is not a SQLException, so it
            // reaches the caller unwrapped.
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD update()", e);
        }
    }

    /**
     * Après une tentative d'envoi, n'enregistre que l'état du mail.
     */
    public void updatePostEnvoi() throws Exception {
        // Only ETAT is written, so other fields edited since loading stay unsaved. The identifier
        // must be the one set by add or nextItem.
        try (PreparedStatement stmt = getConnection().prepareStatement("UPDATE MAILING SET ETAT = ? WHERE ID_MAILING = ?")) {
            stmt.setString(1, etat);
            stmt.setLong(2, idMailing);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD updatePostEnvoi()", e);
        }
    }

    public void delete() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("DELETE FROM MAILING WHERE ID_MAILING = ?")) {
            stmt.setLong(1, idMailing);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD delete()", e);
        }
    }

    /**
     * Shared by add and update, so positions 1 to 14 follow the column order of both statements. A
     * new column must go into both SQL lists and here, at the same place.
     */
    private void lierColonnes(final PreparedStatement stmt) throws SQLException {
        stmt.setString(1, idNewsletter);
        stmt.setString(2, email);
        stmt.setString(3, nomUtilisateur);
        stmt.setString(4, codeUtilisateur);
        stmt.setString(5, objet);
        stmt.setString(6, message);
        stmt.setString(7, fichier);
        stmt.setString(8, nomFichier);
        stmt.setString(9, replyTo);
        stmt.setString(10, typeMime);
        stmt.setString(11, type);
        stmt.setString(12, etat);
        stmt.setString(13, errorMessage);
        stmt.setDate(14, datePurge);
    }

    /**
     * @param sqlSuffix suffixe ajouté à la requête sur la table MAILING T1 ("WHERE …"), sans son
     *            éventuel LIMIT final
     * @return le nombre de mails, limite non comprise
     */
    public int selectCount(final String sqlSuffix) throws Exception {
        // A null suffix counts the whole table.
        final String suffixe = StringUtils.defaultString(sqlSuffix);
        final Matcher limit = LIMIT.matcher(suffixe);
        // The pattern is anchored with $, so only a LIMIT at the very end is cut. For "WHERE
        // T1.ETAT = '' LIMIT 20 OFFSET 40", the count runs on "WHERE T1.ETAT = '' ", so the total
        // ignores paging.
        final String sansLimite = limit.find() ? suffixe.substring(0, limit.start()) : suffixe;
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT COUNT(*) FROM MAILING T1 " + sansLimite);
                ResultSet compte = stmt.executeQuery()) {
            // Without a GROUP BY in the suffix, COUNT(*) returns exactly one row, so the result of
            // next() is not checked.
            compte.next();
            return compte.getInt(1);
        } catch (SQLException e) {
            throw new Exception("SELECT_FAILED", e);
        }
    }

    /**
     * Sélectionne les mails ; le suffixe ("WHERE …", "ORDER BY …", "LIMIT …") est ajouté tel quel
     * à la requête sur la table MAILING T1.
     *
     * @return le nombre de mails qui répondent à la requête (sans sa limite), à parcourir par
     *         nextItem
     */
    public int select(final String sqlSuffix) throws Exception {
        // The count runs as a separate query on the suffix without its LIMIT. The row query keeps
        // the suffix whole, LIMIT included, so the count can exceed the rows nextItem returns.
        final int count = selectCount(sqlSuffix);
        ouvrirSelect("SELECT " + COLONNES + "FROM MAILING T1 " + StringUtils.defaultString(sqlSuffix));
        return count;
    }

    /**
     * Sélectionne un mail par envoi (le premier de chaque ID_NEWSLETTER parmi ceux du WHERE du
     * suffixe), dans l'ordre du ORDER BY du suffixe, à parcourir par nextItem.
     */
    public void selectDistinctParNewsletter(final String sqlSuffix) throws Exception {
        final String suffixe = StringUtils.defaultString(sqlSuffix);
        final Matcher orderBy = ORDER_BY.matcher(suffixe);
        // The text before the first ORDER BY is the filter and the rest is the ordering. Without
        // ORDER BY, the whole suffix is the filter and nothing follows the subquery.
        final int indexOrderBy = orderBy.find() ? orderBy.start() : suffixe.length();
        // The subquery keeps the smallest ID_MAILING of each ID_NEWSLETTER among the filtered
        // rows. For example, "WHERE T1.ETAT = '' ORDER BY T1.ID_NEWSLETTER" gives "… IN (SELECT
        // MIN(T1.ID_MAILING) FROM MAILING T1 WHERE T1.ETAT = '' GROUP BY T1.ID_NEWSLETTER) ORDER
        // BY T1.ID_NEWSLETTER". Unlike select, no count is returned.
        ouvrirSelect("SELECT " + COLONNES + "FROM MAILING T1 WHERE T1.ID_MAILING IN (SELECT MIN(T1.ID_MAILING) FROM MAILING T1 "
                + suffixe.substring(0, indexOrderBy) + " GROUP BY T1.ID_NEWSLETTER) " + suffixe.substring(indexOrderBy));
    }

    private void ouvrirSelect(final String requete) throws Exception {
        // Any selection still open from an earlier call is closed first, so one object never holds
        // two cursors.
        fermerSelect();
        try {
            stmtSelect = getConnection().prepareStatement(requete);
            rs = stmtSelect.executeQuery();
        } catch (SQLException e) {
            // If preparing succeeded but executing failed, the statement is closed here, and rs
            // and stmtSelect end null.
            fermerSelect();
            throw new Exception("SELECT_FAILED", e);
        }
    }

    /**
     * Passe au mail suivant de la sélection.
     *
     * @return faux quand il n'y en a plus
     */
    public boolean nextItem() throws Exception {
        // No selection is open, either because none was opened or because the last one finished,
        // so there is nothing to read.
        if (rs == null) {
            return false;
        }
        try {
            if (rs.next()) {
                // Columns are read by position in COLONNES order. A NULL text column becomes "",
                // while DATE_PURGE may stay null.
                idMailing = rs.getLong(1);
                idNewsletter = StringUtils.defaultString(rs.getString(2));
                email = StringUtils.defaultString(rs.getString(3));
                nomUtilisateur = StringUtils.defaultString(rs.getString(4));
                codeUtilisateur = StringUtils.defaultString(rs.getString(5));
                objet = StringUtils.defaultString(rs.getString(6));
                message = StringUtils.defaultString(rs.getString(7));
                fichier = StringUtils.defaultString(rs.getString(8));
                nomFichier = StringUtils.defaultString(rs.getString(9));
                replyTo = StringUtils.defaultString(rs.getString(10));
                typeMime = StringUtils.defaultString(rs.getString(11));
                type = StringUtils.defaultString(rs.getString(12));
                etat = StringUtils.defaultString(rs.getString(13));
                errorMessage = StringUtils.defaultString(rs.getString(14));
                datePurge = rs.getDate(15);
                return true;
            }
            // Past the last row the cursor is released, so further calls return false through the
            // null check above.
            fermerSelect();
            return false;
        } catch (SQLException e) {
            // The selection is closed before the error is wrapped, so the object is left with no
            // cursor open.
            fermerSelect();
            throw new Exception("ERROR_IN_METHOD nextItem()", e);
        }
    }

    /**
     * Closes the result set before its statement. The finally clears both references even if a
     * close throws, and that SQLException then reaches the caller.
     */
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

    public String getIdNewsletter() {
        return idNewsletter;
    }

    public void setIdNewsletter(final String idNewsletter) {
        this.idNewsletter = idNewsletter;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getNomUtilisateur() {
        return nomUtilisateur;
    }

    public void setNomUtilisateur(final String nomUtilisateur) {
        this.nomUtilisateur = nomUtilisateur;
    }

    public void setCodeUtilisateur(final String codeUtilisateur) {
        this.codeUtilisateur = codeUtilisateur;
    }

    public String getObjet() {
        return objet;
    }

    public void setObjet(final String objet) {
        this.objet = objet;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getFichier() {
        return fichier;
    }

    public void setFichier(final String fichier) {
        this.fichier = fichier;
    }

    public String getNomFichier() {
        return nomFichier;
    }

    public void setNomFichier(final String nomFichier) {
        this.nomFichier = nomFichier;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(final String replyTo) {
        this.replyTo = replyTo;
    }

    public String getTypeMime() {
        return typeMime;
    }

    public void setTypeMime(final String typeMime) {
        this.typeMime = typeMime;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * The value stays in memory until updatePostEnvoi or update writes it.
     */
    public void setEtat(final String etat) {
        this.etat = etat;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setDatePurge(final Date datePurge) {
        this.datePurge = datePurge;
    }
}

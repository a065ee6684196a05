/*
 * Maps one row of the FICHIERGW table to fields and runs its insert, read, update, delete and list
 * queries over JDBC. A caller first calls setParam or setCtx to supply the OMContext that yields
 * the connection, and the schema prefix put before the table name. Single-row operations (add,
 * retrieve, update, delete) work from the fields, are keyed by idFichiergw, and close their
 * statement before returning. Listing uses a cursor: select or selectNoCount opens the shared
 * result set, then each nextItem call copies the next row into the same fields until it returns
 * false and closes the cursor. Column order in the queries and in retrieveFromRS must stay in
 * step, because values are read by position.
 */
package com.drarinor.collaboratif.sgbd;

import com.jaldavex.jtf.database.OMContext;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class FichiergwDB {

    /**
     * Schema prefix, either empty or ending with a dot, placed directly before FICHIERGW in every
     * statement; only setParam sets it.
     */
    protected String qualifier = null;

    /**
     * Statement for the current operation. Every method resets it to null when done, and the
     * listing methods drop it without closing it because rs still depends on it.
     */
    private PreparedStatement _stmt = null;

    /**
     * Cursor left open by select or selectNoCount and walked by nextItem. add and retrieve use
     * their own local result set, so a one-row lookup leaves an open listing untouched.
     */
    private ResultSet rs = null;

    /**
     * Source of the JDBC connection; it must be set through setParam or setCtx before any query
     * runs.
     */
    protected com.jaldavex.jtf.database.OMContext ctx = null;

    /**
     * Row key used by retrieve, update and delete. add replaces it with the key the database
     * generates.
     */
    private Long idFichiergw = null;
    private String code = null;
    private String codeParent = null;
    private String typeFichier = null;
    private String idPhoto = null;
    private String idVignette = null;
    private String pathFichierJoint = null;
    private String formatFichierJoint = null;
    private String poidsFichierJoint = null;
    private String nomFichierJoint = null;
    private String libelleFichierJoint = null;
    private String numeroVersion = null;
    private Date dateVersion = null;
    private String commentaireVersion = null;
    private String auteurVersion = null;
    private String etat = null;

    /**
     * Inserts one row from the current fields, including the id as given, then replaces
     * idFichiergw with the first key the driver returns. Exactly one affected row is required:
     * zero or several raise an Exception carrying the code shown. SQL errors are rethrown as a
     * plain Exception with the driver message appended.
     */
    public void add() throws Exception {

        ResultSet rs = null;
        try {
            _stmt = getConnection().prepareStatement(" INSERT INTO " + qualifier + "FICHIERGW (ID_FICHIERGW  ,   CODE  ,   CODE_PARENT  ,   TYPE_FICHIER  ,   ID_PHOTO  ,   ID_VIGNETTE  ,   PATH_FICHIER_JOINT  ,   FORMAT_FICHIER_JOINT  ,   POIDS_FICHIER_JOINT  ,   NOM_FICHIER_JOINT  ,   LIBELLE_FICHIER_JOINT  ,   NUMERO_VERSION  ,   DATE_VERSION  ,   COMMENTAIRE_VERSION  ,   AUTEUR_VERSION  ,   ETAT  )              VALUES (?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ) ",Statement.RETURN_GENERATED_KEYS);

            _stmt.setObject(1, getIdFichiergw(), Types.BIGINT);
            _stmt.setObject(2, getCode(), Types.VARCHAR);
            _stmt.setObject(3, getCodeParent(), Types.VARCHAR);
            _stmt.setObject(4, getTypeFichier(), Types.VARCHAR);
            _stmt.setObject(5, getIdPhoto(), Types.VARCHAR);
            _stmt.setObject(6, getIdVignette(), Types.VARCHAR);
            _stmt.setObject(7, getPathFichierJoint(), Types.VARCHAR);
            _stmt.setObject(8, getFormatFichierJoint(), Types.VARCHAR);
            _stmt.setObject(9, getPoidsFichierJoint(), Types.VARCHAR);
            _stmt.setObject(10, getNomFichierJoint(), Types.VARCHAR);
            _stmt.setObject(11, getLibelleFichierJoint(), Types.VARCHAR);
            _stmt.setObject(12, getNumeroVersion(), Types.VARCHAR);
            _stmt.setObject(13, getDateVersion(), Types.DATE);
            _stmt.setObject(14, getCommentaireVersion(), Types.LONGVARCHAR);
            _stmt.setObject(15, getAuteurVersion(), Types.VARCHAR);
            _stmt.setObject(16, getEtat(), Types.VARCHAR);

            int rowsAffected = _stmt.executeUpdate();
            if (rowsAffected == 0)
                throw new Exception("METHOD_AFFCTD_NOROWS");
            if (rowsAffected > 1)
                throw new Exception("METHOD_AFFCTD_MULTROWS");

            // Reading the generated key back means the same object can go straight to update or
            // delete afterwards.
            rs = _stmt.getGeneratedKeys();
            rs.next();
            setIdFichiergw(rs.getLong(1));
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD add() " + exc);
        } finally {
            if (rs != null)
                rs.close();
            if (_stmt != null) {
                _stmt.close();
                _stmt = null;
            }
        }
    }

    /**
     * Deletes the row whose id equals idFichiergw and requires exactly one affected row. A missing
     * id raises METHOD_AFFCTD_NOROWS instead of passing silently.
     */
    public void delete() throws Exception {
        try {
            _stmt = getConnection().prepareStatement("DELETE FROM " + qualifier + "FICHIERGW WHERE " + "             ID_FICHIERGW = ? " );
            _stmt.setObject(1, getIdFichiergw(), Types.BIGINT);
            int rowsAffected = _stmt.executeUpdate();

            if (rowsAffected == 0)
                throw new Exception("METHOD_AFFCTD_NOROWS");
            if (rowsAffected > 1)
                throw new Exception("METHOD_AFFCTD_MULTROWS");
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD delete() " + exc);
        } finally {
            if (_stmt != null) {
                _stmt.close();
                _stmt = null;
            }
        }
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    /**
     * Closes the open cursor and its statement before a new listing replaces it. The inner finally
     * closes the statement even if closing the result set fails. The outer finally clears rs in
     * every case, so a failed close is not tried again.
     */
    private void closeCursor() throws SQLException {
        if (rs == null)
            return;
        try {
            Statement st = rs.getStatement();
            try {
                rs.close();
            } finally {
                if (st != null)
                    st.close();
            }
        } finally {
            rs = null;
        }
    }

    public Long getIdFichiergw() {
        return this.idFichiergw;
    }
    public String getCode() {
        return this.code;
    }
    public String getCodeParent() {
        return this.codeParent;
    }
    public String getTypeFichier() {
        return this.typeFichier;
    }
    public String getIdPhoto() {
        return this.idPhoto;
    }
    public String getIdVignette() {
        return this.idVignette;
    }
    public String getPathFichierJoint() {
        return this.pathFichierJoint;
    }
    public String getFormatFichierJoint() {
        return this.formatFichierJoint;
    }
    public String getPoidsFichierJoint() {
        return this.poidsFichierJoint;
    }
    public String getNomFichierJoint() {
        return this.nomFichierJoint;
    }
    public String getLibelleFichierJoint() {
        return this.libelleFichierJoint;
    }
    public String getNumeroVersion() {
        return this.numeroVersion;
    }
    public Date getDateVersion() {
        return this.dateVersion;
    }
    public String getCommentaireVersion() {
        return this.commentaireVersion;
    }
    public String getAuteurVersion() {
        return this.auteurVersion;
    }
    public String getEtat() {
        return this.etat;
    }

    /**
     * Selects the 16 columns in the order retrieveFromRS reads them, from the table aliased T1. A
     * suffix passed to select can therefore name T1 columns, as in ORDER BY T1.CODE.
     */
    public String getSQLBaseQuery() {
        return "SELECT T1.ID_FICHIERGW ,  T1.CODE ,  T1.CODE_PARENT ,  T1.TYPE_FICHIER ,  T1.ID_PHOTO ,  T1.ID_VIGNETTE ,  T1.PATH_FICHIER_JOINT ,  T1.FORMAT_FICHIER_JOINT ,  T1.POIDS_FICHIER_JOINT ,  T1.NOM_FICHIER_JOINT ,  T1.LIBELLE_FICHIER_JOINT ,  T1.NUMERO_VERSION ,  T1.DATE_VERSION ,  T1.COMMENTAIRE_VERSION ,  T1.AUTEUR_VERSION ,  T1.ETAT          FROM "
                + qualifier + "FICHIERGW T1 ";
    }

    /**
     * Advances the cursor opened by select or selectNoCount, loads the row into the fields and
     * returns true. At the end it closes the result set and its statement, clears rs and returns
     * false. It must run only after a listing is opened, and not again after it returned false,
     * because rs is then null. Any error is rethrown as an Exception prefixed ERROR_IN_METHOD
     * nextItem().
     */
    public boolean nextItem() throws Exception {
        boolean res = false;

        try {

            if (rs.next()) {
                retrieveFromRS(rs);
                res = true;
            } else {
                Statement st = rs.getStatement();
                try {
                    rs.close();
                } finally {
                    // rs is cleared before the statement is closed, so the finished cursor is
                    // dropped even if closing the statement throws.
                    rs = null;
                    if (st != null)
                        st.close();
                }
            }

        } catch (Exception e) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e);
        }

        return res;
    }

    /**
     * Loads the row with id idFichiergw into the fields, reading the same 16 columns in the same
     * order as getSQLBaseQuery. An unknown id raises an Exception with retrieve :
     * METHOD_NO_RESULTS. That exception passes through unwrapped because it is not an
     * SQLException.
     */
    public void retrieve() throws Exception {
        ResultSet rs = null;
        try {
            _stmt = getConnection().prepareStatement(
                    "SELECT " + "              ID_FICHIERGW," + "             CODE," + "             CODE_PARENT,"
                            + "             TYPE_FICHIER," + "             ID_PHOTO," + "             ID_VIGNETTE,"
                            + "             PATH_FICHIER_JOINT," + "             FORMAT_FICHIER_JOINT,"
                            + "             POIDS_FICHIER_JOINT," + "             NOM_FICHIER_JOINT,"
                            + "             LIBELLE_FICHIER_JOINT," + "             NUMERO_VERSION,"
                            + "             DATE_VERSION," + "             COMMENTAIRE_VERSION,"
                            + "             AUTEUR_VERSION," + "             ETAT         FROM " + qualifier
                            + "FICHIERGW WHERE " + "             ID_FICHIERGW = ? ");

            _stmt.setObject(1, getIdFichiergw(), Types.BIGINT);

            rs = _stmt.executeQuery();

            if (!rs.next())
                throw new Exception("retrieve  : METHOD_NO_RESULTS");

            retrieveFromRS(rs);
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
        } finally {
            if (rs != null)
                rs.close();
            if (_stmt != null) {
                _stmt.close();
                _stmt = null;
            }
        }
    }

    /**
     * Copies columns 1 to 16 of the current row into the fields by position, so any query whose
     * rows come here must list its columns in this order.
     */
    private void retrieveFromRS(ResultSet _rs) throws Exception {
        try {
            // getLong gives 0 for an SQL NULL, so the id field holds 0 rather than null in that
            // case.
            setIdFichiergw(new Long (_rs.getLong(1)));
            setCode(_rs.getString(2));
            setCodeParent(_rs.getString(3));
            setTypeFichier(_rs.getString(4));
            setIdPhoto(_rs.getString(5));
            setIdVignette(_rs.getString(6));
            setPathFichierJoint(_rs.getString(7));
            setFormatFichierJoint(_rs.getString(8));
            setPoidsFichierJoint(_rs.getString(9));
            setNomFichierJoint(_rs.getString(10));
            setLibelleFichierJoint(_rs.getString(11));
            setNumeroVersion(_rs.getString(12));
            setDateVersion(_rs.getDate(13));
            setCommentaireVersion(_rs.getString(14));
            setAuteurVersion(_rs.getString(15));
            setEtat(_rs.getString(16));

        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD retrieveFromRS() " + exc);
        }
    }

    /**
     * Opens a listing cursor over the base query plus the raw suffix, without counting rows first.
     * For example, ORDER BY T1.CODE lists every row sorted by code, and a null suffix lists the
     * whole table unsorted. Rows are then read with nextItem.
     */
    public void selectNoCount(String sqlSuffix) throws Exception {
        try {
            if (sqlSuffix == null)
                sqlSuffix = "";
            // Any cursor left from an earlier listing is closed first, so its statement is not
            // leaked when rs is replaced.
            closeCursor();
            _stmt = getConnection().prepareStatement(getSQLBaseQuery() + sqlSuffix);

            rs = _stmt.executeQuery();

        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc);
        } finally {
            // Only the field is cleared: the statement stays open because the cursor needs it.
            // nextItem or closeCursor later closes it through rs.getStatement().
            _stmt = null;
        }
    }

    /**
     * Works like selectNoCount but first runs COUNT(*) with the same suffix over the same T1 alias
     * and returns that number. The caller then knows how many nextItem calls will return true, as
     * long as the table does not change between the two queries.
     */
    public int select(String sqlSuffix) throws Exception {
        int count = 0;

        try {
            if (sqlSuffix == null)
                sqlSuffix = "";

            closeCursor();
            // The suffix is appended unchanged after both the count query and the base query, so
            // it must be valid SQL in both places.
            String query = "SELECT COUNT(*)   FROM "
                    + qualifier + "FICHIERGW T1 " + sqlSuffix;
            _stmt = getConnection().prepareStatement(query);

            rs = _stmt.executeQuery();
            rs.next();
            count = rs.getInt(1);
            // The count cursor and its statement are closed here because rs and _stmt are reused
            // for the listing query.
            rs.close();
            _stmt.close();

            query = getSQLBaseQuery() + sqlSuffix;
            _stmt = getConnection().prepareStatement(getSQLBaseQuery() + sqlSuffix);

            rs = _stmt.executeQuery();

        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc);
        } finally {
            _stmt = null;
        }
        return count;
    }


    public void setIdFichiergw(Long _idFichiergw){
        this.idFichiergw = _idFichiergw;
    }
    public void setCode(String _code){
        this.code = _code;
    }
    public void setCodeParent(String _codeParent){
        this.codeParent = _codeParent;
    }
    public void setTypeFichier(String _typeFichier){
        this.typeFichier = _typeFichier;
    }
    public void setIdPhoto(String _idPhoto){
        this.idPhoto = _idPhoto;
    }
    public void setIdVignette(String _idVignette){
        this.idVignette = _idVignette;
    }
    public void setPathFichierJoint(String _pathFichierJoint){
        this.pathFichierJoint = _pathFichierJoint;
    }
    public void setFormatFichierJoint(String _formatFichierJoint){
        this.formatFichierJoint = _formatFichierJoint;
    }
    public void setPoidsFichierJoint(String _poidsFichierJoint){
        this.poidsFichierJoint = _poidsFichierJoint;
    }
    public void setNomFichierJoint(String _nomFichierJoint){
        this.nomFichierJoint = _nomFichierJoint;
    }
    public void setLibelleFichierJoint(String _libelleFichierJoint){
        this.libelleFichierJoint = _libelleFichierJoint;
    }
    public void setNumeroVersion(String _numeroVersion){
        this.numeroVersion = _numeroVersion;
    }
    public void setDateVersion(Date _dateVersion){
        this.dateVersion = _dateVersion;
    }
    public void setCommentaireVersion(String _commentaireVersion){
        this.commentaireVersion = _commentaireVersion;
    }
    public void setAuteurVersion(String _auteurVersion){
        this.auteurVersion = _auteurVersion;
    }
    public void setEtat(String _etat){
        this.etat = _etat;
    }

    /**
     * Stores the context and normalises the schema prefix. An empty string stays empty, SCHEMA
     * becomes SCHEMA., and SCHEMA. is kept as is, so table names read SCHEMA.FICHIERGW. The
     * qualifier must be non-null because equals is called on it.
     */
    public void setParam(com.jaldavex.jtf.database.OMContext _ctx, String _qualifier) {
        this.ctx = _ctx;
        qualifier = "";
        if (!_qualifier.equals("")) {
            if (!_qualifier.substring(_qualifier.length() - 1).equals(".")) {
                qualifier = _qualifier + ".";
            } else {
                qualifier = _qualifier;
            }
        }
    }

    @Override
    public String toString() {
        // Uses a dot as the separator.
        return toString(".");
    }

    /**
     * Puts the separator before every value, the first included, and prints null fields as null.
     * For example, with separator ".", id 5, code A and everything else null, the result is .5.A
     * followed by .null fourteen times.
     */
    public String toString(String aSeparator) {
        return String.valueOf("" + aSeparator + getIdFichiergw() +
                aSeparator + getCode() +
                aSeparator + getCodeParent() +
                aSeparator + getTypeFichier() +
                aSeparator + getIdPhoto() +
                aSeparator + getIdVignette() +
                aSeparator + getPathFichierJoint() +
                aSeparator + getFormatFichierJoint() +
                aSeparator + getPoidsFichierJoint() +
                aSeparator + getNomFichierJoint() +
                aSeparator + getLibelleFichierJoint() +
                aSeparator + getNumeroVersion() +
                aSeparator + getDateVersion() +
                aSeparator + getCommentaireVersion() +
                aSeparator + getAuteurVersion() +
                aSeparator + getEtat());
    }

    /**
     * Writes every field to the row keyed by idFichiergw. The id is set to itself, because
     * parameters 1 and 17 carry the same value, so this method never changes the key. The
     * affected-row count is not checked, so an id with no row updates nothing and raises no error.
     * SQL errors are wrapped as in add.
     */
    public void update() throws Exception {
        try {
            _stmt = getConnection().prepareStatement("UPDATE " + qualifier + "FICHIERGW SET " + "ID_FICHIERGW = ?, "
                    + "CODE = ?, " + "CODE_PARENT = ?, " + "TYPE_FICHIER = ?, " + "ID_PHOTO = ?, "
                    + "ID_VIGNETTE = ?, " + "PATH_FICHIER_JOINT = ?, " + "FORMAT_FICHIER_JOINT = ?, "
                    + "POIDS_FICHIER_JOINT = ?, " + "NOM_FICHIER_JOINT = ?, " + "LIBELLE_FICHIER_JOINT = ?, "
                    + "NUMERO_VERSION = ?, " + "DATE_VERSION = ?, "  + "COMMENTAIRE_VERSION = ?, "
                    + "AUTEUR_VERSION = ?, " + "ETAT = ? " + "         WHERE " + "             ID_FICHIERGW = ? ");

            _stmt.setObject(1, getIdFichiergw(), Types.BIGINT);
            _stmt.setObject(2, getCode(), Types.VARCHAR);
            _stmt.setObject(3, getCodeParent(), Types.VARCHAR);
            _stmt.setObject(4, getTypeFichier(), Types.VARCHAR);
            _stmt.setObject(5, getIdPhoto(), Types.VARCHAR);
            _stmt.setObject(6, getIdVignette(), Types.VARCHAR);
            _stmt.setObject(7, getPathFichierJoint(), Types.VARCHAR);
            _stmt.setObject(8, getFormatFichierJoint(), Types.VARCHAR);
            _stmt.setObject(9, getPoidsFichierJoint(), Types.VARCHAR);
            _stmt.setObject(10, getNomFichierJoint(), Types.VARCHAR);
            _stmt.setObject(11, getLibelleFichierJoint(), Types.VARCHAR);
            _stmt.setObject(12, getNumeroVersion(), Types.VARCHAR);
            _stmt.setObject(13, getDateVersion(), Types.DATE);
            _stmt.setObject(14, getCommentaireVersion(), Types.LONGVARCHAR);
            _stmt.setObject(15, getAuteurVersion(), Types.VARCHAR);
            _stmt.setObject(16, getEtat(), Types.VARCHAR);
            _stmt.setObject(17, getIdFichiergw(), Types.BIGINT);

            _stmt.executeUpdate();

        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD update() " + exc);
        } finally {
            if (_stmt != null) {
                _stmt.close();
                _stmt = null;
            }
        }
    }

    /**
     * Equivalent to setParam with an empty qualifier, which leaves the table name unqualified.
     */
    public void setCtx(com.jaldavex.jtf.database.OMContext _ctx) {
        setParam(_ctx, "");
    }

}

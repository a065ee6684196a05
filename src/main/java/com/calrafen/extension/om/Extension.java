/*
 * Maps one row of the EXTENSION table to fields and reads and writes it over JDBC through the
 * connection of the OMContext, which must be set before any SQL method runs. add, update, delete
 * and retrieve each open a statement in _stmt and close it in their finally blocks. select instead
 * opens a cursor in _rs that stays open across calls, and each nextItem copies the next row into
 * the same fields, closing the cursor after the last row. setColonnes and retrieveFromRS share the
 * column order given by COLONNES.
 */
package com.calrafen.extension.om;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import com.calrafen.extension.IExtension;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Ligne de la table EXTENSION : une extension installée, sa version, son état, son type et les
 * tables que ses scripts SQL ont créées (séparées par ';'). La clé ID_EXTENSION est donnée par
 * l'appelant (ExtensionManager la tire de l'id de l'extension).
 */
public class Extension {

    /**
     * The order here fixes the parameter indexes 1 to 9 in setColonnes and the column indexes in
     * retrieveFromRS, so a column added or moved must be changed in all three places.
     */
    private static final String COLONNES = "ID_EXTENSION, ID_BEAN, LIBELLE, VERSION, ETAT, TYPE, TABLES, DATE_CREATION, DATE_MODIFICATION";

    protected OMContext ctx = null;

    /**
     * Statement of the single-row methods only, separate from the cursor's statement, so they can
     * run while a select is still being walked.
     */
    private PreparedStatement _stmt = null;

    /**
     * The open cursor of select, from that call until nextItem reaches the end.
     */
    private ResultSet _rs = null;

    private Long idExtension = null;

    private String idBean = null;

    private String libelle = null;

    private String version = null;

    private Integer etat = null;

    private Integer type = null;

    private String tables = null;

    private Date dateCreation = null;

    private Date dateModification = null;

    public void setCtx(final OMContext _ctx) {
        this.ctx = _ctx;
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    public void add() throws Exception {
        try {
            _stmt = getConnection().prepareStatement("INSERT INTO EXTENSION (" + COLONNES + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            setColonnes(_stmt);
            final int rowsAffected = _stmt.executeUpdate();
            // This Exception is not an SQLException, so it is not wrapped again by the catch, and
            // the finally still closes the statement.
            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD add() " + exc);
        } finally {
            fermer();
        }
    }

    public void update() throws Exception {
        try {
            // All nine columns are rewritten from the fields, and parameter 10 is the same
            // idExtension, so the key matches itself and cannot be changed through this method.
            _stmt = getConnection().prepareStatement("UPDATE EXTENSION SET ID_EXTENSION = ?, ID_BEAN = ?, LIBELLE = ?, VERSION = ?, ETAT = ?, TYPE = ?, TABLES = ?, DATE_CREATION = ?, DATE_MODIFICATION = ? WHERE ID_EXTENSION = ?");
            setColonnes(_stmt);
            _stmt.setObject(10, getIdExtension(), Types.BIGINT);
            _stmt.executeUpdate();
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD update() " + exc);
        } finally {
            fermer();
        }
    }

    public void delete() throws Exception {
        try {
            _stmt = getConnection().prepareStatement("DELETE FROM EXTENSION WHERE ID_EXTENSION = ?");
            _stmt.setObject(1, getIdExtension(), Types.BIGINT);
            final int rowsAffected = _stmt.executeUpdate();
            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD delete() " + exc);
        } finally {
            fermer();
        }
    }

    /**
     * Lit la ligne de clé idExtension ; lève une exception si elle n'existe pas.
     */
    public void retrieve() throws Exception {
        ResultSet rs = null;
        try {
            _stmt = getConnection().prepareStatement("SELECT " + COLONNES + " FROM EXTENSION WHERE ID_EXTENSION = ?");
            _stmt.setObject(1, getIdExtension(), Types.BIGINT);
            rs = _stmt.executeQuery();
            // The check comes before retrieveFromRS, so when no row matches, the fields keep their
            // previous values.
            if (!rs.next()) {
                throw new Exception("retrieve : METHOD_NO_RESULTS");
            }
            retrieveFromRS(rs);
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
        } finally {
            // The result set is closed before fermer closes the statement it came from.
            if (rs != null) {
                rs.close();
            }
            fermer();
        }
    }

    /**
     * Sélectionne les lignes (sqlSuffix : clause WHERE / ORDER BY sur l'alias T1), à parcourir par
     * nextItem ; renvoie leur nombre.
     */
    public int select(String sqlSuffix) throws Exception {
        if (sqlSuffix == null) {
            sqlSuffix = "";
        }
        PreparedStatement stmt = null;
        try {
            // A cursor left open by an earlier select that was not walked to its end is closed
            // first, with its statement.
            fermerCurseur();
            // The suffix is appended as it is after the alias, e.g. "WHERE T1.ETAT = 1 ORDER BY
            // T1.LIBELLE". On success this statement stays open and is later closed through
            // _rs.getStatement() in fermerCurseur.
            stmt = TableFiche.preparer(getConnection(), "SELECT " + COLONNES + " FROM EXTENSION T1 " + sqlSuffix);
            _rs = stmt.executeQuery();
            return TableFiche.compter(_rs);
        } catch (SQLException exc) {
            // On failure no cursor can reach this statement, so it is closed here, and any error
            // from closing it is attached to the first error as suppressed.
            _rs = null;
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    exc.addSuppressed(e);
                }
            }
            throw new Exception("SELECT_FAILED " + exc);
        }
    }

    /**
     * Needs a successful select first. It returns false once the rows are used up, having closed
     * the cursor, so it must not be called again before another select.
     */
    public boolean nextItem() throws Exception {
        boolean res = false;
        try {
            if (_rs.next()) {
                retrieveFromRS(_rs);
                res = true;
            } else {
                fermerCurseur();
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e);
        }
        return res;
    }

    private void setColonnes(final PreparedStatement stmt) throws SQLException {
        stmt.setObject(1, idExtension, Types.BIGINT);
        stmt.setObject(2, idBean, Types.VARCHAR);
        stmt.setObject(3, libelle, Types.VARCHAR);
        stmt.setObject(4, version, Types.VARCHAR);
        stmt.setObject(5, etat, Types.INTEGER);
        stmt.setObject(6, type, Types.INTEGER);
        stmt.setObject(7, tables, Types.LONGVARCHAR);
        // The java.sql.Date is bound as a Timestamp from its milliseconds so the time of day
        // reaches the TIMESTAMP column, and a null date binds SQL NULL.
        stmt.setObject(8, dateCreation != null ? new Timestamp(dateCreation.getTime()) : null, Types.TIMESTAMP);
        stmt.setObject(9, dateModification != null ? new Timestamp(dateModification.getTime()) : null, Types.TIMESTAMP);
    }

    private void retrieveFromRS(final ResultSet rs) throws SQLException {
        // getLong gives 0 for SQL NULL, whereas ETAT and TYPE, read through getObject, keep null.
        idExtension = rs.getLong(1);
        idBean = rs.getString(2);
        libelle = rs.getString(3);
        version = rs.getString(4);
        etat = rs.getObject(5, Integer.class);
        type = rs.getObject(6, Integer.class);
        tables = rs.getString(7);
        final Timestamp creation = rs.getTimestamp(8);
        dateCreation = creation != null ? new Date(creation.getTime()) : null;
        final Timestamp modification = rs.getTimestamp(9);
        dateModification = modification != null ? new Date(modification.getTime()) : null;
    }

    /**
     * Ferme le curseur de la sélection et son statement, qui n'est pas _stmt : add, update, delete
     * ou retrieve appelés pendant le parcours ont le leur.
     */
    private void fermerCurseur() throws SQLException {
        if (_rs != null) {
            // The statement is taken before the cursor is closed, since JDBC does not allow
            // getStatement on a closed result set. The finally clears _rs and closes the statement
            // even if that close fails.
            final Statement stmt = _rs.getStatement();
            try {
                _rs.close();
            } finally {
                _rs = null;
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    private void fermer() throws SQLException {
        if (_stmt != null) {
            _stmt.close();
            _stmt = null;
        }
    }

    /**
     * L'extension déclarée dans le contexte Spring de même id que la ligne (bean du même nom) ;
     * null si aucun contexte chargé ne la déclare plus.
     */
    public IExtension getExtension() {
        // A bean of that name that is not an IExtension also gives null through the instanceof
        // check.
        final Object bean = ApplicationContextManager.getAllApplicationContext().containsKey(idBean)
                ? ApplicationContextManager.getBean(idBean, idBean) : null;
        return bean instanceof IExtension ? (IExtension) bean : null;
    }

    public Long getIdExtension() {
        return idExtension;
    }

    public void setIdExtension(final Long idExtension) {
        this.idExtension = idExtension;
    }

    public String getIdBean() {
        return idBean;
    }

    public void setIdBean(final String idBean) {
        this.idBean = idBean;
    }

    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public Integer getEtat() {
        return etat;
    }

    public void setEtat(final Integer etat) {
        this.etat = etat;
    }

    public Integer getType() {
        return type;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public String getTables() {
        return tables;
    }

    public void setTables(final String tables) {
        this.tables = tables;
    }

    public void setDateCreation(final Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public void setDateModification(final Date dateModification) {
        this.dateModification = dateModification;
    }
}

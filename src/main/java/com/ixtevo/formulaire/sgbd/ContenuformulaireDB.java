package com.ixtevo.formulaire.sgbd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import com.ixtevo.formulaire.bean.ContenuformulaireBean;
import com.jaldavex.jtf.database.OMContext;

/**
 * Classe ContenuformulaireDB. Manipulation de la base relationnelle.<br/>
 * Table associée à notre Bean : CONTENUFORMULAIRE.
 */
public class ContenuformulaireDB extends ContenuformulaireBean {

    private static final long serialVersionUID = 4823392004529717853L;

    protected transient String qualifier = null;

    private transient PreparedStatement _stmt = null;

    private transient ResultSet _rs = null;

    protected transient OMContext ctx = null;

    /**
     * Initialisation du contexte ; un qualifier non vide reçoit un point final.
     */
    public void setParam(final OMContext _ctx, final String _qualifier) {
        ctx = _ctx;
        qualifier = _qualifier.isEmpty() || _qualifier.endsWith(".") ? _qualifier : _qualifier + ".";
    }

    public void setCtx(final OMContext _ctx) {
        setParam(_ctx, "");
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    public void add() throws Exception {
        ResultSet rs = null;
        try {
            _stmt = getConnection().prepareStatement("insert into " + qualifier + "CONTENUFORMULAIRE (ID_CONTENUFORMULAIRE, CODE_FORMULAIRE, "
                    + "CODE_UNIQUE, INSTANCE) values (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            _stmt.setObject(1, getIdContenuformulaire(), Types.BIGINT);
            _stmt.setObject(2, getCodeFormulaire(), Types.VARCHAR);
            _stmt.setObject(3, getCodeUnique(), Types.VARCHAR);
            _stmt.setObject(4, getInstance(), Types.LONGVARCHAR);
            final int rowsAffected = _stmt.executeUpdate();
            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            if (rowsAffected > 1) {
                throw new Exception("METHOD_AFFCTD_MULTROWS");
            }
            rs = _stmt.getGeneratedKeys();
            rs.next();
            setIdContenuformulaire(rs.getLong(1));
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD add() " + exc);
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (_stmt != null) {
                _stmt.close();
                _stmt = null;
            }
        }
    }

    public void update() throws Exception {
        try {
            _stmt = getConnection().prepareStatement("update " + qualifier + "CONTENUFORMULAIRE set CODE_FORMULAIRE = ?, CODE_UNIQUE = ?, "
                    + "INSTANCE = ? where ID_CONTENUFORMULAIRE = ?");
            _stmt.setObject(1, getCodeFormulaire(), Types.VARCHAR);
            _stmt.setObject(2, getCodeUnique(), Types.VARCHAR);
            _stmt.setObject(3, getInstance(), Types.LONGVARCHAR);
            _stmt.setObject(4, getIdContenuformulaire(), Types.BIGINT);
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

    public String getSQLBaseQuery() {
        return "select distinct T1.ID_CONTENUFORMULAIRE, T1.CODE_FORMULAIRE, T1.CODE_UNIQUE, T1.INSTANCE from " + qualifier + "CONTENUFORMULAIRE T1 ";
    }

    /**
     * Compte les lignes de la clause puis ouvre le curseur que lit {@link #nextItem()}.
     */
    public int select(String sqlSuffix) throws Exception {
        int count = 0;
        try {
            if (sqlSuffix == null) {
                sqlSuffix = "";
            }
            _stmt = getConnection().prepareStatement("select count(distinct T1.ID_CONTENUFORMULAIRE) from " + qualifier + "CONTENUFORMULAIRE T1 "
                    + sqlSuffix);
            _rs = _stmt.executeQuery();
            _rs.next();
            count = _rs.getInt(1);
            _stmt = getConnection().prepareStatement(getSQLBaseQuery() + sqlSuffix);
            _rs = _stmt.executeQuery();
        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc);
        } finally {
            _stmt = null;
        }
        return count;
    }

    public boolean nextItem() throws Exception {
        boolean res = false;
        try {
            if (_rs.next()) {
                retrieveFromRS(_rs);
                res = true;
            } else {
                try {
                    _rs.close();
                } finally {
                    _rs = null;
                }
            }
        } catch (Exception e) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e);
        }
        return res;
    }

    private void retrieveFromRS(final ResultSet rs) throws SQLException {
        setIdContenuformulaire(rs.getLong(1));
        setCodeFormulaire(rs.getString(2));
        setCodeUnique(rs.getString(3));
        setInstance(rs.getString(4));
    }
}

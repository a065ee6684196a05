/*
 * Reads and writes the stored answers to forms, one row per form code and unique answer code. The
 * answer itself is a properties text in INSTANCE. setParam or setCtx must come first, because
 * every other method uses ctx and qualifier. select opens a cursor that nextItem reads row by row
 * into this bean. add inserts through JDBC and copies back the generated id, while update hands
 * the write to the shared table mapping.
 */
package com.ixtevo.formulaire.sgbd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.ixtevo.formulaire.bean.ContenuformulaireBean;
import com.jaldavex.jtf.database.OMContext;

/**
 * Classe ContenuformulaireDB. Manipulation de la base relationnelle.<br/>
 * Table associée à notre Bean : CONTENUFORMULAIRE.
 */
public class ContenuformulaireDB extends ContenuformulaireBean {

    private static final long serialVersionUID = 4823392004529717853L;

    /**
     * The static column mapping is shared by all instances; qualifiee applies each instance's
     * qualifier on every call.
     */
    private static final TableFiche TABLE = new TableFiche("CONTENUFORMULAIRE", ContenuformulaireBean.class);

    /**
     * Prefix put before the table name, either empty or ending with a dot.
     */
    protected transient String qualifier = null;

    private transient PreparedStatement _stmt = null;

    /**
     * The cursor left open by select and read by nextItem; transient, so it is never serialized.
     */
    private transient ResultSet _rs = null;

    protected transient OMContext ctx = null;

    /**
     * Initialisation du contexte ; un qualifier non vide reçoit un point final.
     */
    public void setParam(final OMContext _ctx, final String _qualifier) {
        ctx = _ctx;
        // The qualifier must not be null, since isEmpty is called on it. For example, "base"
        // becomes "base.", "base." is kept, and "" stays "".
        qualifier = _qualifier.isEmpty() || _qualifier.endsWith(".") ? _qualifier : _qualifier + ".";
    }

    public void setCtx(final OMContext _ctx) {
        // Uses the unqualified table name.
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
            // The id goes in as set, even when null. After the insert it is replaced by the key
            // the database generated.
            _stmt.setObject(1, getIdContenuformulaire(), Types.BIGINT);
            _stmt.setObject(2, getCodeFormulaire(), Types.VARCHAR);
            _stmt.setObject(3, getCodeUnique(), Types.VARCHAR);
            _stmt.setObject(4, getInstance(), Types.LONGVARCHAR);
            final int rowsAffected = _stmt.executeUpdate();
            // Exactly one inserted row is expected; zero or several raise an exception with a
            // message code.
            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            if (rowsAffected > 1) {
                throw new Exception("METHOD_AFFCTD_MULTROWS");
            }
            // The first column of the generated-key row becomes the bean's id, so after add the
            // bean holds the new row's id.
            rs = _stmt.getGeneratedKeys();
            rs.next();
            setIdContenuformulaire(rs.getLong(1));
        } catch (SQLException exc) {
            // The SQLException text is added to the message of a plain Exception.
            throw new Exception("ERROR_IN_METHOD add() " + exc);
        } finally {
            if (rs != null) {
                rs.close();
            }
            // The statement is closed and cleared on every path, success or failure.
            if (_stmt != null) {
                _stmt.close();
                _stmt = null;
            }
        }
    }

    public void update() throws Exception {
        TABLE.qualifiee(qualifier).update(ctx, this);
    }

    /**
     * Compte les lignes de la clause puis ouvre le curseur que lit {@link #nextItem()}.
     */
    public int select(String sqlSuffix) throws Exception {
        _rs = TABLE.qualifiee(qualifier).select(ctx, sqlSuffix);
        return TableFiche.compter(_rs);
    }

    /**
     * TraitementFormulaire calls this once after a positive count, to load the first matching
     * answer.
     */
    public boolean nextItem() throws Exception {
        return TABLE.suivant(_rs, this);
    }
}

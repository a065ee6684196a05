/*
 * Maps the FIL table onto the FilBean fields with plain JDBC: insert, update, delete and a
 * single-row fetch by ID_FIL, plus a listing in which select opens a result set that nextItem
 * walks row by row. setCtx or setParam must be called first, because every statement takes its
 * connection from the stored OMContext and puts the stored qualifier before the table name. The
 * statement and cursor fields are shared between calls, so one instance should serve one operation
 * at a time.
 */
package com.ixtevo.fil.sgbd;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.fil.bean.FilBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class FilDB extends FilBean {

	private static final long serialVersionUID = 7015087901217677030L;

	/**
	 * Prefix put before FIL in each statement, either empty or ending with '.', as set by
	 * setParam.
	 */
	transient protected String qualifier = null;

	/**
	 * Shared statement; the single-row methods close it and null it in finally, while the listing
	 * statement is closed later through the cursor.
	 */
	transient private PreparedStatement _stmt = null;
	/**
	 * Cursor opened by select and consumed by nextItem; null when no listing is open.
	 */
	transient private ResultSet _rs = null;
	transient protected OMContext ctx = null;

	/**
	 * Inserts every field, idFil included, and requires exactly one affected row before it reads
	 * the generated key.
	 */
	public void add() throws Exception {
		ResultSet rs = null;

		try {
			_stmt = getConnection().prepareStatement(" INSERT INTO " + qualifier
					+ "FIL (ID_FIL  ,   CODE  ,   CODE_RATTACHEMENT  ,   CODE_RUBRIQUE  ,   LANGUE  ,   INTITULE  ,   TYPE_FIL  ,   LISTE_FICHES  )              VALUES (?  ,?  ,?  ,?  ,?  ,?  ,?  ,?  ) ",
					Statement.RETURN_GENERATED_KEYS);
			_stmt.setObject(1, getIdFil(), Types.BIGINT);
			_stmt.setObject(2, getCode(), Types.VARCHAR);
			_stmt.setObject(3, getCodeRattachement(), Types.VARCHAR);
			_stmt.setObject(4, getCodeRubrique(), Types.VARCHAR);
			_stmt.setObject(5, getLangue(), Types.VARCHAR);
			_stmt.setObject(6, getIntitule(), Types.VARCHAR);
			_stmt.setObject(7, getTypeFil(), Types.VARCHAR);
			_stmt.setObject(8, getListeFiches(), Types.LONGVARCHAR);
			int rowsAffected = _stmt.executeUpdate();
			if (rowsAffected == 0) {
				throw new Exception("METHOD_AFFCTD_NOROWS");
			}
			if (rowsAffected > 1) {
				throw new Exception("METHOD_AFFCTD_MULTROWS");
			}

			// The key reported by the driver replaces idFil, whatever value was bound in column 1.
			rs = _stmt.getGeneratedKeys();
			rs.next();
			setIdFil(rs.getLong(1));

		} catch (SQLException exc) {
			// Only the message text of the SQLException is kept in the new Exception.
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

	/**
	 * Deletes the row whose ID_FIL equals idFil; zero or several affected rows raise an Exception.
	 */
	public void delete() throws Exception {

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM ");
			sql.append(qualifier);
			sql.append("FIL WHERE ");
			sql.append("             ID_FIL = ? ");
			_stmt = getConnection().prepareStatement(sql.toString());
			_stmt.setObject(1, getIdFil(), Types.BIGINT);
			int rowsAffected = _stmt.executeUpdate();
			if (rowsAffected == 0) {
				throw new Exception("METHOD_AFFCTD_NOROWS");
			}
			if (rowsAffected > 1) {
				throw new Exception("METHOD_AFFCTD_MULTROWS");
			}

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
	 * Selects the eight columns in the order retrieveFromRS reads them; callers append WHERE or
	 * ORDER text that refers to the alias T1.
	 */
	public String getSQLBaseQuery() {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT DISTINCT T1.ID_FIL ,  T1.CODE ,  T1.CODE_RATTACHEMENT ,  T1.CODE_RUBRIQUE ,  T1.LANGUE ,  T1.INTITULE ,  T1.TYPE_FIL ,  T1.LISTE_FICHES  ");
		sql.append("        FROM ");
		sql.append(qualifier);
		sql.append("FIL T1 ");

		return sql.toString();
	}

	/**
	 * Moves the cursor one row and loads it into this object's fields; at the end of the results
	 * it closes the cursor and returns false. If select has not opened a cursor, the call fails
	 * and the error is wrapped.
	 */
	public boolean nextItem() throws Exception {

		boolean res = false;
		try {
			if (_rs.next()) {
				retrieveFromRS(_rs);
				res = true;
			} else {
				closeCursor();
			}
		} catch (Exception e) {
			throw new Exception("ERROR_IN_METHOD nextItem() " + e);
		}
		return res;
	}

	/**
	 * The statement is taken from the result set because select drops its own reference to it.
	 */
	private void closeCursor() throws SQLException {
		if (_rs == null) {
			return;
		}
		Statement st = _rs.getStatement();
		try {
			_rs.close();
		} finally {
			// _rs is cleared in finally, so a failing close leaves no stale cursor behind.
			_rs = null;
			if (st != null) {
				st.close();
			}
		}
	}

	/**
	 * Loads the row whose ID_FIL equals idFil into the fields; a missing row raises an Exception.
	 */
	public void retrieve() throws Exception {

		ResultSet rs = null;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT");
			sql.append("              ID_FIL,");
			sql.append("             CODE,");
			sql.append("             CODE_RATTACHEMENT,");
			sql.append("             CODE_RUBRIQUE,");
			sql.append("             LANGUE,");
			sql.append("             INTITULE,");
			sql.append("             TYPE_FIL,");
			sql.append("             LISTE_FICHES ");
			sql.append("        FROM ");
			sql.append(qualifier);
			sql.append("FIL WHERE ");
			sql.append("             ID_FIL = ? ");
			_stmt = getConnection().prepareStatement(sql.toString());
			_stmt.setObject(1, getIdFil(), Types.BIGINT);
			rs = _stmt.executeQuery();
			if (!rs.next()) {
				throw new Exception("retrieve  : METHOD_NO_RESULTS");
			}
			retrieveFromRS(rs);
		} catch (SQLException exc) {
			throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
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

	/**
	 * Positions 1 to 8 must match the column order of both getSQLBaseQuery and retrieve.
	 */
	private void retrieveFromRS(ResultSet _rs) throws Exception {
		try {
			setIdFil(new Long(_rs.getLong(1)));
			setCode(_rs.getString(2));
			setCodeRattachement(_rs.getString(3));
			setCodeRubrique(_rs.getString(4));
			setLangue(_rs.getString(5));
			setIntitule(_rs.getString(6));
			setTypeFil(_rs.getString(7));
			setListeFiches(_rs.getString(8));
		} catch (SQLException exc) {
			throw new Exception("ERROR_IN_METHOD retrieveFromRS() " + exc);
		}
	}

	/**
	 * Counts the matching rows, then opens the listing cursor with the same suffix and returns the
	 * count. Example: the suffix "WHERE T1.CODE = 'A'" runs SELECT COUNT(*) FROM FIL T1 WHERE
	 * T1.CODE = 'A', then the base query with the same text appended.
	 */
	public int select(String sqlSuffix) throws Exception {
		int count = 0;

		try {
			StringBuilder sql = null;
			if (sqlSuffix == null) {
				sqlSuffix = "";
			}

			// Any listing still open is closed first, together with its statement.
			closeCursor();
			// Comptage
			sql = new StringBuilder();
			sql.append("SELECT COUNT(*)   FROM ");
			sql.append(qualifier);
			sql.append("FIL T1 ");
			sql.append(sqlSuffix);

			String query = sql.toString();

			_stmt = getConnection().prepareStatement(query);
			_rs = _stmt.executeQuery();
			_rs.next();
			count = _rs.getInt(1);
			_rs.close();
			_stmt.close();

			query = getSQLBaseQuery() + sqlSuffix;

			_stmt = getConnection().prepareStatement(getSQLBaseQuery() + sqlSuffix);
			_rs = _stmt.executeQuery();
		} catch (SQLException exc) {
			throw new Exception("SELECT_FAILED " + exc);
		} finally {
			// The reference is dropped without closing, because the statement must stay open while
			// _rs is read; closeCursor closes it later.
			_stmt = null;
		}
		return count;
	}

	/**
	 * Stores the context and makes the qualifier end with a dot: "SCHEMA" becomes "SCHEMA.",
	 * "SCHEMA." stays the same and "" stays empty.
	 */
	public void setParam(OMContext _ctx, String _qualifier) {
		ctx = _ctx;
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
		return toString(".");
	}

	/**
	 * The separator also starts the string, so with "." the result begins ".<idFil>.<code>"; null
	 * fields print as "null".
	 */
	public String toString(String aSeparator) {
		return String.valueOf("" + aSeparator + getIdFil() + aSeparator + getCode() + aSeparator + getCodeRattachement() + aSeparator
				+ getCodeRubrique() + aSeparator + getLangue() + aSeparator + getIntitule() + aSeparator + getTypeFil() + aSeparator
				+ getListeFiches());
	}

	/**
	 * Rewrites every column of the row whose ID_FIL equals idFil, with ID_FIL set to its own
	 * value; the affected row count is not checked.
	 */
	public void update() throws Exception {

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ");
			sql.append(qualifier);
			sql.append("FIL SET ");
			sql.append("ID_FIL = ?, ");
			sql.append("CODE = ?, ");
			sql.append("CODE_RATTACHEMENT = ?, ");
			sql.append("CODE_RUBRIQUE = ?, ");
			sql.append("LANGUE = ?, ");
			sql.append("INTITULE = ?, ");
			sql.append("TYPE_FIL = ?, ");
			sql.append("LISTE_FICHES = ? ");
			sql.append("         WHERE ");
			sql.append("             ID_FIL = ? ");
			_stmt = getConnection().prepareStatement(sql.toString());
			_stmt.setObject(1, getIdFil(), Types.BIGINT);
			_stmt.setObject(2, getCode(), Types.VARCHAR);
			_stmt.setObject(3, getCodeRattachement(), Types.VARCHAR);
			_stmt.setObject(4, getCodeRubrique(), Types.VARCHAR);
			_stmt.setObject(5, getLangue(), Types.VARCHAR);
			_stmt.setObject(6, getIntitule(), Types.VARCHAR);
			_stmt.setObject(7, getTypeFil(), Types.VARCHAR);
			_stmt.setObject(8, getListeFiches(), Types.LONGVARCHAR);

			_stmt.setObject(9, getIdFil(), Types.BIGINT);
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
	 * Equivalent to setParam with an empty qualifier, so statements name the table as plain FIL.
	 */
	public void setCtx(OMContext _ctx) {
		setParam(_ctx, "");
	}
}

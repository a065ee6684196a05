/*
 * Maps one row of the PREFERENCES table to six fields and reads or writes it over JDBC through an
 * OMContext connection. setParam or setCtx must run first, since every statement needs ctx and the
 * qualifier prefix. add, delete, update and retrieve each prepare, run and close their own
 * statement, matching rows on idPreferences. select and selectNoCount instead leave a cursor open
 * in _rs, which nextItem walks by copying each row into the fields until rows run out.
 */
package com.drarinor.objetspartages.sgbd;

import com.jaldavex.jtf.database.OMContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class PreferencesDB {
  // Les attributs

  protected String qualifier = null;
  /**
   * Statement being run; every method resets it to null when done, even when it stays open behind
   * _rs.
   */
  private PreparedStatement _stmt = null;
  private ResultSet _rs = null;

  /**
   * Source of connections; null until setParam or setCtx, so any database call before that fails.
   */
  protected OMContext ctx = null;

  private Long idPreferences = null;
  private String codeUtilisateur = null;
  private String service = null;
  private String type = null;
  private String nom = null;
  private String valeur = null;

  // Les méthodes

  public void add() throws Exception {
    ResultSet rs = null;

    try {
      // Binds idPreferences explicitly and also asks for generated keys, whose first value later
      // replaces the id field.
      _stmt = getConnection().prepareStatement(
        " INSERT INTO "
          + qualifier
          + "PREFERENCES (ID_PREFERENCES  ,   CODE_UTILISATEUR  ,   SERVICE  ,   TYPE  ,   NOM  ,   VALEUR  )              VALUES (?  ,?  ,?  ,?  ,?  ,?  ) ",
        Statement.RETURN_GENERATED_KEYS);
      _stmt.setObject(1, getIdPreferences(), Types.BIGINT);
      _stmt.setObject(2, getCodeUtilisateur(), Types.VARCHAR);
      _stmt.setObject(3, getService(), Types.VARCHAR);
      _stmt.setObject(4, getType(), Types.VARCHAR);
      _stmt.setObject(5, getNom(), Types.VARCHAR);
      _stmt.setObject(6, getValeur(), Types.LONGVARCHAR);

      // Exactly one inserted row counts as success; zero or several raise an exception.
      int rowsAffected = _stmt.executeUpdate();
      if (rowsAffected == 0)
        throw new Exception("METHOD_AFFCTD_NOROWS");
      if (rowsAffected >1)
        throw new Exception("METHOD_AFFCTD_MULTROWS");

      // On recupere l'id genere
      rs = _stmt.getGeneratedKeys();
      rs.next();
      setIdPreferences(rs.getLong(1));
    } catch (SQLException exc) {
      // Only SQLException is rewrapped, with its text; the row-count exceptions above pass through
      // unchanged.
      throw new Exception("ERROR_IN_METHOD add() " + exc);
    } finally {
      // Closes the key cursor, then the statement, clearing the shared _stmt.
      if (rs != null)
        rs.close();
      if (_stmt != null) {
        _stmt.close();
        _stmt = null;
      }
    }
  }

  public void delete() throws Exception {
    try {
      _stmt = getConnection().prepareStatement(
        "DELETE FROM "
          + qualifier
          + "PREFERENCES WHERE "
          + "             ID_PREFERENCES = ? ");
      _stmt.setObject(1, getIdPreferences(), Types.BIGINT);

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

  /**
   * Asks ctx on each call, so it throws a NullPointerException until setParam has set ctx.
   */
  private Connection getConnection() {
    return ctx.getConnection();
  }

  public Long getIdPreferences() {
    return idPreferences;
  }

  public String getCodeUtilisateur() {
    return codeUtilisateur;
  }

  public String getService() {
    return service;
  }

  public String getType() {
    return type;
  }

  public String getNom() {
    return nom;
  }

  public String getValeur() {
    return valeur;
  }

  /**
   * Column order matches the positions retrieveFromRS reads, and appended fragments must refer to
   * the alias T1.
   */
  public String getSQLBaseQuery() {
    return "SELECT DISTINCT T1.ID_PREFERENCES ,  T1.CODE_UTILISATEUR ,  T1.SERVICE ,  T1.TYPE ,  T1.NOM ,  T1.VALEUR          FROM "
      + qualifier + "PREFERENCES T1 ";
  }

  /**
   * On a row, loads the fields and returns true; at the end, closes cursor and statement and
   * returns false. With no cursor open, _rs is null and the NullPointerException comes back
   * wrapped as ERROR_IN_METHOD nextItem().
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

  private void closeCursor() throws SQLException {
    if (_rs == null)
      return;
    try {
      // The statement is taken before closing the cursor, since a closed ResultSet no longer gives
      // it out.
      Statement stmt = _rs.getStatement();
      try {
        _rs.close();
      } finally {
        if (stmt != null)
          stmt.close();
      }
    } finally {
      _rs = null;
    }
  }

  public void retrieve() throws Exception {
    ResultSet rs = null;

    try {
      _stmt = getConnection().prepareStatement(
        "SELECT "
          + "             ID_PREFERENCES,"
          + "             CODE_UTILISATEUR,"
          + "             SERVICE,"
          + "             TYPE,"
          + "             NOM,"
          + "             VALEUR"
          + "         FROM "
          + qualifier
          + "PREFERENCES WHERE "
          + "             ID_PREFERENCES = ? ");
      _stmt.setObject(1, getIdPreferences(), Types.BIGINT);
      rs = _stmt.executeQuery();

      // A missing row raises a plain Exception that skips the SQLException handler and reaches the
      // caller unwrapped.
      if (!rs.next())
        throw new Exception("retrieve  : METHOD_NO_RESULTS");
      else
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
   * Reads by position 1 to 6; the parameter shadows the _rs field.
   */
  private void retrieveFromRS(ResultSet _rs) throws Exception {
    try {
      // getLong gives 0 for SQL NULL, so a null id becomes 0 rather than null.
      setIdPreferences(new Long(_rs.getLong(1)));

      setCodeUtilisateur(_rs.getString(2));

      setService(_rs.getString(3));

      setType(_rs.getString(4));

      setNom(_rs.getString(5));

      setValeur(_rs.getString(6));

    } catch (SQLException exc) {
      throw new Exception("ERROR_IN_METHOD retrieveFromRS() " + exc);
    }
  }

  /**
   * Opens the cursor for nextItem without counting; a null fragment means no filter, so every row.
   */
  public void selectNoCount(String _sql) throws Exception {
    try {
      if (_sql == null)
        _sql = "";

      closeCursor();
      _stmt = getConnection().prepareStatement(getSQLBaseQuery() + _sql);
      _rs = _stmt.executeQuery();
    } catch (SQLException exc) {
      throw new Exception("SELECT_FAILED " + exc);
    } finally {
      // Only the reference is dropped; the statement stays open and closeCursor reaches it through
      // _rs.getStatement().
      _stmt = null;
    }
  }

  /**
   * Runs COUNT(*) with the fragment and returns that number, then opens the row cursor nextItem
   * reads; a null fragment counts and opens the whole table.
   */
  public int select(String _sql) throws Exception {
    int count = 0;

    try {
      if (_sql == null)
        _sql = "";

      closeCursor();
      String query = "SELECT COUNT(*)   FROM " + qualifier + "PREFERENCES T1 " + _sql;
      _stmt = getConnection().prepareStatement(query);
      _rs = _stmt.executeQuery();
      _rs.next();
      count = _rs.getInt(1);
      // The count cursor is closed directly, then _rs is reassigned below to the row cursor.
      _rs.close();
      _stmt.close();

      query = getSQLBaseQuery() + _sql;
      _stmt = getConnection().prepareStatement(getSQLBaseQuery() + _sql);
      _rs = _stmt.executeQuery();
    } catch (SQLException exc) {
      throw new Exception("SELECT_FAILED " + exc);
    } finally {
      _stmt = null;
    }

    return count;
  }

  public void setIdPreferences(Long _idPreferences) {
    this.idPreferences = _idPreferences;
  }

  public void setCodeUtilisateur(String _codeUtilisateur) {
    this.codeUtilisateur = _codeUtilisateur;
  }

  public void setService(String _service) {
    this.service = _service;
  }

  public void setType(String _type) {
    this.type = _type;
  }

  public void setNom(String _nom) {
    this.nom = _nom;
  }

  public void setValeur(String _valeur) {
    this.valeur = _valeur;
  }

  /**
   * Normalises the prefix to end with one dot: "APP" becomes "APP.", "APP." stays, and "" leaves
   * tables unqualified. A null qualifier throws at equals, after ctx is set.
   */
  public void setParam(OMContext _ctx, String _qualifier) {
    this.ctx = _ctx;
    this.qualifier = "";
    if (!_qualifier.equals(""))
      if (!_qualifier.substring(_qualifier.length() - 1).equals("."))
        this.qualifier = _qualifier + ".";
      else
        this.qualifier = _qualifier;

  }

  public String toString() {
    return toString(".");
  }

  /**
   * Puts the separator before every value, first included: with ";" and only the id 5 set this
   * gives ";5;null;null;null;null;null".
   */
  public String toString(String aSeparator) {
    return String.valueOf(""
      + aSeparator
      + getIdPreferences()
      + aSeparator
      + getCodeUtilisateur()
      + aSeparator
      + getService()
      + aSeparator
      + getType()
      + aSeparator
      + getNom()
      + aSeparator
      + getValeur());
  }

  /**
   * Rewrites all six columns of the row matching idPreferences, the id set to its own value. The
   * row count is not examined, so an id with no row ends without error.
   */
  public void update() throws Exception {
    try {
      _stmt = getConnection().prepareStatement(
        "UPDATE "
          + qualifier
          + "PREFERENCES SET "
          + "ID_PREFERENCES = ?, "
          + "CODE_UTILISATEUR = ?, "
          + "SERVICE = ?, "
          + "TYPE = ?, "
          + "NOM = ?, "
          + "VALEUR = ? "
          + "         WHERE "
          + "             ID_PREFERENCES = ? ");
      _stmt.setObject(1, getIdPreferences(), Types.BIGINT);
      _stmt.setObject(2, getCodeUtilisateur(), Types.VARCHAR);
      _stmt.setObject(3, getService(), Types.VARCHAR);
      _stmt.setObject(4, getType(), Types.VARCHAR);
      _stmt.setObject(5, getNom(), Types.VARCHAR);
      _stmt.setObject(6, getValeur(), Types.LONGVARCHAR);
      _stmt.setObject(7, getIdPreferences(), Types.BIGINT);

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

  public void setCtx(OMContext _ctx) {
    setParam(_ctx, "");
  }

}

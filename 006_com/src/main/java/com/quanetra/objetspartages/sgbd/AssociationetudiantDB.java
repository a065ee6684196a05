/*
 * Maps the fields of AssociationetudiantBean to rows of the ASSOCIATIONETUDIANT table through
 * JDBC, using connections taken from the OMContext given to setCtx, which every database method
 * needs first. add, retrieve, update and delete each work on one row chosen by the bean's id, and
 * each prepares, runs and closes its own statement. Multi-row reads follow a cursor protocol:
 * select or selectNoCount opens a result set held in the rs field, then each nextItem call copies
 * the next row into the bean's fields and closes the cursor after the last row. Column order is
 * positional and is shared by the queries, the parameter bindings and the row readers, so all
 * three must change together. Keys in the context data switch select to a three-column optimized
 * query.
 */
package com.quanetra.objetspartages.sgbd;

import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.AssociationetudiantBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class stores and retrieves the instance variables of AssociationetudiantBean using a SQL
 * relational database.
 *
 */ 
public class AssociationetudiantDB extends AssociationetudiantBean {

  /**
   * ctx, qualifier and rs are transient, so a deserialized instance has no context or cursor and
   * needs setCtx again before any database call.
   */
  private static final long serialVersionUID = 4338662072748525524L;
 
  /**
   * Context object
   */
  protected transient OMContext ctx = null;
  /**
   * Qualifier of table associationetudiant
   */
  protected transient String qualifier = null;
  /**
   * ResultSet object used in iterator mode
   */
  private transient ResultSet rs = null;
  
  /**
   * Make java.lang.Object toString() method available
   */
  public String toString() {
    // Uses "." as the separator, so an id of 12 and a name of "Club" start the result as
    // "12.Club.".
    return toString(".");
  }

  /**
   * java.lang.Object toString() method implementation
   */
  public String toString(String aSeparator) {
    // Fields follow the table's column order, and string concatenation prints any null field as
    // "null".
    String s = "" + 
      getIdAssociationetudiant() + aSeparator + 
      getNom() + aSeparator + 
      getObjet() + aSeparator + 
      getTypeAssociation() + aSeparator + 
      getThematique() + aSeparator + 
      getCodeRattachementAutres() + aSeparator + 
      getAdresseEmail() + aSeparator + 
      getCoordonnees() + aSeparator + 
      getSiteWeb() + aSeparator + 
      getNomPresident() + aSeparator + 
      getAdresseEmailPresident() + aSeparator + 
      getTelephonePresident() + aSeparator + 
      getTelecopiePresident() + aSeparator + 
      getCotisation() + aSeparator + 
      getActivites() + aSeparator + 
      getPlanAcces() + aSeparator + 
      getCompositionBureau() + aSeparator + 
      getPermanences() + aSeparator + 
      getComplements() + aSeparator + 
      getDateSuppression() + aSeparator + 
      getCode() + aSeparator + 
      getCodeRubrique() + aSeparator + 
      getCodeRattachement() + aSeparator + 
      getMetaKeywords() + aSeparator + 
      getMetaDescription() + aSeparator + 
      getTitreEncadre() + aSeparator + 
      getContenuEncadre() + aSeparator + 
      getEncadreRecherche() + aSeparator + 
      getEncadreRechercheBis() + aSeparator + 
      getDateAlerte() + aSeparator + 
      getMessageAlerte() + aSeparator + 
      getDateCreation() + aSeparator + 
      getDateProposition() + aSeparator + 
      getDateValidation() + aSeparator + 
      getDateModification() + aSeparator + 
      getCodeRedacteur() + aSeparator + 
      getCodeValidation() + aSeparator + 
      getLangue() + aSeparator + 
      getEtatObjet() + aSeparator + 
      getNbHits() + aSeparator + 
      getDiffusionPublicVise() + aSeparator + 
      getDiffusionModeRestriction() + aSeparator + 
      getDiffusionPublicViseRestriction();
    return s;
  }

  /**
   * Set context
   */
  public void setCtx(OMContext _ctx) {
    // Must be called before add, delete, retrieve, update, select or selectNoCount, because
    // getConnection dereferences ctx without a null check; select also reads ctx's data map.
    ctx = _ctx;
  }

  /**
   * Set qualifier
   */
  public void setQualifier(String qualifier) {
    // Prefixed verbatim with no separator, so a qualifier of "S." gives "S.ASSOCIATIONETUDIANT
    // T1". Only the select-side queries use it; add, retrieve, update and delete name the table
    // unqualified.
    this.qualifier = qualifier;
  }

  /**
   * Subroutine for getting a DB connection
   */
  private Connection getConnection() {
    // The connection belongs to the context: the methods here close their statements and result
    // sets but never the connection.
    return ctx.getConnection();
  }

  /**
   * The add() method inserts a row into the database. If the PK is an autoincrement key generate
   * method will be used to generate a PK.
   */
  public void add() throws Exception {
    PreparedStatement stmt = null;
    // This local shadows the rs field, so adding a row does not disturb a cursor being iterated
    // with nextItem.
    ResultSet rs = null;
    try {
      // The id is bound as parameter 1 as well. The key the driver reports back is then written
      // into the bean, so placeholders 1 to 43 must stay in the same order as the column list.
      stmt = getConnection().prepareStatement("insert into ASSOCIATIONETUDIANT (ID_ASSOCIATIONETUDIANT , NOM , OBJET , TYPE_ASSOCIATION , THEMATIQUE , CODE_RATTACHEMENT_AUTRES , ADRESSE_EMAIL , COORDONNEES , SITE_WEB , NOM_PRESIDENT , ADRESSE_EMAIL_PRESIDENT , TELEPHONE_PRESIDENT , TELECOPIE_PRESIDENT , COTISATION , ACTIVITES , PLAN_ACCES , COMPOSITION_BUREAU , PERMANENCES , COMPLEMENTS , DATE_SUPPRESSION , CODE , CODE_RUBRIQUE , CODE_RATTACHEMENT , META_KEYWORDS , META_DESCRIPTION , TITRE_ENCADRE , CONTENU_ENCADRE , ENCADRE_RECHERCHE , ENCADRE_RECHERCHE_BIS , DATE_ALERTE , MESSAGE_ALERTE , DATE_CREATION , DATE_PROPOSITION , DATE_VALIDATION , DATE_MODIFICATION , CODE_REDACTEUR , CODE_VALIDATION , LANGUE , ETAT_OBJET , NB_HITS , DIFFUSION_PUBLIC_VISE , DIFFUSION_MODE_RESTRICTION , DIFFUSION_PUBLIC_VISE_RESTRICTION) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
      stmt.setObject(1, getIdAssociationetudiant(), java.sql.Types.BIGINT);
      stmt.setObject(2, getNom(), java.sql.Types.VARCHAR);
      stmt.setObject(3, getObjet(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(4, getTypeAssociation(), java.sql.Types.VARCHAR);
      stmt.setObject(5, getThematique(), java.sql.Types.VARCHAR);
      stmt.setObject(6, getCodeRattachementAutres(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(7, getAdresseEmail(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(8, getCoordonnees(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(9, getSiteWeb(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(10, getNomPresident(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(11, getAdresseEmailPresident(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(12, getTelephonePresident(), java.sql.Types.VARCHAR);
      stmt.setObject(13, getTelecopiePresident(), java.sql.Types.VARCHAR);
      stmt.setObject(14, getCotisation(), java.sql.Types.VARCHAR);
      stmt.setObject(15, getActivites(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(16, getPlanAcces(), java.sql.Types.BIGINT);
      stmt.setObject(17, getCompositionBureau(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(18, getPermanences(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(19, getComplements(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(20, getDateSuppression(), java.sql.Types.DATE);
      stmt.setObject(21, getCode(), java.sql.Types.VARCHAR);
      stmt.setObject(22, getCodeRubrique(), java.sql.Types.VARCHAR);
      stmt.setObject(23, getCodeRattachement(), java.sql.Types.VARCHAR);
      stmt.setObject(24, getMetaKeywords(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(25, getMetaDescription(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(26, getTitreEncadre(), java.sql.Types.VARCHAR);
      stmt.setObject(27, getContenuEncadre(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(28, getEncadreRecherche(), java.sql.Types.VARCHAR);
      stmt.setObject(29, getEncadreRechercheBis(), java.sql.Types.VARCHAR);
      stmt.setObject(30, getDateAlerte(), java.sql.Types.DATE);
      stmt.setObject(31, getMessageAlerte(), java.sql.Types.LONGVARCHAR);
      // The creation, proposition, validation and modification dates are bound as TIMESTAMP and
      // keep the time of day, while DATE_SUPPRESSION (20) and DATE_ALERTE (30) are bound as DATE.
      stmt.setObject(32, SqlDateConverter.toTimestamp(getDateCreation()), java.sql.Types.TIMESTAMP);
      stmt.setObject(33, SqlDateConverter.toTimestamp(getDateProposition()), java.sql.Types.TIMESTAMP);
      stmt.setObject(34, SqlDateConverter.toTimestamp(getDateValidation()), java.sql.Types.TIMESTAMP);
      stmt.setObject(35, SqlDateConverter.toTimestamp(getDateModification()), java.sql.Types.TIMESTAMP);
      stmt.setObject(36, getCodeRedacteur(), java.sql.Types.VARCHAR);
      stmt.setObject(37, getCodeValidation(), java.sql.Types.VARCHAR);
      stmt.setObject(38, getLangue(), java.sql.Types.VARCHAR);
      stmt.setObject(39, getEtatObjet(), java.sql.Types.VARCHAR);
      stmt.setObject(40, getNbHits(), java.sql.Types.BIGINT);
      stmt.setObject(41, getDiffusionPublicVise(), java.sql.Types.VARCHAR);
      stmt.setObject(42, getDiffusionModeRestriction(), java.sql.Types.VARCHAR);
      stmt.setObject(43, getDiffusionPublicViseRestriction(), java.sql.Types.VARCHAR);
      int rowsAffected = stmt.executeUpdate();
      // Exactly one inserted row is accepted. These exceptions are not SQLExceptions, so they pass
      // through the catch below unwrapped.
      if (rowsAffected == 0) {
          throw new Exception("METHOD_AFFCTD_NOROWS");
      }
      if (rowsAffected > 1) {
          throw new Exception("METHOD_AFFCTD_MULTROWS");
      }
      // Reads column 1 of the first generated-key row and overwrites the id the bean held, so
      // after add() the bean points at the stored row.
      rs = stmt.getGeneratedKeys();
      rs.next();
      setIdAssociationetudiant(rs.getLong(1));
    } catch (SQLException e) {
      throw new Exception("ERROR_IN_METHOD add()", e);
    } finally {
      if (rs != null) {
        rs.close();
      }
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * The delete() method deletes a row in the ASSOCIATIONETUDIANT table
   */
  public void delete() throws Exception {
    PreparedStatement stmt = null;
    try {
      // The row is chosen by id alone, so the other fields of the bean play no part in a delete.
      stmt = getConnection().prepareStatement("delete from ASSOCIATIONETUDIANT where ID_ASSOCIATIONETUDIANT = ?");
      stmt.setObject(1, getIdAssociationetudiant(), java.sql.Types.BIGINT);
      int rowsAffected = stmt.executeUpdate();
      // A delete that matches no row fails just as one that matches several does, so deleting an
      // already deleted id throws METHOD_AFFCTD_NOROWS.
      if (rowsAffected == 0) {
        throw new Exception("METHOD_AFFCTD_NOROWS");
      } else if (rowsAffected > 1) {
        throw new Exception("METHOD_AFFCTD_MULTROWS");
      }
    } catch (SQLException e) {
      throw new Exception("ERROR_IN_METHOD delete()", e);
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * Return the SQL query string
  */
  public String getSQLBaseQuery() {
    // Columns 1 to 43 are read by position in retrieveFromRS, so their order must match it. The
    // query ends with a space after T1, so callers append a clause such as "where T1.CODE = 'x'"
    // directly.
    String query = "select distinct T1.ID_ASSOCIATIONETUDIANT, T1.NOM, T1.OBJET, T1.TYPE_ASSOCIATION, T1.THEMATIQUE, T1.CODE_RATTACHEMENT_AUTRES, T1.ADRESSE_EMAIL, T1.COORDONNEES, T1.SITE_WEB, T1.NOM_PRESIDENT, T1.ADRESSE_EMAIL_PRESIDENT, T1.TELEPHONE_PRESIDENT, T1.TELECOPIE_PRESIDENT, T1.COTISATION, T1.ACTIVITES, T1.PLAN_ACCES, T1.COMPOSITION_BUREAU, T1.PERMANENCES, T1.COMPLEMENTS, T1.DATE_SUPPRESSION, T1.CODE, T1.CODE_RUBRIQUE, T1.CODE_RATTACHEMENT, T1.META_KEYWORDS, T1.META_DESCRIPTION, T1.TITRE_ENCADRE, T1.CONTENU_ENCADRE, T1.ENCADRE_RECHERCHE, T1.ENCADRE_RECHERCHE_BIS, T1.DATE_ALERTE, T1.MESSAGE_ALERTE, T1.DATE_CREATION, T1.DATE_PROPOSITION, T1.DATE_VALIDATION, T1.DATE_MODIFICATION, T1.CODE_REDACTEUR, T1.CODE_VALIDATION, T1.LANGUE, T1.ETAT_OBJET, T1.NB_HITS, T1.DIFFUSION_PUBLIC_VISE, T1.DIFFUSION_MODE_RESTRICTION, T1.DIFFUSION_PUBLIC_VISE_RESTRICTION from "+(qualifier==null? "":qualifier)+"ASSOCIATIONETUDIANT T1 ";
    return query;
  }

  /**
   * Return the SQL query string
  */
  public String getSQLBaseOptimizedQuery() {
    // Exactly three columns; nextItem relies on that count to choose retrieveFromOptimizedRS.
    String query = "select T1.ID_ASSOCIATIONETUDIANT, T1.CODE, T1.LANGUE from "+(qualifier==null? "":qualifier)+"ASSOCIATIONETUDIANT T1 ";
    return query;
  }

  /**
   * The nextItem helper method retrieves data from the next row of a select query
   */
  public boolean nextItem() throws Exception {
    // Requires a cursor opened by select or selectNoCount. With rs null, for instance after the
    // cursor was exhausted, the call fails and surfaces as ERROR_IN_METHOD nextItem().
    boolean res = false;
    try {
      if (rs.next()) {
        // The reader is chosen from the column count of the open cursor. The optimized reader
        // takes columns 1 to 3 as id, code and language, which only lines up with
        // getSQLBaseOptimizedQuery.
        if (rs.getMetaData().getColumnCount() == 3) {
          retrieveFromOptimizedRS();
        } else {
          retrieveFromRS();
        }
        // On true, the bean's fields now hold the current row, replacing the values of the
        // previous row.
        res = true;
      } else {
        // Closes the statement with the cursor; rs is cleared even when close fails.
        closeCursor();
      }
      return res;
    } catch (Exception e) {
      // Wraps every failure, including those raised by the row readers, under one message.
      throw new Exception("ERROR_IN_METHOD nextItem()", e);
    }
  }

  /**
   * Closes the open cursor, if any, and the statement that produced it.
   */
  private void closeCursor() throws SQLException {
    // Does nothing when no cursor is open, so select and selectNoCount can call it
    // unconditionally.
    if (rs != null) {
      // The statement is fetched before the result set is closed, because JDBC does not allow
      // getStatement on a closed result set.
      Statement cursorStmt = rs.getStatement();
      try {
        rs.close();
      } finally {
        rs = null;
        if (cursorStmt != null) {
          // Closing the statement here releases the statement that select or selectNoCount left
          // open together with its cursor.
          cursorStmt.close();
        }
      }
    }
  }

  /**
   * The retrieve() method retrieves a row from the ASSOCIATIONETUDIANT table and saves the data into
   * this object's fields.
   */
  public void retrieve() throws Exception {
    PreparedStatement stmt = null;
    // retrieveFromRS reads the rs field, so the field must point at this query's single-row result
    // while it runs; the iteration cursor is set aside here.
    ResultSet openRs = rs;
    rs = null;
    try {
      // The table name is unqualified here, unlike in getSQLBaseQuery.
      stmt = getConnection().prepareStatement("select T1.ID_ASSOCIATIONETUDIANT, T1.NOM, T1.OBJET, T1.TYPE_ASSOCIATION, T1.THEMATIQUE, T1.CODE_RATTACHEMENT_AUTRES, T1.ADRESSE_EMAIL, T1.COORDONNEES, T1.SITE_WEB, T1.NOM_PRESIDENT, T1.ADRESSE_EMAIL_PRESIDENT, T1.TELEPHONE_PRESIDENT, T1.TELECOPIE_PRESIDENT, T1.COTISATION, T1.ACTIVITES, T1.PLAN_ACCES, T1.COMPOSITION_BUREAU, T1.PERMANENCES, T1.COMPLEMENTS, T1.DATE_SUPPRESSION, T1.CODE, T1.CODE_RUBRIQUE, T1.CODE_RATTACHEMENT, T1.META_KEYWORDS, T1.META_DESCRIPTION, T1.TITRE_ENCADRE, T1.CONTENU_ENCADRE, T1.ENCADRE_RECHERCHE, T1.ENCADRE_RECHERCHE_BIS, T1.DATE_ALERTE, T1.MESSAGE_ALERTE, T1.DATE_CREATION, T1.DATE_PROPOSITION, T1.DATE_VALIDATION, T1.DATE_MODIFICATION, T1.CODE_REDACTEUR, T1.CODE_VALIDATION, T1.LANGUE, T1.ETAT_OBJET, T1.NB_HITS, T1.DIFFUSION_PUBLIC_VISE, T1.DIFFUSION_MODE_RESTRICTION, T1.DIFFUSION_PUBLIC_VISE_RESTRICTION from ASSOCIATIONETUDIANT T1 where T1.ID_ASSOCIATIONETUDIANT = ?");
      stmt.setObject(1, getIdAssociationetudiant(), java.sql.Types.BIGINT);
      // The open cursor is kept aside and restored afterwards, so calling retrieve() while
      // iterating with nextItem leaves that cursor in place.
      rs = stmt.executeQuery();
      if (rs.next()) {
        retrieveFromRS();
      } else {
        // Not a SQLException, so callers get this message unwrapped when no row has the bean's id.
        throw new Exception("retrieve : METHOD_NO_RESULTS");
      }
    } catch (SQLException e) {
      throw new Exception("ERROR_IN_METHOD retrieve()", e);
    } finally {
      // Runs on success and on failure: the single-row result is closed and the saved cursor goes
      // back into rs. A nextItem loop that calls retrieve() for another id therefore resumes its
      // own rows on the next nextItem call.
      ResultSet retrieved = rs;
      rs = openRs;
      if (retrieved != null) {
        retrieved.close();
      }
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * This helper method retrieves data from the next row of a select query
   */
  private void retrieveFromRS() throws Exception {
    // Reads columns by position 1 to 43, in the order of getSQLBaseQuery and retrieve's select
    // list.
    try {
      // getLong returns 0 for SQL NULL, so a NULL id, PLAN_ACCES or NB_HITS becomes 0L in the
      // bean, never null.
      setIdAssociationetudiant(new Long(rs.getLong(1)));
      setNom(rs.getString(2));
      setObjet(rs.getString(3));
      setTypeAssociation(rs.getString(4));
      setThematique(rs.getString(5));
      setCodeRattachementAutres(rs.getString(6));
      setAdresseEmail(rs.getString(7));
      setCoordonnees(rs.getString(8));
      setSiteWeb(rs.getString(9));
      setNomPresident(rs.getString(10));
      setAdresseEmailPresident(rs.getString(11));
      setTelephonePresident(rs.getString(12));
      setTelecopiePresident(rs.getString(13));
      setCotisation(rs.getString(14));
      setActivites(rs.getString(15));
      setPlanAcces(new Long(rs.getLong(16)));
      setCompositionBureau(rs.getString(17));
      setPermanences(rs.getString(18));
      setComplements(rs.getString(19));
      // getDate yields a java.sql.Date, which is a subclass of java.util.Date; getString returns
      // null for a NULL column.
      setDateSuppression(rs.getDate(20));
      setCode(rs.getString(21));
      setCodeRubrique(rs.getString(22));
      setCodeRattachement(rs.getString(23));
      setMetaKeywords(rs.getString(24));
      setMetaDescription(rs.getString(25));
      setTitreEncadre(rs.getString(26));
      setContenuEncadre(rs.getString(27));
      setEncadreRecherche(rs.getString(28));
      setEncadreRechercheBis(rs.getString(29));
      setDateAlerte(rs.getDate(30));
      setMessageAlerte(rs.getString(31));
      // The four timestamp columns go back through SqlDateConverter, mirroring the conversion used
      // when binding them in add and update.
      setDateCreation(SqlDateConverter.toDate(rs.getTimestamp(32)));
      setDateProposition(SqlDateConverter.toDate(rs.getTimestamp(33)));
      setDateValidation(SqlDateConverter.toDate(rs.getTimestamp(34)));
      setDateModification(SqlDateConverter.toDate(rs.getTimestamp(35)));
      setCodeRedacteur(rs.getString(36));
      setCodeValidation(rs.getString(37));
      setLangue(rs.getString(38));
      setEtatObjet(rs.getString(39));
      setNbHits(new Long(rs.getLong(40)));
      setDiffusionPublicVise(rs.getString(41));
      setDiffusionModeRestriction(rs.getString(42));
      setDiffusionPublicViseRestriction(rs.getString(43));
    } catch (SQLException e) {
      throw new Exception("ERROR_IN_METHOD retrieveFromRS()", e);
    }
  }

  /**
   * This helper method retrieves data from the current row of an optimized select query
   */
  private void retrieveFromOptimizedRS() throws Exception {
    // Only the id, code and language are set; every other field keeps whatever value the bean held
    // from an earlier row or call.
    try {
      setIdAssociationetudiant(new Long(rs.getLong(1)));
      setCode(rs.getString(2));
      setLangue(rs.getString(3));
    } catch (SQLException e) {
      throw new Exception("ERROR_IN_METHOD retrieveFromOptimizedRS()", e);
    }
  }

  /**
   * The selectNoCount() method implements the select query without counting the results.
   *
   * @throw Exception if any SQL errors occur
   */
  public void selectNoCount(String sqlSuffix) throws Exception {
    PreparedStatement stmt = null;
    try {
      // Closes any previous cursor and its statement before a new one replaces them in rs.
      closeCursor();
      String query = getSQLBaseQuery();
      // A null suffix reads the whole table.
      if (sqlSuffix != null) {
        query += sqlSuffix;
      }
      // The statement is not closed here; it stays open with the cursor until closeCursor runs,
      // when nextItem passes the last row or another select starts.
      stmt = getConnection().prepareStatement(query);
      rs = stmt.executeQuery();
    } catch (SQLException e) {
      throw new Exception("SELECT_FAILED", e);
    }
  }

  /**
   * The select() method implements the select query.
   *
   * @return select result count
   * @throw Exception if any SQL errors occur.
   */
  public int select(String sqlSuffix) throws Exception {
    int count = 0;
    // Optimized mode needs both keys present with non-null values in the context data; their
    // values are not read. In that mode the result is -1 rather than a count.
    if ((ctx.getDatas().get("optimizedObject") != null) && (ctx.getDatas().get("optimizedSelect") != null)) {
      count = selectNoCountOptimized(sqlSuffix);
    } else {
      PreparedStatement stmt = null;
      try {
        closeCursor();
        // Counts distinct ids under the same suffix as the data query. For example, a suffix
        // "where T1.LANGUE = '0'" matching 5 rows returns 5, and nextItem then yields those 5
        // rows.
        String query = "select count(distinct T1.ID_ASSOCIATIONETUDIANT) from "+(qualifier==null? "":qualifier)+"ASSOCIATIONETUDIANT T1 ";
        if (sqlSuffix != null) {
          query += sqlSuffix;
        }
        stmt = getConnection().prepareStatement(query);
        rs = stmt.executeQuery();
        // The count cursor passes through the rs field and is closed with its statement before the
        // data query reuses the field.
        rs.next();
        count = rs.getInt(1);
        rs.close();
        stmt.close();
        query = getSQLBaseQuery();
        if (sqlSuffix != null) {
          query += sqlSuffix;
        }
        stmt = getConnection().prepareStatement(query);
        // This cursor is left open in rs for nextItem.
        rs = stmt.executeQuery();
      } catch (SQLException e) {
        throw new Exception("SELECT_FAILED", e);
      }
    }
    return count;
  }

  /**
   * Returns -1 to signal that no count was computed; callers of select receive that value in
   * optimized mode.
   */
  private int selectNoCountOptimized(String sqlSuffix) throws Exception {
  PreparedStatement stmt = null;
  int count = -1;
    try {
      closeCursor();
      String query = getSQLBaseOptimizedQuery();
      if (sqlSuffix != null) {
        query += sqlSuffix;
      }
      // The limit value is read as a String, trimmed and parsed, then appended after the suffix,
      // so any order by in the suffix comes first. A value of " 20 " gives " limit 0,20"; a
      // non-numeric value ends as SELECT_FAILED.
      if (ctx.getDatas().get("optimizedLimit") != null) {
        int limit = Integer.parseInt(((String)ctx.getDatas().get("optimizedLimit")).trim());
        query += " limit 0," + limit;
      }
      stmt = getConnection().prepareStatement(query);
      rs = stmt.executeQuery();
    } catch (NumberFormatException e) {
      throw new Exception("SELECT_FAILED", e);
    } catch (SQLException e) {
      throw new Exception("SELECT_FAILED", e);
    }
    return count;
  }

  /**
   * The update() method updates a row in the ASSOCIATIONETUDIANT table.
   */
  public void update() throws Exception {
    PreparedStatement stmt = null;
    try {
      // Every column, the id included, is written from the bean, and parameter 44 binds the same
      // id in the where clause, so the id is rewritten to its current value. The table name is
      // unqualified.
      stmt = getConnection().prepareStatement("update ASSOCIATIONETUDIANT set ID_ASSOCIATIONETUDIANT = ?, NOM = ?, OBJET = ?, TYPE_ASSOCIATION = ?, THEMATIQUE = ?, CODE_RATTACHEMENT_AUTRES = ?, ADRESSE_EMAIL = ?, COORDONNEES = ?, SITE_WEB = ?, NOM_PRESIDENT = ?, ADRESSE_EMAIL_PRESIDENT = ?, TELEPHONE_PRESIDENT = ?, TELECOPIE_PRESIDENT = ?, COTISATION = ?, ACTIVITES = ?, PLAN_ACCES = ?, COMPOSITION_BUREAU = ?, PERMANENCES = ?, COMPLEMENTS = ?, DATE_SUPPRESSION = ?, CODE = ?, CODE_RUBRIQUE = ?, CODE_RATTACHEMENT = ?, META_KEYWORDS = ?, META_DESCRIPTION = ?, TITRE_ENCADRE = ?, CONTENU_ENCADRE = ?, ENCADRE_RECHERCHE = ?, ENCADRE_RECHERCHE_BIS = ?, DATE_ALERTE = ?, MESSAGE_ALERTE = ?, DATE_CREATION = ?, DATE_PROPOSITION = ?, DATE_VALIDATION = ?, DATE_MODIFICATION = ?, CODE_REDACTEUR = ?, CODE_VALIDATION = ?, LANGUE = ?, ETAT_OBJET = ?, NB_HITS = ?, DIFFUSION_PUBLIC_VISE = ?, DIFFUSION_MODE_RESTRICTION = ?, DIFFUSION_PUBLIC_VISE_RESTRICTION = ? where ID_ASSOCIATIONETUDIANT = ?");
      stmt.setObject(1, getIdAssociationetudiant(), java.sql.Types.BIGINT);
      stmt.setObject(2, getNom(), java.sql.Types.VARCHAR);
      stmt.setObject(3, getObjet(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(4, getTypeAssociation(), java.sql.Types.VARCHAR);
      stmt.setObject(5, getThematique(), java.sql.Types.VARCHAR);
      stmt.setObject(6, getCodeRattachementAutres(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(7, getAdresseEmail(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(8, getCoordonnees(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(9, getSiteWeb(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(10, getNomPresident(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(11, getAdresseEmailPresident(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(12, getTelephonePresident(), java.sql.Types.VARCHAR);
      stmt.setObject(13, getTelecopiePresident(), java.sql.Types.VARCHAR);
      stmt.setObject(14, getCotisation(), java.sql.Types.VARCHAR);
      stmt.setObject(15, getActivites(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(16, getPlanAcces(), java.sql.Types.BIGINT);
      stmt.setObject(17, getCompositionBureau(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(18, getPermanences(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(19, getComplements(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(20, getDateSuppression(), java.sql.Types.DATE);
      stmt.setObject(21, getCode(), java.sql.Types.VARCHAR);
      stmt.setObject(22, getCodeRubrique(), java.sql.Types.VARCHAR);
      stmt.setObject(23, getCodeRattachement(), java.sql.Types.VARCHAR);
      stmt.setObject(24, getMetaKeywords(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(25, getMetaDescription(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(26, getTitreEncadre(), java.sql.Types.VARCHAR);
      stmt.setObject(27, getContenuEncadre(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(28, getEncadreRecherche(), java.sql.Types.VARCHAR);
      stmt.setObject(29, getEncadreRechercheBis(), java.sql.Types.VARCHAR);
      stmt.setObject(30, getDateAlerte(), java.sql.Types.DATE);
      stmt.setObject(31, getMessageAlerte(), java.sql.Types.LONGVARCHAR);
      stmt.setObject(32, SqlDateConverter.toTimestamp(getDateCreation()), java.sql.Types.TIMESTAMP);
      stmt.setObject(33, SqlDateConverter.toTimestamp(getDateProposition()), java.sql.Types.TIMESTAMP);
      stmt.setObject(34, SqlDateConverter.toTimestamp(getDateValidation()), java.sql.Types.TIMESTAMP);
      stmt.setObject(35, SqlDateConverter.toTimestamp(getDateModification()), java.sql.Types.TIMESTAMP);
      stmt.setObject(36, getCodeRedacteur(), java.sql.Types.VARCHAR);
      stmt.setObject(37, getCodeValidation(), java.sql.Types.VARCHAR);
      stmt.setObject(38, getLangue(), java.sql.Types.VARCHAR);
      stmt.setObject(39, getEtatObjet(), java.sql.Types.VARCHAR);
      stmt.setObject(40, getNbHits(), java.sql.Types.BIGINT);
      stmt.setObject(41, getDiffusionPublicVise(), java.sql.Types.VARCHAR);
      stmt.setObject(42, getDiffusionModeRestriction(), java.sql.Types.VARCHAR);
      stmt.setObject(43, getDiffusionPublicViseRestriction(), java.sql.Types.VARCHAR);
      stmt.setObject(44, getIdAssociationetudiant(), java.sql.Types.BIGINT);
      // Unlike add and delete, the number of affected rows is not checked, so an id that matches
      // no row returns without an error.
      stmt.executeUpdate();
      stmt.close();
    } catch (SQLException e) {
      throw new Exception("ERROR_IN_METHOD update()", e);
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

}

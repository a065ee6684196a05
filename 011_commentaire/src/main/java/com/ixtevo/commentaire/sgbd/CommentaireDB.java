/*
 * Maps one row of the COMMENTAIRE table onto the inherited bean fields and back. add inserts all
 * 34 columns and takes the generated key as the new id, retrieve reloads the columns by id, update
 * rewrites every column of the row with that id, and delete removes it. For lists, select or
 * selectNoCount opens a cursor on getSQLBaseQuery plus a caller's suffix and keeps it in a field.
 * Each nextItem call then copies the next row into this same object and closes the cursor once the
 * rows run out. Every database call uses the connection of the context given to setCtx, so setCtx
 * must come first. The two import methods fill the fields from XML nodes and import properties
 * read through CommentaireUtil, without touching the database.
 */
package com.ixtevo.commentaire.sgbd;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.commentaire.bean.CommentaireBean;
import com.ixtevo.commentaire.util.CommentaireUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.w3c.dom.Node;

/**
 * Every persisted value lives in the inherited getters and setters. One instance acts both as a
 * single record and, while a cursor is open, as a moving window onto each row of a result set in
 * turn.
 */
public class CommentaireDB extends CommentaireBean {

	/**
	 * The cursor and context fields below are transient, so a deserialized instance has neither.
	 * setCtx has to be called again before any database method, and an open list cursor does not
	 * survive serialization.
	 */
	private static final long serialVersionUID = 2453756380186324465L;

	// resultset de catalogue
	private transient ResultSet rs = null;

	// contexte
	protected transient OMContext ctx = null;

	/**
	 * Inserts the current field values as a new row, then overwrites the id field with the key the
	 * database reports. After a successful call this object identifies the stored row, so update,
	 * retrieve or delete can follow directly.
	 */
	public void add() throws Exception {
		PreparedStatement stmt = null;
		// This local shadows the cursor field, so reading the generated keys leaves an open list
		// cursor untouched.
		ResultSet rs = null;
		try {
			// The column list fixes the meaning of each placeholder. A new column needs a
			// placeholder and a setObject index here, and the same position in update, retrieve,
			// getSQLBaseQuery and retrieveFromRS. RETURN_GENERATED_KEYS makes the driver expose
			// the new key for the read below.
			stmt = getConnection().prepareStatement(" INSERT INTO COMMENTAIRE ( ID_COMMENTAIRE, TITRE, CODE_RATTACHEMENT, " + 
					" CODE_RUBRIQUE, ID_META, ID_PARENT, TEXTE, AUTEUR, EMAIL_AUTEUR, NOM_SITE, URL_SITE, IP_AUTEUR, " + 
					" CODE_RATTACHEMENT_AUTRES, CODE, META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, " + 
					" ENCADRE_RECHERCHE_BIS, DATE_ALERTE, MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, " + 
					" CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, DIFFUSION_MODE_RESTRICTION, " + 
					" DIFFUSION_PUBLIC_VISE_RESTRICTION ) VALUES (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?  ) " ,Statement.RETURN_GENERATED_KEYS);
			
			// Indexes follow the column list one by one, from 1 for ID_COMMENTAIRE to 34 for
			// DIFFUSION_PUBLIC_VISE_RESTRICTION. The explicit SQL type tells the driver how to
			// convert each value, for example LONGVARCHAR for the long text columns.
			stmt.setObject( 1, getIdCommentaire(), Types.BIGINT );
			stmt.setObject( 2, getTitre(), Types.VARCHAR );
			stmt.setObject( 3, getCodeRattachement(), Types.VARCHAR );
			stmt.setObject( 4, getCodeRubrique(), Types.VARCHAR );
			stmt.setObject( 5, getIdMeta(), Types.BIGINT );
			stmt.setObject( 6, getIdParent(), Types.BIGINT );
			stmt.setObject( 7, getTexte(), Types.LONGVARCHAR );
			stmt.setObject( 8, getAuteur(), Types.VARCHAR );
			stmt.setObject( 9, getEmailAuteur(), Types.VARCHAR );
			stmt.setObject( 10, getNomSite(), Types.VARCHAR );
			stmt.setObject( 11, getUrlSite(), Types.VARCHAR );
			stmt.setObject( 12, getIpAuteur(), Types.VARCHAR );
			stmt.setObject( 13, getCodeRattachementAutres(), Types.LONGVARCHAR );
			stmt.setObject( 14, getCode(), Types.VARCHAR );
			stmt.setObject( 15, getMetaKeywords(), Types.LONGVARCHAR );
			stmt.setObject( 16, getMetaDescription(), Types.LONGVARCHAR );
			stmt.setObject( 17, getTitreEncadre(), Types.VARCHAR );
			stmt.setObject( 18, getContenuEncadre(), Types.LONGVARCHAR );
			stmt.setObject( 19, getEncadreRecherche(), Types.VARCHAR );
			stmt.setObject( 20, getEncadreRechercheBis(), Types.VARCHAR );
			// DATE_ALERTE is bound as a DATE, while the four workflow dates that follow are bound
			// as TIMESTAMP, so only those four keep a time of day in the column.
			stmt.setObject( 21, getDateAlerte(), Types.DATE );
			stmt.setObject( 22, getMessageAlerte(), Types.LONGVARCHAR );
			stmt.setObject( 23, getDateCreation(), Types.TIMESTAMP );
			stmt.setObject( 24, getDateProposition(), Types.TIMESTAMP );
			stmt.setObject( 25, getDateValidation(), Types.TIMESTAMP );
			stmt.setObject( 26, getDateModification(), Types.TIMESTAMP );
			stmt.setObject( 27, getCodeRedacteur(), Types.VARCHAR );
			stmt.setObject( 28, getCodeValidation(), Types.VARCHAR );
			stmt.setObject( 29, getLangue(), Types.VARCHAR );
			stmt.setObject( 30, getEtatObjet(), Types.VARCHAR );
			stmt.setObject( 31, getNbHits(), Types.BIGINT );
			stmt.setObject( 32, getDiffusionPublicVise(), Types.VARCHAR );
			stmt.setObject( 33, getDiffusionModeRestriction(), Types.VARCHAR );
			stmt.setObject( 34, getDiffusionPublicViseRestriction(), Types.VARCHAR );
			// Exactly one affected row is accepted. Zero or several rows produce an Exception
			// whose message is the code string, and in that case the generated key is never read.
			int rowsAffected = stmt.executeUpdate();
			if (rowsAffected == 0)
				throw new Exception("METHOD_AFFCTD_NOROWS");
			if (rowsAffected > 1)
				throw new Exception("METHOD_AFFCTD_MULTROWS");
			// Only the first column of the first generated-key row is read. If the driver reports
			// 57, the id becomes 57, replacing whatever value was bound as parameter 1.
			rs = stmt.getGeneratedKeys();
			rs.next();
			setIdCommentaire(rs.getLong(1));

		} catch (SQLException exc) {
			// Only the text of the SQLException goes into the new message, after the method name;
			// the original exception is not attached as a cause.
			throw new Exception("ERROR_IN_METHOD add() " + exc);
		} finally {
			// The keys are closed before the statement, and both closes run whether the insert
			// succeeded or threw.
			if (rs != null) rs.close();
			if (stmt != null) stmt.close();
		}
	}

	/**
	 * Removes the row whose ID_COMMENTAIRE equals the current id field. The other fields are
	 * neither read nor cleared, so the object still holds the deleted values afterwards.
	 */
	public void delete() throws Exception {
		PreparedStatement stmt = null;
		try {
			stmt = getConnection().prepareStatement("DELETE FROM COMMENTAIRE WHERE ID_COMMENTAIRE = ? ");
			stmt.setObject( 1, getIdCommentaire(), Types.BIGINT );
			int rowsAffected = stmt.executeUpdate();
			// The row count is checked after executeUpdate, so the DELETE has already run when
			// METHOD_AFFCTD_NOROWS or METHOD_AFFCTD_MULTROWS is thrown.
			if (rowsAffected == 0)
				throw new Exception("METHOD_AFFCTD_NOROWS");
			if (rowsAffected > 1)
				throw new Exception("METHOD_AFFCTD_MULTROWS");
		} catch (SQLException exc) {
			throw new Exception("ERROR_IN_METHOD delete() " + exc);
		} finally {
			if (stmt != null) stmt.close();
		}
	}

	/**
	 * Every statement in this class is prepared on this connection. If setCtx was never called,
	 * ctx is null and this call throws NullPointerException.
	 */
	private Connection getConnection() {
		return ctx.getConnection();
	}

	/**
	 * Returns the SELECT prefix that select and selectNoCount share. It lists the 34 columns in
	 * the exact order in which retrieveFromRS reads them by index. The table is aliased T1 and the
	 * text ends in a space, so a suffix such as WHERE T1.ETAT_OBJET = 'x' ORDER BY
	 * T1.DATE_CREATION can be appended directly. DISTINCT collapses identical rows if the suffix
	 * joins other tables.
	 */
	public String getSQLBaseQuery() {
		return "SELECT DISTINCT " +
					"  T1.ID_COMMENTAIRE , " +
					"  T1.TITRE , " +
					"  T1.CODE_RATTACHEMENT , " +
					"  T1.CODE_RUBRIQUE , " +
					"  T1.ID_META , " +	
					"  T1.ID_PARENT , " +
					"  T1.TEXTE , " +
					"  T1.AUTEUR , " +
					"  T1.EMAIL_AUTEUR , " +
					"  T1.NOM_SITE , " +
					"  T1.URL_SITE , " +
					"  T1.IP_AUTEUR , " +
					"  T1.CODE_RATTACHEMENT_AUTRES , " +
					"  T1.CODE , " +
					"  T1.META_KEYWORDS , " +
					"  T1.META_DESCRIPTION , " +
					"  T1.TITRE_ENCADRE , " +
					"  T1.CONTENU_ENCADRE , " +
					"  T1.ENCADRE_RECHERCHE , " +
					"  T1.ENCADRE_RECHERCHE_BIS , " +
					"  T1.DATE_ALERTE , " +
					"  T1.MESSAGE_ALERTE , " +
					"  T1.DATE_CREATION , " +
					"  T1.DATE_PROPOSITION , " +
					"  T1.DATE_VALIDATION , " +
					"  T1.DATE_MODIFICATION , " +
					"  T1.CODE_REDACTEUR , " +
					"  T1.CODE_VALIDATION , " +
					"  T1.LANGUE , " +
					"  T1.ETAT_OBJET , " +
					"  T1.NB_HITS , " +
					"  T1.DIFFUSION_PUBLIC_VISE , " +
					"  T1.DIFFUSION_MODE_RESTRICTION , " +
					"  T1.DIFFUSION_PUBLIC_VISE_RESTRICTION " +
				"  FROM COMMENTAIRE T1 ";
	}

	/**
	 * Advances the cursor opened by select or selectNoCount and copies the new current row into
	 * this object's fields. It returns true when a row was read and false when none is left.
	 * Typical use is select(suffix) and then while (nextItem()) reading the getters, with each
	 * pass overwriting the previous row's values.
	 */
	public boolean nextItem() throws Exception {
		boolean res = false;
		try {
			// rs is the field here. Without a prior select it is null, and the resulting
			// NullPointerException is wrapped by the catch below like any other failure.
			if (rs.next()) {
				retrieveFromRS(rs);
				res = true;
			} else { // plus d'items -> fermeture automatique
				// Closing on exhaustion releases the result set and its statement without a
				// separate call. It also leaves rs null, so a new select starts from a clean
				// state.
				closeCursor();
			}
			return res;
		} catch (Exception e) {
			throw new Exception("ERROR_IN_METHOD nextItem() " + e);
		}
	}

	/**
	 * Releases the list cursor and the statement that created it. It returns at once when no
	 * cursor is open, so select can call it unconditionally before opening a new one.
	 */
	private void closeCursor() throws SQLException {
		if (rs == null) return;
		// The statement is fetched before the result set is closed, because calls on a closed
		// ResultSet throw SQLException.
		Statement st = rs.getStatement();
		try { 
			rs.close();
		} finally {
			// rs is cleared even if close() throws, so a later call fails at once instead
			// of reading a closed result set. The statement that produced it is closed too.
			rs = null;
			if (st != null) st.close();
		}
	}

	/**
	 * Loads every column of the row whose ID_COMMENTAIRE equals the current id into the fields. It
	 * uses the same retrieveFromRS mapping as the list cursor, and the SELECT names the columns in
	 * that mapping's index order.
	 */
	public void retrieve() throws Exception {
		PreparedStatement stmt = null;
		// This local shadows the cursor field, so a retrieve between nextItem calls leaves the
		// open list intact. The fields, however, hold the retrieved row until the next nextItem.
		ResultSet rs = null;
		try {
			stmt = getConnection().prepareStatement("SELECT ID_COMMENTAIRE, TITRE, CODE_RATTACHEMENT, CODE_RUBRIQUE, ID_META, ID_PARENT, TEXTE, AUTEUR, EMAIL_AUTEUR, NOM_SITE, URL_SITE, IP_AUTEUR, CODE_RATTACHEMENT_AUTRES, CODE, META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION         FROM COMMENTAIRE WHERE ID_COMMENTAIRE = ? ");
			stmt.setObject( 1, getIdCommentaire(), Types.BIGINT );
			rs = stmt.executeQuery();
			// A missing row raises METHOD_NO_RESULTS. That is a plain Exception, not a
			// SQLException, so it leaves the method unwrapped. If several rows matched, only the
			// first would be read.
			if (!rs.next())
				throw new Exception("retrieve  : METHOD_NO_RESULTS");
			retrieveFromRS(rs);
		} catch (SQLException exc) {
			throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
		} finally {
			// Both are closed whatever the outcome, including when METHOD_NO_RESULTS was thrown.
			if (rs != null) rs.close();
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}

	/**
	 * Copies the current row into the fields by column position, 1 to 34. It depends on the
	 * caller's SELECT listing the columns in the order of getSQLBaseQuery and retrieve; a
	 * reordered column would land in the wrong field or fail on type conversion.
	 */
	private void retrieveFromRS(ResultSet resultSet) throws Exception {
		try {
			setIdCommentaire(resultSet.getLong(1));
			setTitre(resultSet.getString(2));
			setCodeRattachement(resultSet.getString(3));
			setCodeRubrique(resultSet.getString(4));
			// getLong yields 0 for a SQL NULL, so a row without ID_META or ID_PARENT comes back
			// with 0 in these fields.
			setIdMeta(resultSet.getLong(5));
			setIdParent(resultSet.getLong(6));
			setTexte(resultSet.getString(7));
			setAuteur(resultSet.getString(8));
			setEmailAuteur(resultSet.getString(9));
			setNomSite(resultSet.getString(10));
			setUrlSite(resultSet.getString(11));
			setIpAuteur(resultSet.getString(12));
			setCodeRattachementAutres(resultSet.getString(13));
			setCode(resultSet.getString(14));
			setMetaKeywords(resultSet.getString(15));
			setMetaDescription(resultSet.getString(16));
			setTitreEncadre(resultSet.getString(17));
			setContenuEncadre(resultSet.getString(18));
			setEncadreRecherche(resultSet.getString(19));
			setEncadreRechercheBis(resultSet.getString(20));
			// DATE_ALERTE is read as a date. Columns 23 to 26 are read as timestamps and rewrapped
			// as java.sql.Date objects built from the timestamp's millisecond value.
			setDateAlerte(resultSet.getDate(21));
			setMessageAlerte(resultSet.getString(22));
			setDateCreation(new Date(resultSet.getTimestamp(23).getTime()));
			setDateProposition(new Date(resultSet.getTimestamp(24).getTime()));
			setDateValidation(new Date(resultSet.getTimestamp(25).getTime()));
			setDateModification(new Date(resultSet.getTimestamp(26).getTime()));
			setCodeRedacteur(resultSet.getString(27));
			setCodeValidation(resultSet.getString(28));
			setLangue(resultSet.getString(29));
			setEtatObjet(resultSet.getString(30));
			// NB_HITS likewise becomes 0 when the column is NULL.
			setNbHits(resultSet.getLong(31));
			setDiffusionPublicVise(resultSet.getString(32));
			setDiffusionModeRestriction(resultSet.getString(33));
			setDiffusionPublicViseRestriction(resultSet.getString(34));
		} catch (SQLException exc) {
			// Only SQLException is translated here; any other exception raised by a setter passes
			// through unchanged.
			throw new Exception("ERROR_IN_METHOD retrieveFromRS() " + exc);
		}
	}

	/**
	 * Opens the list cursor like select but skips the row count, so the result set is not
	 * repositioned. The caller learns how many rows there are only by iterating with nextItem.
	 */
	public void selectNoCount(String sqlSuffix) throws Exception {
		PreparedStatement stmt = null;
		try {
			// A null suffix means no filter, so the base query alone returns every row of the
			// table.
			if (sqlSuffix == null)
				sqlSuffix = "";
			// Any cursor still open from an earlier select is closed first. Each instance
			// therefore holds at most one list cursor and its statement.
			closeCursor();
			// The suffix is concatenated into the SQL text and no parameter is bound, so the
			// caller has to write any value into the string itself.
			stmt = getConnection().prepareStatement(getSQLBaseQuery() + sqlSuffix);
			// The statement stays open, reachable through rs.getStatement(). closeCursor closes
			// both when the rows run out or when a later select starts.
			rs = stmt.executeQuery();
		} catch (SQLException exc) {
			throw new Exception("SELECT_FAILED " + exc);
		} finally {
			stmt = null;
		}
	}

	/**
	 * Opens the list cursor on the base query plus the suffix, as selectNoCount does, and also
	 * returns the number of rows. The cursor is left before the first row, so the first nextItem
	 * call reads row 1.
	 */
	public int select(String sqlSuffix) throws Exception {
		int count = 0;
		PreparedStatement stmt = null;
		try {
			if (sqlSuffix == null)
				sqlSuffix = "";

			closeCursor();
			String query = getSQLBaseQuery() + sqlSuffix;
			stmt = getConnection().prepareStatement(query);
			rs = stmt.executeQuery();
			// The count comes from the cursor position: last() moves to the final row, getRow()
			// gives its number, and beforeFirst() rewinds. With 3 rows, last() stops on row 3 and
			// count is 3. With no rows there is no current row, so getRow() returns 0.
			rs.last();
			count = rs.getRow();
			rs.beforeFirst();
		} catch (SQLException exc) {
			// No usable cursor is left for nextItem(), so the statement is closed here.
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException ignored) {
			}
			throw new Exception("SELECT_FAILED " + exc);
		} finally {
			stmt = null;
		}
		// Every SQL failure leaves through the throw above, so a returned 0 means the query ran
		// and matched no rows.
		return count;
	}

	@Override
	public String toString() {
		// The one-argument form with a dot as separator gives the default text.
		return toString(".");
	}

	/**
	 * Puts the separator before each of the 34 values, including the first, so the text starts
	 * with it; null fields appear as the word null. With id 12, title Bonjour and a dot, the
	 * output begins .12.Bonjour. and ends with the DIFFUSION_PUBLIC_VISE_RESTRICTION value.
	 */
	public String toString(String aSeparator) {
		return String.valueOf(
						aSeparator + getIdCommentaire() 
						+ aSeparator + getTitre()
						+ aSeparator + getCodeRattachement()
						+ aSeparator + getCodeRubrique()
						+ aSeparator + getIdMeta()
						+ aSeparator + getIdParent()
						+ aSeparator + getTexte()
						+ aSeparator + getAuteur()
						+ aSeparator + getEmailAuteur()
						+ aSeparator + getNomSite()
						+ aSeparator + getUrlSite()
						+ aSeparator + getIpAuteur()
						+ aSeparator + getCodeRattachementAutres()
						+ aSeparator + getCode()
						+ aSeparator + getMetaKeywords()
						+ aSeparator + getMetaDescription()
						+ aSeparator + getTitreEncadre()
						+ aSeparator + getContenuEncadre()
						+ aSeparator + getEncadreRecherche()
						+ aSeparator + getEncadreRechercheBis()
						+ aSeparator + getDateAlerte()
						+ aSeparator + getMessageAlerte()
						+ aSeparator + getDateCreation()
						+ aSeparator + getDateProposition()
						+ aSeparator + getDateValidation()
						+ aSeparator + getDateModification()
						+ aSeparator + getCodeRedacteur()
						+ aSeparator + getCodeValidation()
						+ aSeparator + getLangue()
						+ aSeparator + getEtatObjet()
						+ aSeparator + getNbHits()
						+ aSeparator + getDiffusionPublicVise()
						+ aSeparator + getDiffusionModeRestriction()
						+ aSeparator + getDiffusionPublicViseRestriction()
						);
	}

	/**
	 * Rewrites all 34 columns of the row whose ID_COMMENTAIRE equals the current id. Fields that
	 * were never loaded or set overwrite the stored columns too, so calling retrieve first keeps
	 * the columns the caller did not mean to change.
	 */
	public void update() throws Exception {
		PreparedStatement stmt = null;
		try {
			// The SET list repeats the insert column order and adds a WHERE on the id, which gives
			// 35 placeholders in all.
			stmt = getConnection().prepareStatement( "UPDATE COMMENTAIRE SET ID_COMMENTAIRE = ?"
					+ ", TITRE = ?"
					+ ", CODE_RATTACHEMENT = ?"
					+ ", CODE_RUBRIQUE = ?"
					+ ", ID_META = ?"
					+ ", ID_PARENT = ?"
					+ ", TEXTE = ?"
					+ ", AUTEUR = ?"
					+ ", EMAIL_AUTEUR = ?"
					+ ", NOM_SITE = ?"
					+ ", URL_SITE = ?"
					+ ", IP_AUTEUR = ?"
					+ ", CODE_RATTACHEMENT_AUTRES = ?"
					+ ", CODE = ?"
					+ ", META_KEYWORDS = ?"
					+ ", META_DESCRIPTION = ?"
					+ ", TITRE_ENCADRE = ?"
					+ ", CONTENU_ENCADRE = ?"
					+ ", ENCADRE_RECHERCHE = ?"
					+ ", ENCADRE_RECHERCHE_BIS = ?"
					+ ", DATE_ALERTE = ?"
					+ ", MESSAGE_ALERTE = ?"
					+ ", DATE_CREATION = ?"
					+ ", DATE_PROPOSITION = ?"
					+ ", DATE_VALIDATION = ?"
					+ ", DATE_MODIFICATION = ?"
					+ ", CODE_REDACTEUR = ?"
					+ ", CODE_VALIDATION = ?"
					+ ", LANGUE = ?"
					+ ", ETAT_OBJET = ?"
					+ ", NB_HITS = ?"
					+ ", DIFFUSION_PUBLIC_VISE = ?"
					+ ", DIFFUSION_MODE_RESTRICTION = ?"
					+ ", DIFFUSION_PUBLIC_VISE_RESTRICTION = ?" + "    WHERE ID_COMMENTAIRE = ? ");

			// Parameter 1 writes the id back onto itself and parameter 35 selects the row. Both
			// take the same getIdCommentaire value, so this method cannot change a row's id.
			stmt.setObject( 1, getIdCommentaire(), Types.BIGINT );
			stmt.setObject( 2, getTitre(), Types.VARCHAR );
			stmt.setObject( 3, getCodeRattachement(), Types.VARCHAR );
			stmt.setObject( 4, getCodeRubrique(), Types.VARCHAR );
			stmt.setObject( 5, getIdMeta(), Types.BIGINT );
			stmt.setObject( 6, getIdParent(), Types.BIGINT );
			stmt.setObject( 7, getTexte(), Types.LONGVARCHAR );
			stmt.setObject( 8, getAuteur(), Types.VARCHAR );
			stmt.setObject( 9, getEmailAuteur(), Types.VARCHAR );
			stmt.setObject( 10, getNomSite(), Types.VARCHAR );
			stmt.setObject( 11, getUrlSite(), Types.VARCHAR );
			stmt.setObject( 12, getIpAuteur(), Types.VARCHAR );
			stmt.setObject( 13, getCodeRattachementAutres(), Types.LONGVARCHAR );
			stmt.setObject( 14, getCode(), Types.VARCHAR );
			stmt.setObject( 15, getMetaKeywords(), Types.LONGVARCHAR );
			stmt.setObject( 16, getMetaDescription(), Types.LONGVARCHAR );
			stmt.setObject( 17, getTitreEncadre(), Types.VARCHAR );
			stmt.setObject( 18, getContenuEncadre(), Types.LONGVARCHAR );
			stmt.setObject( 19, getEncadreRecherche(), Types.VARCHAR );
			stmt.setObject( 20, getEncadreRechercheBis(), Types.VARCHAR );
			stmt.setObject( 21, getDateAlerte(), Types.DATE );
			stmt.setObject( 22, getMessageAlerte(), Types.LONGVARCHAR );
			stmt.setObject( 23, getDateCreation(), Types.TIMESTAMP );
			stmt.setObject( 24, getDateProposition(), Types.TIMESTAMP );
			stmt.setObject( 25, getDateValidation(), Types.TIMESTAMP );
			stmt.setObject( 26, getDateModification(), Types.TIMESTAMP );
			stmt.setObject( 27, getCodeRedacteur(), Types.VARCHAR );
			stmt.setObject( 28, getCodeValidation(), Types.VARCHAR );
			stmt.setObject( 29, getLangue(), Types.VARCHAR );
			stmt.setObject( 30, getEtatObjet(), Types.VARCHAR );
			stmt.setObject( 31, getNbHits(), Types.BIGINT );
			stmt.setObject( 32, getDiffusionPublicVise(), Types.VARCHAR );
			stmt.setObject( 33, getDiffusionModeRestriction(), Types.VARCHAR );
			stmt.setObject( 34, getDiffusionPublicViseRestriction(), Types.VARCHAR );
			stmt.setObject( 35, getIdCommentaire(), Types.BIGINT );
			// The affected-row count is not examined. An id that matches no row leaves the table
			// unchanged and raises no exception.
			stmt.executeUpdate();

		} catch (SQLException exc) {
			throw new Exception("ERROR_IN_METHOD update() " + exc);
		} finally {
			if (stmt != null) stmt.close();
		}
	}

	/**
	 * Permet d'initialiser le contexte OM.
	 * @param context le contexte OM
	 */ 
	public void setCtx(OMContext context) { ctx = context; }
	
	/**
	 * Import via fichier XML  : Mise à jour des données
	 */
	public void importNodeFicheSetDonnees(Node nextFils, String typeImport) throws Exception {
		// Fills the fields from XML. nextFils and each of its following siblings is a record node
		// whose child elements are named after the columns; each recognised child's text is parsed
		// and passed to the matching setter. typeImport must not be null. AJOUTER applies the
		// configured defaults and then takes every non-empty value. MODIFIER and IMPORTER take
		// every present value unless the column's import property is 0, and any other mode sets
		// nothing. The caller persists the result with add or update.
		String dateXML = "";
		// One formatter serves the four workflow dates. It is created per call, so separate calls
		// never share its parsing state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// donnees walks the record nodes, and nextFeuille walks the children of the current
		// record.
		Node donnees = nextFils, nextFeuille;
		String importDonnee = "", valeurDonnee = "";
		
		// Defaults are applied before the XML is read, so any value present in the XML overrides
		// them. MODIFIER and IMPORTER apply no defaults, and the fields keep what they held, for
		// example after a retrieve.
		if (typeImport.compareTo("AJOUTER") == 0){
			importNodeFicheSetDefauts();
		}
		
		// All sibling records are merged into this one object. A column present in two records
		// ends with the value of the later one.
		while (donnees != null){
			// Whitespace text nodes and empty elements have no children and are skipped. Text
			// children of a record match no column name below and are ignored.
			if (donnees.hasChildNodes()) {
				nextFeuille = donnees.getFirstChild();
				
				while (nextFeuille != null){
					// Each column is matched by its exact, case-sensitive element name. The 34
					// checks are independent ifs, so a child is compared with every name even
					// after a match, and an unknown name falls through all of them.
					if (nextFeuille.getNodeName().compareTo("ID_COMMENTAIRE") == 0){
						// An element with no child, such as an empty TITRE element, changes
						// nothing in any mode.
						if (nextFeuille.getFirstChild() != null){
							// The key is import.COMMENTAIRE. followed by the element name, and it
							// is read on each match. In MODIFIER and IMPORTER mode a value of
							// exactly 0 blocks the column, while null or any other value lets it
							// through. In AJOUTER mode it is read but not consulted.
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ID_COMMENTAIRE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// The text is trimmed and parsed with new Long, so surrounding
									// spaces are accepted. Empty or non-numeric text throws
									// NumberFormatException, which stops the import with the
									// fields set so far already changed.
									setIdCommentaire(new Long(nextFeuille.getFirstChild().getNodeValue().trim()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								// AJOUTER reads the raw node value and skips null or empty text; a
								// first child that is an element has a null value. The test runs
								// before trim, so whitespace-only text passes it.
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									// For an ID_COMMENTAIRE element holding 57 the id becomes 57,
									// though add still replaces it with the generated key.
									setIdCommentaire(new Long(valeurDonnee.trim()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("TITRE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "TITRE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// Text fields are stored trimmed. In MODIFIER or IMPORTER
									// mode, whitespace-only text therefore becomes an empty string
									// that replaces the previous title.
									setTitre(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setTitre(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CODE_RATTACHEMENT") == 0){
						if (nextFeuille.getFirstChild() != null){
							// The same key, here import.COMMENTAIRE.CODE_RATTACHEMENT, also
							// carries the default that importNodeFicheSetDefauts reads, so one
							// property both filters and supplies a value.
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_RATTACHEMENT");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setCodeRattachement(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setCodeRattachement(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CODE_RUBRIQUE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_RUBRIQUE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setCodeRubrique(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setCodeRubrique(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("ID_META") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ID_META");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// ID_META and ID_PARENT are parsed as longs like the id. An
									// empty element in MODIFIER or IMPORTER mode throws instead of
									// clearing the link.
									setIdMeta(new Long(nextFeuille.getFirstChild().getNodeValue().trim()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setIdMeta(new Long(valeurDonnee.trim()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("ID_PARENT") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ID_PARENT");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setIdParent(new Long(nextFeuille.getFirstChild().getNodeValue().trim()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setIdParent(new Long(valeurDonnee.trim()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("TEXTE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "TEXTE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// Only the first child node's value is read. Content split
									// over several child nodes, such as text followed by a CDATA
									// section, keeps only its first part.
									setTexte(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setTexte(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("AUTEUR") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "AUTEUR");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setAuteur(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setAuteur(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("EMAIL_AUTEUR") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "EMAIL_AUTEUR");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// The address is stored as written after trimming, with no
									// check on its form; the same holds for the site name, URL and
									// IP address below.
									setEmailAuteur(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setEmailAuteur(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("NOM_SITE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "NOM_SITE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setNomSite(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setNomSite(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("URL_SITE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "URL_SITE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setUrlSite(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setUrlSite(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("IP_AUTEUR") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "IP_AUTEUR");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setIpAuteur(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setIpAuteur(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CODE_RATTACHEMENT_AUTRES") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_RATTACHEMENT_AUTRES");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// The value is stored as one string, which add and update bind
									// as LONGVARCHAR; any separators inside it are kept as
									// written.
									setCodeRattachementAutres(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setCodeRattachementAutres(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CODE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// Matching uses the whole name, so this block does not catch
									// CODE_RUBRIQUE or CODE_REDACTEUR elements; each of those has
									// its own block.
									setCode(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setCode(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("META_KEYWORDS") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "META_KEYWORDS");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setMetaKeywords(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setMetaKeywords(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("META_DESCRIPTION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "META_DESCRIPTION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setMetaDescription(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setMetaDescription(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("TITRE_ENCADRE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "TITRE_ENCADRE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setTitreEncadre(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setTitreEncadre(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CONTENU_ENCADRE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CONTENU_ENCADRE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setContenuEncadre(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setContenuEncadre(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("ENCADRE_RECHERCHE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ENCADRE_RECHERCHE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setEncadreRecherche(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setEncadreRecherche(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("ENCADRE_RECHERCHE_BIS") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ENCADRE_RECHERCHE_BIS");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setEncadreRechercheBis(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setEncadreRechercheBis(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DATE_ALERTE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_ALERTE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									dateXML = nextFeuille.getFirstChild().getNodeValue().trim();
									// The value is read as ddMMyyyy: substring(0, 2) is the day,
									// substring(2, 4) the month, and everything from index 4 the
									// year, reassembled as year-month-day for Date.valueOf. Text
									// shorter than four characters throws
									// StringIndexOutOfBoundsException, and a result not in
									// yyyy-[m]m-[d]d form throws IllegalArgumentException.
									setDateAlerte(Date.valueOf(dateXML.substring(4) + "-" + dateXML.substring(2, 4) + "-" + dateXML.substring(0, 2)));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									dateXML = valeurDonnee.trim();
									// AJOUTER uses the same day-first layout, which differs from
									// the year-first yyyyMMdd layout of the four workflow dates
									// below.
									setDateAlerte(Date.valueOf(dateXML.substring(4) + "-" + dateXML.substring(2, 4) + "-" + dateXML.substring(0, 2)));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("MESSAGE_ALERTE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "MESSAGE_ALERTE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setMessageAlerte(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setMessageAlerte(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DATE_CREATION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_CREATION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									dateXML = nextFeuille.getFirstChild().getNodeValue().trim();
									// The workflow dates are read as yyyyMMdd. Appending 00:00:00
									// fills the HH:mm:ss part of the pattern, so the result is
									// midnight of that day in the default time zone.
									// SimpleDateFormat is lenient by default, so a month of 13
									// rolls into the next year, and unparseable text throws
									// ParseException.
									setDateCreation(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									dateXML = valeurDonnee.trim();
									setDateCreation(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DATE_PROPOSITION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_PROPOSITION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									dateXML = nextFeuille.getFirstChild().getNodeValue().trim();
									setDateProposition(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									dateXML = valeurDonnee.trim();
									setDateProposition(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DATE_VALIDATION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_VALIDATION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									dateXML = nextFeuille.getFirstChild().getNodeValue().trim();
									setDateValidation(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									dateXML = valeurDonnee.trim();
									setDateValidation(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DATE_MODIFICATION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_MODIFICATION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									dateXML = nextFeuille.getFirstChild().getNodeValue().trim();
									// add and update bind these values as TIMESTAMP, so the
									// midnight time set here is what the column receives.
									setDateModification(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									dateXML = valeurDonnee.trim();
									setDateModification(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CODE_REDACTEUR") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_REDACTEUR");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setCodeRedacteur(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setCodeRedacteur(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("CODE_VALIDATION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_VALIDATION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setCodeValidation(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setCodeValidation(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("LANGUE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "LANGUE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setLangue(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setLangue(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("ETAT_OBJET") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ETAT_OBJET");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// The state is stored as text, with no check against any list
									// of allowed values.
									setEtatObjet(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setEtatObjet(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("NB_HITS") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "NB_HITS");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// NB_HITS is parsed with new Long like the ids, so a number
									// outside the long range throws NumberFormatException.
									setNbHits(new Long(nextFeuille.getFirstChild().getNodeValue().trim()));
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setNbHits(new Long(valeurDonnee.trim()));
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DIFFUSION_PUBLIC_VISE") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DIFFUSION_PUBLIC_VISE");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setDiffusionPublicVise(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setDiffusionPublicVise(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DIFFUSION_MODE_RESTRICTION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DIFFUSION_MODE_RESTRICTION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									setDiffusionModeRestriction(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setDiffusionModeRestriction(valeurDonnee.trim());
								}
							}
						}
					}
					
					if (nextFeuille.getNodeName().compareTo("DIFFUSION_PUBLIC_VISE_RESTRICTION") == 0){
						if (nextFeuille.getFirstChild() != null){
							importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DIFFUSION_PUBLIC_VISE_RESTRICTION");
							if ((typeImport.compareTo("MODIFIER") == 0) || (typeImport.compareTo("IMPORTER") == 0)){	// Modification ou import
								if ((importDonnee == null) || (!importDonnee.equals("0"))){	// Mise à jour sauf si la propriété vaut 0
									// This is the last column block. A new column needs a block
									// here, one in importNodeFicheSetDefauts, and matching entries
									// in add, update, retrieve, getSQLBaseQuery and
									// retrieveFromRS.
									setDiffusionPublicViseRestriction(nextFeuille.getFirstChild().getNodeValue().trim());
								}
							}							
							else if (typeImport.compareTo("AJOUTER") == 0) {
								valeurDonnee = nextFeuille.getFirstChild().getNodeValue();
								if ((valeurDonnee != null) && (!valeurDonnee.equals(""))){
									setDiffusionPublicViseRestriction(valeurDonnee.trim());
								}
							}
						}
					}

					
					// The next child is taken only after all 34 comparisons, so each child is
					// examined exactly once.
					nextFeuille = nextFeuille.getNextSibling();
				}
			}
			// The loop then moves to the next record node and ends after the last sibling of
			// nextFils.
			donnees = donnees.getNextSibling();
		}
	}
	
	/**
	 * Import via fichier XML  : Mise à jour des valeurs par défaut
	 */
	public void importNodeFicheSetDefauts() throws Exception {
		// Applies import defaults read from the properties. For each column, a value containing a
		// slash counts as a default: its first character is removed, and the rest is trimmed,
		// parsed as in the XML import and stored. Values without a slash, such as 0, act only as
		// filters in importNodeFicheSetDonnees and are ignored here. Fields with no such property
		// keep their current value.
		String dateXML = "";
		// The formatter is local, like in importNodeFicheSetDonnees, and is used for the four
		// workflow date defaults.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		String importDonnee = "";
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ID_COMMENTAIRE");
		// The slash may appear anywhere in the value, but the first character is always the one
		// dropped. So /Bonjour yields Bonjour, while a/b yields /b.
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			// Numeric columns need a long after the dropped character. /57 sets the id to 57,
			// while /abc throws NumberFormatException and leaves the remaining defaults unapplied.
			setIdCommentaire(new Long(importDonnee.trim()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "TITRE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setTitre(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_RATTACHEMENT");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setCodeRattachement(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_RUBRIQUE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setCodeRubrique(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ID_META");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setIdMeta(new Long(importDonnee.trim()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ID_PARENT");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setIdParent(new Long(importDonnee.trim()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "TEXTE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setTexte(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "AUTEUR");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setAuteur(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "EMAIL_AUTEUR");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setEmailAuteur(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "NOM_SITE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setNomSite(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "URL_SITE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setUrlSite(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "IP_AUTEUR");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setIpAuteur(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_RATTACHEMENT_AUTRES");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setCodeRattachementAutres(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setCode(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "META_KEYWORDS");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setMetaKeywords(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "META_DESCRIPTION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setMetaDescription(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "TITRE_ENCADRE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setTitreEncadre(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CONTENU_ENCADRE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setContenuEncadre(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ENCADRE_RECHERCHE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setEncadreRecherche(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ENCADRE_RECHERCHE_BIS");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setEncadreRechercheBis(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_ALERTE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			dateXML = importDonnee.trim();
			// DATE_ALERTE defaults use the same ddMMyyyy layout as the XML value once the leading
			// character is gone, so the property reads as a slash followed by ddMMyyyy.
			setDateAlerte(Date.valueOf(dateXML.substring(4) + "-" + dateXML.substring(2, 4) + "-" + dateXML.substring(0, 2)));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "MESSAGE_ALERTE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setMessageAlerte(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_CREATION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			dateXML = importDonnee.trim();
			// Workflow date defaults are read as yyyyMMdd after the dropped character and set to
			// midnight, as in the XML import. A ParseException here stops every default after it.
			setDateCreation(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_PROPOSITION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			dateXML = importDonnee.trim();
			setDateProposition(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_VALIDATION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			dateXML = importDonnee.trim();
			setDateValidation(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DATE_MODIFICATION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			dateXML = importDonnee.trim();
			setDateModification(new Date(sdf.parse(dateXML + " 00:00:00").getTime()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_REDACTEUR");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setCodeRedacteur(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "CODE_VALIDATION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setCodeValidation(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "LANGUE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setLangue(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "ETAT_OBJET");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setEtatObjet(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "NB_HITS");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			// A property of /0 starts the hit counter at 0 for added records. A bare 0, having no
			// slash, is ignored here and instead blocks the column in MODIFIER and IMPORTER
			// imports.
			setNbHits(new Long(importDonnee.trim()));
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DIFFUSION_PUBLIC_VISE");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setDiffusionPublicVise(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DIFFUSION_MODE_RESTRICTION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			setDiffusionModeRestriction(importDonnee.trim());
		}
		
		importDonnee = CommentaireUtil.getProperty("import." + "COMMENTAIRE" + "." + "DIFFUSION_PUBLIC_VISE_RESTRICTION");
		if ((importDonnee != null) && (importDonnee.length() > 0) && (importDonnee.contains("/"))){	// Valeur par défaut à l'import
			importDonnee = importDonnee.substring(1);
			// The property keys mirror the element names one to one, so renaming a column in the
			// XML means renaming its property as well.
			setDiffusionPublicViseRestriction(importDonnee.trim());
		}

	}
}

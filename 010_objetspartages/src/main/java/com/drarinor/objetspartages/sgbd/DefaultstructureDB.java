/*
 * Maps the DEFAULTSTRUCTURE table onto the inherited bean properties through JDBC, using the
 * connection of an OMContext that setCtx must supply before any database call. add, update, delete
 * and retrieve each prepare their own statement, bind or read the 48 columns in one fixed order,
 * and close what they open. select and selectNoCount instead leave a cursor open in the instance;
 * nextItem then copies one row per call into the bean and closes the cursor and its statement once
 * rows run out. select switches to a three-column cursor with no count when the context data holds
 * both optimization keys, and nextItem reads that cursor with the matching reader. SQL failures
 * are rethrown wrapped in an Exception naming the method, while row-count and missing-row checks
 * throw their own message directly.
 */
package com.drarinor.objetspartages.sgbd;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.drarinor.objetspartages.bean.DefaultstructureBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
*  Accesseur à  la table DEFAULTSTRUCTURE
*/
public class DefaultstructureDB extends DefaultstructureBean {

	private static final long serialVersionUID = -5267759957738520581L;

	/**
	 * Supplies both the connection and the optimization keys that select reads. It is transient
	 * and null until setCtx is called, so on a new or deserialized instance every query or update
	 * throws a NullPointerException before any SQL is sent.
	 */
	protected transient OMContext ctx =null;
    /**
     * Cursor shared by select, selectNoCount and nextItem; retrieve keeps it aside. Not
     * serialized, so a deserialized instance has no open cursor.
     */
    private transient ResultSet rs = null;
    /**
     * True when the open cursor was produced by the optimized query.
     */
    private transient boolean optimizedCursor = false;

    @Override
    public String toString() {
        // Uses a dot as the separator, so a bean with identifier 7 and short label "Accueil" gives
        // a string starting with "7.Accueil.".
        return toString(".");
    }

    /**
     * Joins all 48 properties in table column order, with aSeparator between them and none after
     * the last. Each %d or %s must stay aligned with its argument: a %d that meets a string
     * argument throws IllegalFormatConversionException, while a null argument prints as the word
     * null under either conversion.
     */
    public String toString(String aSeparator) {
        return String.format("%d%s%s%s%s%s%s%s%d%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%d%s%s%s%s%s%d%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%d%s%s%s%s%s%s",
                getIdDefaultstructure(), aSeparator, getLibelleCourt(), aSeparator, getLibelleLong(), aSeparator, getTypeStructure(), aSeparator, getIdBandeau(), aSeparator,
                getOnglets(), aSeparator, getCouleurTitre(), aSeparator, getCouleurFond(), aSeparator, getAdresse(), aSeparator, getCodePostal(), aSeparator, getVille(),
                aSeparator, getVilles(), aSeparator, getTelephone(), aSeparator, getTelecopie(), aSeparator, getAdresseMail(), aSeparator, getSiteWeb(), aSeparator,
                getIdPhoto(), aSeparator, getCodeResponsable(), aSeparator, getComplementCoordonnees(), aSeparator, getIdPlanAcces(), aSeparator, getActivite(), aSeparator,
                getOrganigramme(), aSeparator, getChiffresCles(), aSeparator, getComplements(), aSeparator, getCodeRattachementAutres(), aSeparator, getCode(), aSeparator,
                getCodeRubrique(), aSeparator, getCodeRattachement(), aSeparator, getMetaKeywords(), aSeparator, getMetaDescription(), aSeparator, getTitreEncadre(),
                aSeparator, getContenuEncadre(), aSeparator, getEncadreRecherche(), aSeparator, getEncadreRechercheBis(), aSeparator, getDateAlerte(), aSeparator,
                getMessageAlerte(), aSeparator, getDateCreation(), aSeparator, getDateProposition(), aSeparator, getDateValidation(), aSeparator, getDateModification(),
                aSeparator, getCodeRedacteur(), aSeparator, getCodeValidation(), aSeparator, getLangue(), aSeparator, getEtatObjet(), aSeparator, getNbHits(), aSeparator,
                getDiffusionPublicVise(), aSeparator, getDiffusionModeRestriction(), aSeparator, getDiffusionPublicViseRestriction());
    }

    /**
     * Positionne le contexte.
     * @param _ctx le contexte
     */
    public void setCtx(OMContext _ctx) {
          // Must come before any other database call on this instance. Replacing the context while
          // a cursor is open leaves that cursor on the statement of the previous connection.
          ctx=_ctx;
    }

    /**
     * Retourne la connexion.
     * @return Connection
     */
    private Connection getConnection() {
        // The connection is requested again on each call, so each statement uses whatever
        // connection the context returns at that moment. This class never closes the connection
        // itself.
        return ctx.getConnection();
    }

    /**
     * Inserts the bean as one new row, then overwrites the bean identifier with the first
     * generated key. After the call the identifier holds the value the database reports, not the
     * value that was bound. The local result set shadows the field, so an open select cursor is
     * left untouched.
     */
    public void add() throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = getConnection().prepareStatement("insert into DEFAULTSTRUCTURE (ID_DEFAULTSTRUCTURE , LIBELLE_COURT , LIBELLE_LONG , TYPE_STRUCTURE , ID_BANDEAU , ONGLETS "
                            + ", COULEUR_TITRE , COULEUR_FOND , ADRESSE , CODE_POSTAL , VILLE , VILLES , TELEPHONE , TELECOPIE , ADRESSE_MAIL , SITE_WEB , ID_PHOTO "
                            + ", CODE_RESPONSABLE , COMPLEMENT_COORDONNEES , ID_PLAN_ACCES , ACTIVITE , ORGANIGRAMME , CHIFFRES_CLES , COMPLEMENTS , CODE_RATTACHEMENT_AUTRES "
                            + ", CODE , CODE_RUBRIQUE , CODE_RATTACHEMENT , META_KEYWORDS , META_DESCRIPTION , TITRE_ENCADRE , CONTENU_ENCADRE , ENCADRE_RECHERCHE "
                            + ", ENCADRE_RECHERCHE_BIS , DATE_ALERTE , MESSAGE_ALERTE , DATE_CREATION , DATE_PROPOSITION , DATE_VALIDATION , DATE_MODIFICATION "
                            + ", CODE_REDACTEUR , CODE_VALIDATION , LANGUE , ETAT_OBJET , NB_HITS , DIFFUSION_PUBLIC_VISE , DIFFUSION_MODE_RESTRICTION "
                            + ", DIFFUSION_PUBLIC_VISE_RESTRICTION) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);

            // Placeholder numbers follow the column list one to one. Adding or moving a column
            // means renumbering every later setObject, here and in update, which uses the same
            // order.
            stmt.setObject(1, getIdDefaultstructure(), Types.BIGINT);
            stmt.setObject(2, getLibelleCourt(), Types.VARCHAR);
            stmt.setObject(3, getLibelleLong(), Types.LONGVARCHAR);
            stmt.setObject(4, getTypeStructure(), Types.LONGVARCHAR);
            stmt.setObject(5, getIdBandeau(), Types.BIGINT);
            stmt.setObject(6, getOnglets(), Types.LONGVARCHAR);
            stmt.setObject(7, getCouleurTitre(), Types.VARCHAR);
            stmt.setObject(8, getCouleurFond(), Types.VARCHAR);
            stmt.setObject(9, getAdresse(), Types.LONGVARCHAR);
            stmt.setObject(10, getCodePostal(), Types.VARCHAR);
            stmt.setObject(11, getVille(), Types.VARCHAR);
            stmt.setObject(12, getVilles(), Types.LONGVARCHAR);
            stmt.setObject(13, getTelephone(), Types.VARCHAR);
            stmt.setObject(14, getTelecopie(), Types.VARCHAR);
            stmt.setObject(15, getAdresseMail(), Types.VARCHAR);
            stmt.setObject(16, getSiteWeb(), Types.VARCHAR);
            stmt.setObject(17, getIdPhoto(), Types.BIGINT);
            stmt.setObject(18, getCodeResponsable(), Types.VARCHAR);
            stmt.setObject(19, getComplementCoordonnees(), Types.LONGVARCHAR);
            stmt.setObject(20, getIdPlanAcces(), Types.BIGINT);
            stmt.setObject(21, getActivite(), Types.LONGVARCHAR);
            stmt.setObject(22, getOrganigramme(), Types.LONGVARCHAR);
            stmt.setObject(23, getChiffresCles(), Types.LONGVARCHAR);
            stmt.setObject(24, getComplements(), Types.LONGVARCHAR);
            stmt.setObject(25, getCodeRattachementAutres(), Types.LONGVARCHAR);
            stmt.setObject(26, getCode(), Types.VARCHAR);
            stmt.setObject(27, getCodeRubrique(), Types.VARCHAR);
            stmt.setObject(28, getCodeRattachement(), Types.VARCHAR);
            stmt.setObject(29, getMetaKeywords(), Types.LONGVARCHAR);
            stmt.setObject(30, getMetaDescription(), Types.LONGVARCHAR);
            stmt.setObject(31, getTitreEncadre(), Types.VARCHAR);
            stmt.setObject(32, getContenuEncadre(), Types.LONGVARCHAR);
            stmt.setObject(33, getEncadreRecherche(), Types.VARCHAR);
            stmt.setObject(34, getEncadreRechercheBis(), Types.VARCHAR);
            // DATE_ALERTE is the only value that goes through SqlDateConverter and is bound as
            // DATE. The four dates below are passed exactly as their getters return them.
            // retrieveFromRS reads this column back with fromDate, so the two conversions must
            // change together.
            stmt.setObject(35, SqlDateConverter.toDate(getDateAlerte()), Types.DATE);
            stmt.setObject(36, getMessageAlerte(), Types.LONGVARCHAR);
            stmt.setObject(37, getDateCreation(), Types.TIMESTAMP);
            stmt.setObject(38, getDateProposition(), Types.TIMESTAMP);
            stmt.setObject(39, getDateValidation(), Types.TIMESTAMP);
            stmt.setObject(40, getDateModification(), Types.TIMESTAMP);
            stmt.setObject(41, getCodeRedacteur(), Types.VARCHAR);
            stmt.setObject(42, getCodeValidation(), Types.VARCHAR);
            stmt.setObject(43, getLangue(), Types.VARCHAR);
            stmt.setObject(44, getEtatObjet(), Types.VARCHAR);
            stmt.setObject(45, getNbHits(), Types.BIGINT);
            stmt.setObject(46, getDiffusionPublicVise(), Types.VARCHAR);
            stmt.setObject(47, getDiffusionModeRestriction(), Types.VARCHAR);
            stmt.setObject(48, getDiffusionPublicViseRestriction(), Types.VARCHAR);

            int rowsAffected = stmt.executeUpdate();

            // Exactly one row is expected. These checks throw plain Exceptions inside the try, so
            // the SQLException handler does not catch them and they reach the caller with their
            // own message.
            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            if (rowsAffected > 1) {
                throw new Exception("METHOD_AFFCTD_MULTROWS");
            }

            // On récupère l'id généré

            rs = stmt.getGeneratedKeys();
            // The new identifier is taken from the first column of the first generated-key row.
            rs.next();
            setIdDefaultstructure(rs.getLong(1));
        } catch (SQLException e) {
            // Only SQLException is wrapped, and the cause is kept so the driver message stays
            // available.
            throw new Exception("ERROR_IN_METHOD add()", e);
        } finally {

            // On ferme le resultset

            if (rs != null) {
                rs.close();
            }

            // On ferme le statement

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Deletes by the bean identifier alone; the other properties are ignored and stay on the bean.
     * The row-count check runs after the statement has executed, so on the multiple-row error the
     * rows are already removed unless the caller's transaction is rolled back.
     */
    public void delete() throws Exception {
        PreparedStatement stmt = null;

        try {
            stmt = getConnection().prepareStatement("delete from DEFAULTSTRUCTURE where ID_DEFAULTSTRUCTURE = ?");
            stmt.setObject(1, getIdDefaultstructure(), Types.BIGINT);

            int rowsAffected = stmt.executeUpdate();

            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            if (rowsAffected > 1) {
                throw new Exception("METHOD_AFFCTD_MULTROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD delete()", e);
        } finally {

            // On ferme le statement

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Lists the 48 columns in the order retrieveFromRS reads them by index. The trailing space
     * after the alias lets a suffix such as "order by T1.CODE" be appended directly, and the
     * suffix may refer to T1. Because of distinct, identical rows produced by whatever the suffix
     * adds come back only once.
     */
    public String getSQLBaseQuery() {
        String SqlQuery = "select distinct " + "T1.ID_DEFAULTSTRUCTURE, " + "T1.LIBELLE_COURT, " + "T1.LIBELLE_LONG, " + "T1.TYPE_STRUCTURE, " + "T1.ID_BANDEAU, "
                            + "T1.ONGLETS, " + "T1.COULEUR_TITRE, " + "T1.COULEUR_FOND, " + "T1.ADRESSE, " + "T1.CODE_POSTAL, " + "T1.VILLE, "
                            + "T1.VILLES, " + "T1.TELEPHONE, " + "T1.TELECOPIE, " + "T1.ADRESSE_MAIL, " + "T1.SITE_WEB, " + "T1.ID_PHOTO, "
                            + "T1.CODE_RESPONSABLE, " + "T1.COMPLEMENT_COORDONNEES, " + "T1.ID_PLAN_ACCES, " + "T1.ACTIVITE, " + "T1.ORGANIGRAMME, "
                            + "T1.CHIFFRES_CLES, " + "T1.COMPLEMENTS, " + "T1.CODE_RATTACHEMENT_AUTRES, " + "T1.CODE, " + "T1.CODE_RUBRIQUE, "
                            + "T1.CODE_RATTACHEMENT, " + "T1.META_KEYWORDS, " + "T1.META_DESCRIPTION, " + "T1.TITRE_ENCADRE, " + "T1.CONTENU_ENCADRE, "
                            + "T1.ENCADRE_RECHERCHE, " + "T1.ENCADRE_RECHERCHE_BIS, " + "T1.DATE_ALERTE, " + "T1.MESSAGE_ALERTE, " + "T1.DATE_CREATION, "
                            + "T1.DATE_PROPOSITION, " + "T1.DATE_VALIDATION, " + "T1.DATE_MODIFICATION, " + "T1.CODE_REDACTEUR, " + "T1.CODE_VALIDATION, "
                            + "T1.LANGUE, " + "T1.ETAT_OBJET, " + "T1.NB_HITS, " + "T1.DIFFUSION_PUBLIC_VISE, " + "T1.DIFFUSION_MODE_RESTRICTION, "
                            + "T1.DIFFUSION_PUBLIC_VISE_RESTRICTION " + "from DEFAULTSTRUCTURE T1 ";

        return SqlQuery;
    }

    /**
     * Retourne la liste optimisée des colonnes  pour la méthode select.
     *
     * @return la liste de colonne  optimisées
     */
    public String getSQLBaseOptimizedQuery() {
        // Three columns, in the order retrieveFromOptimizedRS reads them. There is no distinct
        // here, so duplicate rows that the suffix produces are kept.
        String SqlQuery = "select " + "T1.ID_DEFAULTSTRUCTURE, T1.CODE, T1.LANGUE " + "from DEFAULTSTRUCTURE T1 ";
        return SqlQuery;
    }

    /**
     * Advances the cursor left open by select or selectNoCount. When no cursor is open, including
     * any call after the last row has been reached, rs.next() throws a NullPointerException, which
     * is wrapped like any other failure.
     */
    public boolean nextItem() throws Exception {
        boolean res = false;
        try {
            if (rs.next()) {
                // The reader is chosen from the query that produced the cursor, as recorded when
                // the select opened it.
                if (optimizedCursor) {
                    // Only the identifier, CODE and LANGUE change here; every other property keeps
                    // whatever value the bean already held.
                    retrieveFromOptimizedRS();
                } else {
                    retrieveFromRS();
                }
                res = true;
            } else {
                // The cursor is nulled even if close fails, so the end of results is final for
                // this instance. Its statement is closed with it.
                closeCursor();
            }
            return res;
        } catch (Exception e) {
            throw new Exception("ERROR_IN_METHOD nextItem()", e);
        }
    }

    /**
     * Closes the open cursor, if any, and the statement that produced it.
     */
    private void closeCursor() throws SQLException {
        if (rs != null) {
            // The statement is fetched before the close because JDBC methods called on a closed
            // result set throw.
            Statement cursorStmt = rs.getStatement();
            try {
                rs.close();
            } finally {
                // The field is nulled before the statement close, so a failing statement close
                // still leaves the instance without a cursor.
                rs = null;
                if (cursorStmt != null) {
                    cursorStmt.close();
                }
            }
        }
    }

    /**
     * Loads the row whose identifier is set on the bean. Throws if none exists. The open cursor of
     * a select is kept aside and restored, so calling it while iterating leaves that iteration.
     */
    public void retrieve() throws Exception {
        PreparedStatement stmt = null;
        // retrieveFromRS reads from the field, so the field must point at this query's result
        // while it runs. The select cursor is parked in a local and restored in the finally block.
        ResultSet openRs = rs;
        rs = null;

        try {
            stmt = getConnection().prepareStatement("select " + "T1.ID_DEFAULTSTRUCTURE, " + "T1.LIBELLE_COURT, " + "T1.LIBELLE_LONG, " + "T1.TYPE_STRUCTURE, "
                            + "T1.ID_BANDEAU, " + "T1.ONGLETS, " + "T1.COULEUR_TITRE, " + "T1.COULEUR_FOND, " + "T1.ADRESSE, " + "T1.CODE_POSTAL, " + "T1.VILLE, "
                            + "T1.VILLES, " + "T1.TELEPHONE, " + "T1.TELECOPIE, " + "T1.ADRESSE_MAIL, " + "T1.SITE_WEB, " + "T1.ID_PHOTO, "
                            + "T1.CODE_RESPONSABLE, " + "T1.COMPLEMENT_COORDONNEES, " + "T1.ID_PLAN_ACCES, " + "T1.ACTIVITE, " + "T1.ORGANIGRAMME, "
                            + "T1.CHIFFRES_CLES, " + "T1.COMPLEMENTS, " + "T1.CODE_RATTACHEMENT_AUTRES, " + "T1.CODE, " + "T1.CODE_RUBRIQUE, "
                            + "T1.CODE_RATTACHEMENT, " + "T1.META_KEYWORDS, " + "T1.META_DESCRIPTION, " + "T1.TITRE_ENCADRE, " + "T1.CONTENU_ENCADRE, "
                            + "T1.ENCADRE_RECHERCHE, " + "T1.ENCADRE_RECHERCHE_BIS, " + "T1.DATE_ALERTE, " + "T1.MESSAGE_ALERTE, " + "T1.DATE_CREATION, "
                            + "T1.DATE_PROPOSITION, " + "T1.DATE_VALIDATION, " + "T1.DATE_MODIFICATION, " + "T1.CODE_REDACTEUR, " + "T1.CODE_VALIDATION, "
                            + "T1.LANGUE, " + "T1.ETAT_OBJET, " + "T1.NB_HITS, " + "T1.DIFFUSION_PUBLIC_VISE, " + "T1.DIFFUSION_MODE_RESTRICTION, "
                            + "T1.DIFFUSION_PUBLIC_VISE_RESTRICTION " + "from DEFAULTSTRUCTURE T1 where T1.ID_DEFAULTSTRUCTURE = ?");
            // The query uses the same column order as getSQLBaseQuery but without distinct,
            // filtered on the bean identifier.
            stmt.setObject(1, getIdDefaultstructure(), Types.BIGINT);

            rs = stmt.executeQuery();

            // On bouge le curseur à  la première ligne (la seule)...

            if (!rs.next()) {
                // This is not an SQLException, so it passes unwrapped. The bean is left unchanged,
                // because nothing has been read yet.
                throw new Exception("retrieve : METHOD_NO_RESULTS");
            }

            // Et on renseigne le bean avec le resultset

            retrieveFromRS();
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieve()", e);
        } finally {

            // On ferme le resultset et on rend le curseur de la sélection

            ResultSet retrieved = rs;
            // The select cursor is restored before the close, so it comes back even if closing the
            // retrieved result throws.
            rs = openRs;
            if (retrieved != null) {
                retrieved.close();
            }

            // On ferme le statement

            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Renseigne à partir du résultat d'un select.
     * @throws Exception en cas d'erreur de lecture du resultset
     */
    private void retrieveFromRS() throws Exception {
        // Indexes match the select lists of getSQLBaseQuery and retrieve. If a read fails midway,
        // the properties set so far keep their new values.
        try {
            setIdDefaultstructure(rs.getLong(1));
            setLibelleCourt(rs.getString(2));
            setLibelleLong(rs.getString(3));
            setTypeStructure(rs.getString(4));
            // getLong returns 0 for SQL NULL, so a null in this column, or in ID_PHOTO,
            // ID_PLAN_ACCES or NB_HITS, reaches the bean as 0 and not null.
            setIdBandeau(rs.getLong(5));
            setOnglets(rs.getString(6));
            setCouleurTitre(rs.getString(7));
            setCouleurFond(rs.getString(8));
            setAdresse(rs.getString(9));
            setCodePostal(rs.getString(10));
            setVille(rs.getString(11));
            setVilles(rs.getString(12));
            setTelephone(rs.getString(13));
            setTelecopie(rs.getString(14));
            setAdresseMail(rs.getString(15));
            setSiteWeb(rs.getString(16));
            setIdPhoto(rs.getLong(17));
            setCodeResponsable(rs.getString(18));
            setComplementCoordonnees(rs.getString(19));
            setIdPlanAcces(rs.getLong(20));
            setActivite(rs.getString(21));
            setOrganigramme(rs.getString(22));
            setChiffresCles(rs.getString(23));
            setComplements(rs.getString(24));
            setCodeRattachementAutres(rs.getString(25));
            setCode(rs.getString(26));
            setCodeRubrique(rs.getString(27));
            setCodeRattachement(rs.getString(28));
            setMetaKeywords(rs.getString(29));
            setMetaDescription(rs.getString(30));
            setTitreEncadre(rs.getString(31));
            setContenuEncadre(rs.getString(32));
            setEncadreRecherche(rs.getString(33));
            setEncadreRechercheBis(rs.getString(34));
            // The date column comes back through fromDate, mirroring toDate in add and update. The
            // four timestamps go through fromTimestamp, although they were written without a
            // converter.
            setDateAlerte(SqlDateConverter.fromDate(rs.getDate(35)));
            setMessageAlerte(rs.getString(36));
            setDateCreation(SqlDateConverter.fromTimestamp(rs.getTimestamp(37)));
            setDateProposition(SqlDateConverter.fromTimestamp(rs.getTimestamp(38)));
            setDateValidation(SqlDateConverter.fromTimestamp(rs.getTimestamp(39)));
            setDateModification(SqlDateConverter.fromTimestamp(rs.getTimestamp(40)));
            setCodeRedacteur(rs.getString(41));
            setCodeValidation(rs.getString(42));
            setLangue(rs.getString(43));
            setEtatObjet(rs.getString(44));
            setNbHits(rs.getLong(45));
            setDiffusionPublicVise(rs.getString(46));
            setDiffusionModeRestriction(rs.getString(47));
            setDiffusionPublicViseRestriction(rs.getString(48));
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieveFromRS()", e);
        }
    }

    /**
     * Renseigne à partir du résultat d'un select optimisé.
     *
     * @throws Exception en cas d'erreur de lecture du resultset
     */
    private void retrieveFromOptimizedRS() throws Exception {
        try {
            // Reads the three columns of getSQLBaseOptimizedQuery by position. Any reordering of
            // that select list must be matched here.
            setIdDefaultstructure(rs.getLong(1));
            setCode(rs.getString(2));
            setLangue(rs.getString(3));
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieveFromOptimizedRS()", e);
        }
    }

    /**
     * Opens the full-column cursor without counting, for callers that only iterate with nextItem.
     * The previous cursor and its statement are closed first. A null suffix leaves the base query
     * unchanged.
     */
    public void selectNoCount(String sqlSuffix) throws Exception {
        PreparedStatement stmt = null;

        try {
            closeCursor();
            String query = getSQLBaseQuery();

            if (sqlSuffix != null) {
                query += sqlSuffix;
            }

            stmt = getConnection().prepareStatement(query);
            rs = stmt.executeQuery();
            optimizedCursor = false;
        } catch (SQLException e) {
            // The statement is closed here because no field holds it yet. The cursor field stays
            // null after closeCursor, so a later nextItem throws.
            if (stmt != null) {
                stmt.close();
            }
            throw new Exception("SELECT_FAILED", e);
        }
    }

    /**
     * Returns the number of distinct identifiers matching the suffix and leaves the full-column
     * cursor open for nextItem. For example, three matching rows give 3; nextItem then returns
     * true three times and false on the fourth call.
     */
    public int select(String sqlSuffix) throws Exception {
        int count = 0;

        // Both keys must be present in the context data, and either one alone keeps the counted
        // path. The optimized path returns -1, so in that case the result is not a row count.
        if (ctx.getDatas().get("optimizedObject") != null && ctx.getDatas().get("optimizedSelect") != null) {
            count = selectNoCountOptimized(sqlSuffix);
        } else {
            PreparedStatement stmt = null;

            try {
                closeCursor();
                // The same suffix is appended to both the count query and the row query, so it
                // must be valid after either select list.
                String query = "select count(distinct T1.ID_DEFAULTSTRUCTURE) from DEFAULTSTRUCTURE T1 ";
                if (sqlSuffix != null) {
                    query += sqlSuffix;
                }

                stmt = getConnection().prepareStatement(query);
                rs = stmt.executeQuery();
                // With no group by in the suffix, the aggregate yields a single row, giving 0 when
                // nothing matches.
                rs.next();
                count = rs.getInt(1);
                // The count result and its statement are closed before the field is reused, so on
                // success nextItem sees only the row cursor.
                rs.close();
                stmt.close();

                query = getSQLBaseQuery();
                if (sqlSuffix != null) {
                    query += sqlSuffix;
                }

                stmt = getConnection().prepareStatement(query);
                rs = stmt.executeQuery();
                optimizedCursor = false;
            } catch (SQLException e) {
                if (stmt != null) {
                    stmt.close();
                }
                throw new Exception("SELECT_FAILED", e);
            }
        }
        return count;
    }

    /**
     * Select en mode optimisé.
     *
     * @param sqlSuffix
     *            la condition
     * @return toujours -1, le nombre de lignes n'est pas calculé
     * @throws Exception
     *             si la requête échoue
     */
    private int selectNoCountOptimized(String sqlSuffix) throws Exception {
        // The count stays -1 because no count query runs, and the cursor holds only three columns.
        PreparedStatement stmt = null;

        int count = -1;
        try {
            closeCursor();
            String query = getSQLBaseOptimizedQuery();
            if (sqlSuffix != null) {
                query += sqlSuffix;
            }

            // on ajoute une clause LIMIT pour ne pas remonter trop de
            // resultats...
            if (ctx.getDatas().get("optimizedLimit") != null) {
                // An optimizedLimit of "5" gives " limit 0,5". The two-argument LIMIT
                // offset,count form is MySQL syntax.
                query += String.format(" limit 0,%s", ctx.getDatas().get("optimizedLimit"));
            }

            stmt = getConnection().prepareStatement(query);
            rs = stmt.executeQuery();
            // The flag is set only after the query succeeds; nextItem uses it to pick the
            // three-column reader.
            optimizedCursor = true;

        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
            throw new Exception("SELECT_FAILED", e);
        }
        return count;
    }

    /**
     * Rewrites every column of the row whose identifier matches the bean, including
     * ID_DEFAULTSTRUCTURE, which is set to the same value. Unlike add and delete, the affected-row
     * count is not checked, so an identifier with no row completes without error.
     */
    public void update() throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = getConnection().prepareStatement("update DEFAULTSTRUCTURE set " + "ID_DEFAULTSTRUCTURE = ?, " + "LIBELLE_COURT = ?, " + "LIBELLE_LONG = ?, "
                            + "TYPE_STRUCTURE = ?, " + "ID_BANDEAU = ?, " + "ONGLETS = ?, " + "COULEUR_TITRE = ?, " + "COULEUR_FOND = ?, " + "ADRESSE = ?, "
                            + "CODE_POSTAL = ?, " + "VILLE = ?, " + "VILLES = ?, " + "TELEPHONE = ?, " + "TELECOPIE = ?, " + "ADRESSE_MAIL = ?, " + "SITE_WEB = ?, "
                            + "ID_PHOTO = ?, " + "CODE_RESPONSABLE = ?, " + "COMPLEMENT_COORDONNEES = ?, " + "ID_PLAN_ACCES = ?, " + "ACTIVITE = ?, "
                            + "ORGANIGRAMME = ?, " + "CHIFFRES_CLES = ?, " + "COMPLEMENTS = ?, " + "CODE_RATTACHEMENT_AUTRES = ?, " + "CODE = ?, " + "CODE_RUBRIQUE = ?, "
                            + "CODE_RATTACHEMENT = ?, " + "META_KEYWORDS = ?, " + "META_DESCRIPTION = ?, " + "TITRE_ENCADRE = ?, " + "CONTENU_ENCADRE = ?, "
                            + "ENCADRE_RECHERCHE = ?, " + "ENCADRE_RECHERCHE_BIS = ?, " + "DATE_ALERTE = ?, " + "MESSAGE_ALERTE = ?, " + "DATE_CREATION = ?, "
                            + "DATE_PROPOSITION = ?, " + "DATE_VALIDATION = ?, " + "DATE_MODIFICATION = ?, " + "CODE_REDACTEUR = ?, " + "CODE_VALIDATION = ?, "
                            + "LANGUE = ?, " + "ETAT_OBJET = ?, " + "NB_HITS = ?, " + "DIFFUSION_PUBLIC_VISE = ?, " + "DIFFUSION_MODE_RESTRICTION = ?, "
                            + "DIFFUSION_PUBLIC_VISE_RESTRICTION = ? where ID_DEFAULTSTRUCTURE = ?");

            // Parameters 1 to 48 use the same order and types as in add.
            stmt.setObject(1, getIdDefaultstructure(), Types.BIGINT);
            stmt.setObject(2, getLibelleCourt(), Types.VARCHAR);
            stmt.setObject(3, getLibelleLong(), Types.LONGVARCHAR);
            stmt.setObject(4, getTypeStructure(), Types.LONGVARCHAR);
            stmt.setObject(5, getIdBandeau(), Types.BIGINT);
            stmt.setObject(6, getOnglets(), Types.LONGVARCHAR);
            stmt.setObject(7, getCouleurTitre(), Types.VARCHAR);
            stmt.setObject(8, getCouleurFond(), Types.VARCHAR);
            stmt.setObject(9, getAdresse(), Types.LONGVARCHAR);
            stmt.setObject(10, getCodePostal(), Types.VARCHAR);
            stmt.setObject(11, getVille(), Types.VARCHAR);
            stmt.setObject(12, getVilles(), Types.LONGVARCHAR);
            stmt.setObject(13, getTelephone(), Types.VARCHAR);
            stmt.setObject(14, getTelecopie(), Types.VARCHAR);
            stmt.setObject(15, getAdresseMail(), Types.VARCHAR);
            stmt.setObject(16, getSiteWeb(), Types.VARCHAR);
            stmt.setObject(17, getIdPhoto(), Types.BIGINT);
            stmt.setObject(18, getCodeResponsable(), Types.VARCHAR);
            stmt.setObject(19, getComplementCoordonnees(), Types.LONGVARCHAR);
            stmt.setObject(20, getIdPlanAcces(), Types.BIGINT);
            stmt.setObject(21, getActivite(), Types.LONGVARCHAR);
            stmt.setObject(22, getOrganigramme(), Types.LONGVARCHAR);
            stmt.setObject(23, getChiffresCles(), Types.LONGVARCHAR);
            stmt.setObject(24, getComplements(), Types.LONGVARCHAR);
            stmt.setObject(25, getCodeRattachementAutres(), Types.LONGVARCHAR);
            stmt.setObject(26, getCode(), Types.VARCHAR);
            stmt.setObject(27, getCodeRubrique(), Types.VARCHAR);
            stmt.setObject(28, getCodeRattachement(), Types.VARCHAR);
            stmt.setObject(29, getMetaKeywords(), Types.LONGVARCHAR);
            stmt.setObject(30, getMetaDescription(), Types.LONGVARCHAR);
            stmt.setObject(31, getTitreEncadre(), Types.VARCHAR);
            stmt.setObject(32, getContenuEncadre(), Types.LONGVARCHAR);
            stmt.setObject(33, getEncadreRecherche(), Types.VARCHAR);
            stmt.setObject(34, getEncadreRechercheBis(), Types.VARCHAR);
            stmt.setObject(35, SqlDateConverter.toDate(getDateAlerte()), Types.DATE);
            stmt.setObject(36, getMessageAlerte(), Types.LONGVARCHAR);
            stmt.setObject(37, getDateCreation(), Types.TIMESTAMP);
            stmt.setObject(38, getDateProposition(), Types.TIMESTAMP);
            stmt.setObject(39, getDateValidation(), Types.TIMESTAMP);
            stmt.setObject(40, getDateModification(), Types.TIMESTAMP);
            stmt.setObject(41, getCodeRedacteur(), Types.VARCHAR);
            stmt.setObject(42, getCodeValidation(), Types.VARCHAR);
            stmt.setObject(43, getLangue(), Types.VARCHAR);
            stmt.setObject(44, getEtatObjet(), Types.VARCHAR);
            stmt.setObject(45, getNbHits(), Types.BIGINT);
            stmt.setObject(46, getDiffusionPublicVise(), Types.VARCHAR);
            stmt.setObject(47, getDiffusionModeRestriction(), Types.VARCHAR);
            stmt.setObject(48, getDiffusionPublicViseRestriction(), Types.VARCHAR);

            // The identifier is bound a second time for the where clause, so both bindings always
            // carry the same value.
            stmt.setObject(49, getIdDefaultstructure(), Types.BIGINT);

            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD update()", e);
        } finally {

            // On ferme le statement

            if (stmt != null) {
                stmt.close();
            }
        }
    }
}

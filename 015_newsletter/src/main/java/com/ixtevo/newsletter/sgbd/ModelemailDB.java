/*
 * Maps the MODELEMAIL table onto the ModelemailBean fields with plain JDBC. setCtx or setParam
 * must be called first: they supply the OMContext whose connection every statement uses, and the
 * schema prefix put before the table name. add, retrieve, update and delete each prepare, run and
 * close one statement keyed on ID_MODELE_MAIL. select and selectNoCount instead open a cursor in
 * _rs, which nextItem walks, copying each row into the fields through retrieveFromRS and closing
 * the cursor once it is exhausted. The column order of getSQLBaseQuery, retrieve and
 * retrieveFromRS must stay aligned.
 */
package com.ixtevo.newsletter.sgbd;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.newsletter.bean.ModelemailBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class ModelemailDB extends ModelemailBean
{
    private static final long serialVersionUID = -7719329595557505330L;
    /**
     * Schema prefix set by setParam; it is either empty or ends with a dot, and it is pasted
     * directly before MODELEMAIL in every statement.
     */
    protected transient String qualifier = null;
    /**
     * Shared statement slot; the single-row methods null it after closing, and the select methods
     * null it while the statement lives on behind _rs.
     */
    private transient PreparedStatement _stmt = null;
    /**
     * Open cursor left by select or selectNoCount and read by nextItem; closeCursor closes it and
     * resets it to null.
     */
    private transient ResultSet _rs = null;
    /**
     * Transient, like the other three JDBC fields, so none of them is serialized with the bean.
     */
    protected transient OMContext ctx = null;
    /**
     * Insertion d'un objet de type modelemail
     *
     * @throws Exception Erreur technique
     */
    public void add() throws Exception
    {
        ResultSet rs = null;
        try
        {
            // With Statement.RETURN_GENERATED_KEYS, getGeneratedKeys() below has the inserted key.
            _stmt = getConnection()
                    .prepareStatement(
                        " INSERT INTO " + qualifier +
                        "MODELEMAIL (ID_MODELE_MAIL "  + 
                        " , " + "  TYPE "  + 
                        " , " + "  ETAT "  + 
                        " , " + "  PUBLIC_INTERNE "  + 
                        " , " + "  NUMERO "  + 
                        " , " + "  INTITULE "  + 
                        " , " + "  CODE_RESPONSABLES "  + 
                        " , " + "  OBJET "  + 
                        " , " + "  CONTENU "  + 
                        " , " + "  PIED "  + 
                        " , " + "  CODE_RUBRIQUE "  + 
                        " , " + "  CODE_RATTACHEMENT "  + 
                        " , " + "  ID_BANDEAU_BAS "  + 
                        " , " + "  ID_BANDEAU_HAUT "  + 
                        " , " + "  DIFFUSION_PUBLIC_VISE "  + 
                        " , " + "  UTILISATEURS_VISES "  + 
                        " , " + "  FORMAT_ENVOI "  + 
                        " , " + "  ACTION_INSCRIPTION "  + 
                        " ) " +
                        " VALUES " +
                        "(" +
                         " ? " + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " , ?" + 
                         " ) "
                        , Statement.RETURN_GENERATED_KEYS);


            // The id is inserted as given, so a null id is sent as a BIGINT null rather than left
            // out.
            _stmt.setObject(1, getIdModelemail(), Types.BIGINT) ;
            _stmt.setObject(2, getType(), Types.VARCHAR) ;
            _stmt.setObject(3, getEtat(), Types.VARCHAR) ;
            _stmt.setObject(4, getPublicInterne(), Types.VARCHAR) ;
            _stmt.setObject(5, getNumero(), Types.VARCHAR) ;
            _stmt.setObject(6, getIntitule(), Types.VARCHAR) ;
            _stmt.setObject(7, getCodeResponsables(), Types.LONGVARCHAR) ;
            _stmt.setObject(8, getObjet(), Types.VARCHAR) ;
            _stmt.setObject(9, getContenu(), Types.LONGVARCHAR) ;
            _stmt.setObject(10, getPied(), Types.LONGVARCHAR) ;
            _stmt.setObject(11, getCodeRubrique(), Types.VARCHAR) ;
            _stmt.setObject(12, getCodeRattachement(), Types.VARCHAR) ;
            _stmt.setObject(13, getIdBandeauBas(), Types.BIGINT) ;
            _stmt.setObject(14, getIdBandeauHaut(), Types.BIGINT) ;
            _stmt.setObject(15, getDiffusionPublicVise(), Types.LONGVARCHAR) ;
            _stmt.setObject(16, getUtilisateursVises(), Types.LONGVARCHAR) ;
            _stmt.setObject(17, getFormatEnvoi(), Types.VARCHAR) ;
            _stmt.setObject(18, getActionInscription(), Types.VARCHAR) ;

            int rowsAffected = _stmt.executeUpdate() ;

            // These checks throw a plain Exception, which the SQLException catch below does not
            // catch, so they reach the caller unchanged.
            if (rowsAffected == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            if (rowsAffected > 1) {
                throw new Exception("METHOD_AFFCTD_MULTROWS");
            }
            rs = _stmt.getGeneratedKeys();
            rs.next();
            // The bean's id is overwritten with the first generated key, so after add it holds
            // whatever key the driver reports for the new row.
            setIdModelemail(rs.getLong(1)) ;


        }
        catch (SQLException exc)
        {
            // Only the SQLException text is kept in the message; the exception is not set as the
            // cause.
            throw new Exception("ERROR_IN_METHOD add() " + exc);
        }
        finally
        {
            // The generated-keys result set is closed first, then the statement, which is reset to
            // null for the next call.
            if (rs != null) rs.close();
            if (_stmt != null)
            {
                _stmt.close();
                _stmt=null;
            }
        }
    }

    /**
     * Suppression d'un objet de type modelemail
     *
     * @throws Exception Erreur technique
     */
    public void delete() throws Exception
    {
        try
        {
            _stmt = getConnection()
                    .prepareStatement(
                            "DELETE FROM " + qualifier +
                            "MODELEMAIL WHERE " + 
                            "             ID_MODELE_MAIL = ? "
                    );

            _stmt.setObject(1, getIdModelemail(), Types.BIGINT) ;

            // Deleting an id with no row ends in METHOD_AFFCTD_NOROWS instead of passing silently.
            int rowsAffected = _stmt.executeUpdate() ;

            if (rowsAffected == 0) {
               throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            if (rowsAffected > 1) {
               throw new Exception("METHOD_AFFCTD_MULTROWS");
            }
        }
        catch (SQLException exc)
        {
            throw new Exception("ERROR_IN_METHOD delete() " + exc);
        }
        finally
        {
            if (_stmt != null)
            {
                _stmt.close();
                _stmt=null;
            }
        }
    }

	/**
	 * ctx is null until setCtx or setParam runs, so any statement built before that fails here
	 * with a NullPointerException.
	 */
	private Connection getConnection(){
		return ctx.getConnection();
	}
    /**
     * Columns 1 to 18 here are read by position in retrieveFromRS, so adding or moving one means
     * changing both. The query ends with a space after the T1 alias, and select and selectNoCount
     * append their suffix, such as a WHERE on T1.CODE_RUBRIQUE, straight after it.
     */
    public String getSQLBaseQuery(){ return 
             "SELECT DISTINCT T1.ID_MODELE_MAIL " + 
            ",  T1.TYPE " + 
            ",  T1.ETAT " + 
            ",  T1.PUBLIC_INTERNE " + 
            ",  T1.NUMERO " + 
            ",  T1.INTITULE " + 
            ",  T1.CODE_RESPONSABLES " + 
            ",  T1.OBJET " + 
            ",  T1.CONTENU " + 
            ",  T1.PIED " + 
            ",  T1.CODE_RUBRIQUE " + 
            ",  T1.CODE_RATTACHEMENT " + 
            ",  T1.ID_BANDEAU_BAS " + 
            ",  T1.ID_BANDEAU_HAUT " + 
            ",  T1.DIFFUSION_PUBLIC_VISE " + 
            ",  T1.UTILISATEURS_VISES " + 
            ",  T1.FORMAT_ENVOI " + 
            ",  T1.ACTION_INSCRIPTION " + 
            "         " + 
            "         FROM " + qualifier + "MODELEMAIL T1 "  ;
        }

    /**
     * Synchronise l'objet d'accès aux données avec l'enregistrement courant de la table.
     *
     * @throws Exception Une exception.
     */
    public boolean nextItem() throws Exception
    {

        boolean res = false;
        try

        {
            // With no open cursor, _rs is null and the NullPointerException is rethrown below as
            // ERROR_IN_METHOD nextItem(). This also happens on a call made after a previous one
            // returned false, since that call closed the cursor.
            if (_rs.next())
            {
                // The row becomes the current state of the object; each nextItem call overwrites
                // all 18 fields.
                retrieveFromRS(_rs);
                res = true;
            }
            else
            {
                // Reaching the end of the rows closes the cursor and its statement at once, so a
                // full scan needs no explicit close.
                closeCursor();
            }
            return res;
        }
        catch (Exception e)
        {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e);
        }
    }

    private void closeCursor() throws SQLException
    {
        if (_rs == null) return;
        // The statement is fetched before the result set is closed, because JDBC's getStatement
        // may throw once the result set is closed.
        Statement st = _rs.getStatement();
        try
        {
            _rs.close();
        }
        finally
        {
            // Reset even if close() throws; the statement is closed with it.
            _rs = null;
            if (st != null) st.close();
        }
    }

    /**
     * Récupère dans un objet de type modelemail un enregistrement de la table
     *
     * @throws Exception Erreur technique
     */
    public void retrieve() throws Exception
    {
        ResultSet rs = null;
        try
        {
            _stmt = getConnection()
                    .prepareStatement(
                            "SELECT " + 
                            "            ID_MODELE_MAIL" + 
                            ",            TYPE" + 
                            ",            ETAT" + 
                            ",            PUBLIC_INTERNE" + 
                            ",            NUMERO" + 
                            ",            INTITULE" + 
                            ",            CODE_RESPONSABLES" + 
                            ",            OBJET" + 
                            ",            CONTENU" + 
                            ",            PIED" + 
                            ",            CODE_RUBRIQUE" + 
                            ",            CODE_RATTACHEMENT" + 
                            ",            ID_BANDEAU_BAS" + 
                            ",            ID_BANDEAU_HAUT" + 
                            ",            DIFFUSION_PUBLIC_VISE" + 
                            ",            UTILISATEURS_VISES" + 
                            ",            FORMAT_ENVOI" + 
                            ",            ACTION_INSCRIPTION " + 
                            "        FROM " + qualifier + "MODELEMAIL WHERE " + 
                            "             ID_MODELE_MAIL = ? "
                                );

            // A null id binds SQL NULL, and since = NULL matches no row, retrieve then throws
            // METHOD_NO_RESULTS.
            _stmt.setObject(1, getIdModelemail(), Types.BIGINT) ;

            rs = _stmt.executeQuery();

            // A missing row throws a plain Exception that passes unwrapped;
            // ServiceNewsletterBeanReference relies on this throw to skip templates that no longer
            // exist.
            if (!rs.next()) throw new Exception("retrieve  : " + "METHOD_NO_RESULTS");

            retrieveFromRS(rs);

        }
        catch (SQLException exc)
        {
            throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
        }
        finally
        {
            if (rs != null) rs.close();
            if (_stmt != null)
            {
                _stmt.close();
                _stmt=null;
            }
        }
    }

    /**
     * Récupère les données d'un enregistrement de la table *
     */
    private void retrieveFromRS(ResultSet _rs) throws Exception
    {
        try
        {
            // The parameter _rs hides the field of the same name, so this reads whichever result
            // set the caller passes: retrieve's local one or nextItem's cursor.
            setIdModelemail( new Long(_rs.getLong(1)));
            setType(_rs.getString(2));
            setEtat(_rs.getString(3));
            setPublicInterne(_rs.getString(4));
            setNumero(_rs.getString(5));
            setIntitule(_rs.getString(6));
            setCodeResponsables(_rs.getString(7));
            setObjet(_rs.getString(8));
            setContenu(_rs.getString(9));
            setPied(_rs.getString(10));
            setCodeRubrique(_rs.getString(11));
            setCodeRattachement(_rs.getString(12));
            // getLong gives 0 for SQL NULL, so a row whose ID_BANDEAU_BAS or ID_BANDEAU_HAUT is
            // NULL yields 0L here, never a null Long.
            setIdBandeauBas( new Long(_rs.getLong(13)));
            setIdBandeauHaut( new Long(_rs.getLong(14)));
            setDiffusionPublicVise(_rs.getString(15));
            setUtilisateursVises(_rs.getString(16));
            setFormatEnvoi(_rs.getString(17));
            setActionInscription(_rs.getString(18));
        }
        catch (SQLException exc)
        {
            throw new Exception("ERROR_IN_METHOD retrieveFromRS() " + exc);
        }
    }

        /**
        * Synchronise l'objet d'accès aux données avec les enregistrements de la table, sans les compter.
        *
        * @throws Exception Une exception.
        */
        public void selectNoCount(String sqlSuffix) throws Exception
        {
            try
            {
                // A null suffix queries the whole table; any suffix is pasted into the SQL text as
                // it is, so it must be valid SQL following the T1 alias.
                if (sqlSuffix == null) sqlSuffix = "";
                // Any earlier cursor is closed first, so only one cursor per object is open at a
                // time.
                closeCursor();
                _stmt = getConnection().prepareStatement(getSQLBaseQuery() + sqlSuffix);
                // The result set is kept in the field so nextItem can read it after this method
                // returns.
                _rs = _stmt.executeQuery();
            } catch (SQLException exc)
            {
                throw new Exception("SELECT_FAILED " + exc);
            } finally
            {
                // Clearing _stmt here does not close the statement; it stays open behind _rs until
                // closeCursor closes it.
                _stmt = null;
            }
        }
    public int select(String sqlSuffix) throws Exception
    {
        int count = 0;
        try
        {
            if (sqlSuffix == null) sqlSuffix = "";
            closeCursor();
            // The count uses the same suffix and T1 alias as the data query, but without DISTINCT.
            String query = "SELECT COUNT(*) " 
                + "  FROM " + qualifier + "MODELEMAIL T1 " + sqlSuffix;
            _stmt = getConnection()
                    .prepareStatement(query);
            _rs = _stmt.executeQuery();
            // COUNT(*) returns exactly one row, so the result of next() is not checked.
            _rs.next();
            count = _rs.getInt(1);
            // The count cursor and statement are closed before the data query replaces them in _rs
            // and _stmt.
            _rs.close();
            _stmt.close();
            query =  getSQLBaseQuery() + sqlSuffix;
                    _stmt = getConnection()
                    .prepareStatement(getSQLBaseQuery() + sqlSuffix);
            _rs = _stmt.executeQuery();
        } catch (SQLException exc)
        {
            throw new Exception("SELECT_FAILED " + exc);
        } finally
        {
            _stmt = null;
        }
        // The count is returned while the data cursor stays open for nextItem to read.
        return count;
    }

    /**
     * These setters assign the protected fields directly, with no conversion.
     */
    @Override
    public void setType( String _type) { 
        this.type = _type;
    }

    @Override
    public void setEtat( String _etat) { 
        this.etat = _etat;
    }

    @Override
    public void setPublicInterne( String _public_interne) { 
        this.public_interne = _public_interne;
    }

    @Override
    public void setNumero( String _numero) { 
        this.numero = _numero;
    }

    @Override
    public void setIntitule( String _intitule) { 
        this.intitule = _intitule;
    }

    @Override
    public void setCodeResponsables( String _codeResponsables) { 
        this.codeResponsables = _codeResponsables;
    }

    @Override
    public void setObjet( String _objet) { 
        this.objet = _objet;
    }

    @Override
    public void setContenu( String _contenu) { 
        this.contenu = _contenu;
    }

    @Override
    public void setPied( String _pied) { 
        this.pied = _pied;
    }

    @Override
    public void setCodeRubrique( String _codeRubrique) { 
        this.codeRubrique = _codeRubrique;
    }

    @Override
    public void setCodeRattachement( String _codeRattachement) { 
        this.codeRattachement = _codeRattachement;
    }

    @Override
    public void setIdBandeauBas( Long _idBandeauBas) { 
        this.idBandeauBas = _idBandeauBas;
    }

    @Override
    public void setIdBandeauHaut( Long _idBandeauHaut) { 
        this.idBandeauHaut = _idBandeauHaut;
    }

    @Override
    public void setDiffusionPublicVise( String _diffusionPublicVise) { 
        this.diffusionPublicVise = _diffusionPublicVise;
    }

    @Override
    public void setUtilisateursVises( String _utilisateursVises) { 
        this.utilisateursVises = _utilisateursVises;
    }

    @Override
    public void setFormatEnvoi( String _formatEnvoi) { 
        this.formatEnvoi = _formatEnvoi;
    }

    @Override
    public void setActionInscription( String _actionInscription) { 
        this.actionInscription = _actionInscription;
    }

    /**
     * For example, "" gives "", "SCHEMA" gives "SCHEMA.", and "SCHEMA." stays as it is. A null
     * qualifier throws a NullPointerException at equals.
     */
    public void setParam(OMContext _ctx, String _qualifier)

    {
        // le qualificatif de schéma se termine toujours par un point
        ctx = _ctx;
        qualifier = "";
        if (!(_qualifier.equals("")))
        {
            if (!(_qualifier.substring(_qualifier.length() - 1).equals(".")))
                qualifier = _qualifier + ".";
            else
                qualifier = _qualifier;
        }
    }

    @Override
    public String toString()
    {
        return toString(".");
    }

    /**
     * Joins the 18 fields in column order, each preceded by aSeparator, with null fields printing
     * as "null"; e.g. "|" with id 5 and type "A" gives "|5|A|...".
     */
    public String toString(String aSeparator)
    {
        return new String("" + aSeparator +
				getIdModelemail() +aSeparator+ 
															getType() +aSeparator+ 
															getEtat() +aSeparator+ 
															getPublicInterne() +aSeparator+ 
															getNumero() +aSeparator+ 
															getIntitule() +aSeparator+ 
															getCodeResponsables() +aSeparator+ 
															getObjet() +aSeparator+ 
															getContenu() +aSeparator+ 
															getPied() +aSeparator+ 
															getCodeRubrique() +aSeparator+ 
															getCodeRattachement() +aSeparator+ 
															getIdBandeauBas() +aSeparator+ 
															getIdBandeauHaut() +aSeparator+ 
															getDiffusionPublicVise() +aSeparator+ 
															getUtilisateursVises() +aSeparator+ 
															getFormatEnvoi() +aSeparator+ 
															getActionInscription());
    }

    /**
     * Modifie un enregistrement de la table avec les données de l'objet on retrouve l'enregistrement par sa clé primaire.
     *
     * @throws Exception Erreur technique
     */
    public void update() throws Exception
    {
        try
        {
            // ID_MODELE_MAIL is set to the same value the WHERE clause matches, so the key never
            // changes. Unlike add and delete, the affected-row count is not checked, so an id with
            // no row updates nothing and raises no error.
            _stmt = getConnection()
                    .prepareStatement(
                            "UPDATE " + qualifier + "MODELEMAIL SET " + 
                            "ID_MODELE_MAIL = ?, " + 
                            "TYPE = ?, " + 
                            "ETAT = ?, " + 
                            "PUBLIC_INTERNE = ?, " + 
                            "NUMERO = ?, " + 
                            "INTITULE = ?, " + 
                            "CODE_RESPONSABLES = ?, " + 
                            "OBJET = ?, " + 
                            "CONTENU = ?, " + 
                            "PIED = ?, " + 
                            "CODE_RUBRIQUE = ?, " + 
                            "CODE_RATTACHEMENT = ?, " + 
                            "ID_BANDEAU_BAS = ?, " + 
                            "ID_BANDEAU_HAUT = ?, " + 
                            "DIFFUSION_PUBLIC_VISE = ?, " + 
                            "UTILISATEURS_VISES = ?, " + 
                            "FORMAT_ENVOI = ?, " + 
                            "ACTION_INSCRIPTION = ? " + 
                            "         WHERE " + 
                            "             ID_MODELE_MAIL = ? "
                    );

            _stmt.setObject(1, getIdModelemail(), Types.BIGINT) ;
            _stmt.setObject(2, getType(), Types.VARCHAR) ;
            _stmt.setObject(3, getEtat(), Types.VARCHAR) ;
            _stmt.setObject(4, getPublicInterne(), Types.VARCHAR) ;
            _stmt.setObject(5, getNumero(), Types.VARCHAR) ;
            _stmt.setObject(6, getIntitule(), Types.VARCHAR) ;
            _stmt.setObject(7, getCodeResponsables(), Types.LONGVARCHAR) ;
            _stmt.setObject(8, getObjet(), Types.VARCHAR) ;
            _stmt.setObject(9, getContenu(), Types.LONGVARCHAR) ;
            _stmt.setObject(10, getPied(), Types.VARCHAR) ;
            _stmt.setObject(11, getCodeRubrique(), Types.VARCHAR) ;
            _stmt.setObject(12, getCodeRattachement(), Types.VARCHAR) ;
            _stmt.setObject(13, getIdBandeauBas(), Types.BIGINT) ;
            _stmt.setObject(14, getIdBandeauHaut(), Types.BIGINT) ;
            _stmt.setObject(15, getDiffusionPublicVise(), Types.LONGVARCHAR) ;
            _stmt.setObject(16, getUtilisateursVises(), Types.LONGVARCHAR) ;
            _stmt.setObject(17, getFormatEnvoi(), Types.VARCHAR) ;
            _stmt.setObject(18, getActionInscription(), Types.VARCHAR) ;
            _stmt.setObject(19, getIdModelemail(), Types.BIGINT) ;

            _stmt.executeUpdate();
        }
        catch (SQLException exc)
        {
            throw new Exception("ERROR_IN_METHOD update() " + exc);
        }
        finally
        {
            if (_stmt != null)
            {
                _stmt.close();
                _stmt=null;
            }
        }
    }

    public void setCtx(OMContext _ctx)
    {
        // An empty qualifier leaves the table name without a schema prefix.
        setParam(_ctx, "");
    }

    @Deprecated
    public Long getIdModeleMail()
    {
        return getIdModelemail();
    }

    @Deprecated
    public void setIdModeleMail(Long idModeleMail)
    {
        // Calls the parent setter directly, so any override of setIdModelemail in this class or
        // below it is bypassed.
        super.setIdModelemail(idModeleMail);
    }

}

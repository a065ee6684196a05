/*
 * Maps the FORMULAIRE table onto the bean it extends, using JDBC for insert, update, delete,
 * lookup by id and a cursor-style listing. Callers must set the context first through setCtx or
 * setParam, since every statement takes its connection from that context. select and selectNoCount
 * leave a result set open in _rs, and each nextItem call then loads the next row into this
 * object's own properties and closes the cursor once the rows run out. SQL errors are rethrown as
 * plain Exceptions that carry the method name and the error text.
 */
package com.ixtevo.formulaire.sgbd;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.formulaire.bean.FormulaireBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Classe FormulaireDB. Manipulation de la base relationnelle.<br/>
 * Table associée à notre Bean : FORMULAIRE.
 *
 */
 public class FormulaireDB extends FormulaireBean    {

    private static final long serialVersionUID = -8588517767701162308L;
    /**
     * Schema prefix added before FORMULAIRE in every statement: after setParam it is either empty
     * or ends with a dot, and it stays null until then.
     */
    protected transient String qualifier    = null;
    private   transient PreparedStatement _stmt    = null;
    /**
     * Open listing cursor kept between select and the last nextItem; each object can therefore run
     * only one listing at a time.
     */
    private   transient ResultSet _rs                       = null;

    // Variables membres
    protected transient OMContext ctx    = null;
    
    public FormulaireDB()    {
        super();
    }

    public String toString()    {
        return toString(".");
    }        //  toString()

    /**
     * Joins the seven columns in table order; with the default separator, id 5 and code F1 begin
     * as "5.F1.", and null fields print as "null".
     */
    public String toString(String aSeparator)    {
        String s = "";
        s += getIdFormulaire() + aSeparator;
        s += getCode() + aSeparator;
        s += getTitre() + aSeparator;
        s += getEnregistrementUnique() + aSeparator;
        s += getCodeRubrique() + aSeparator;
        s += getCodeRattachement() + aSeparator;
        s += getModele();
        return s;
    }  //  toString(String)


    // Routines d'acces a la base de donnees
    /**
    * Initialisation du contexte.
    */
    public void setParam(OMContext _ctx, String _qualifier)    {
        this.ctx    = _ctx;
        this.qualifier = "";
        // Example: "SCHEMA" becomes "SCHEMA.", "SCHEMA." is kept as is, and "" leaves the prefix
        // empty; a null qualifier throws a NullPointerException here.
        if    (!_qualifier.equals(""))    {
            if    (!_qualifier.substring(_qualifier.length()-1).equals("."))
                this.qualifier = _qualifier + ".";
            else
                this.qualifier = _qualifier;
        }   
    } // setParam(OMContext, String)   

    /**
    * Initialisation du contexte.
    */
    public void setCtx(OMContext _ctx)    {
        setParam(_ctx, "");
    } // setCtx(OMContext)  

    private Connection getConnection()    {
        return this.ctx.getConnection();
    }

    /**
     * Does nothing when no cursor is open. The statement is taken from the result set before the
     * set is closed, and the finally block clears _rs and closes that statement even if closing
     * the set throws.
     */
    private void closeCursor() throws SQLException    {
        if    (this._rs != null)    {
            Statement stmt = this._rs.getStatement();
            try    {
                this._rs.close();
            }    finally    {
                this._rs = null;
                if    (stmt != null)
                    stmt.close();
            }
        }
    }

    public void add() throws Exception    {
        ResultSet rs = null;
        try    {
            // RETURN_GENERATED_KEYS lets the key assigned by the database be read back, even
            // though ID_FORMULAIRE is also sent explicitly from the current value, which may be
            // null.
            this._stmt = this.getConnection().prepareStatement("insert into " + this.qualifier + "FORMULAIRE " + "(ID_FORMULAIRE , " + "CODE , " + "TITRE , " + "ENREGISTREMENT_UNIQUE , "   + "CODE_RUBRIQUE , " + "CODE_RATTACHEMENT , " + "MODELE) "   + "values (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            this._stmt.setObject(1, getIdFormulaire(), Types.BIGINT);
            this._stmt.setObject(2, getCode(), Types.VARCHAR);
            this._stmt.setObject(3, getTitre(), Types.VARCHAR);
            this._stmt.setObject(4, getEnregistrementUnique(), Types.VARCHAR);
            this._stmt.setObject(5, getCodeRubrique(), Types.VARCHAR);
            this._stmt.setObject(6, getCodeRattachement(), Types.VARCHAR);
            this._stmt.setObject(7, getModele(), Types.LONGVARCHAR);

            // Exactly one row must be inserted; zero or several rows throw an Exception that is
            // not wrapped, because the catch below handles only SQLException.
            int rowsAffected = this._stmt.executeUpdate();
            if (rowsAffected == 0)
                throw new Exception("METHOD_AFFCTD_NOROWS");
            if (rowsAffected > 1)
                throw new Exception("METHOD_AFFCTD_MULTROWS");
            rs = this._stmt.getGeneratedKeys();
            rs.next();
            // The first column of the generated-keys row replaces the id held by this object.
            setIdFormulaire(rs.getLong(1));
        }    catch (SQLException exc)    {
            // The SQLException is kept only as message text, not as the cause.
            throw new Exception("ERROR_IN_METHOD add() " + exc);
        }    finally    {
            if    (rs != null)    {
                rs.close();
            }
            
            if    (this._stmt != null)    {
                this._stmt.close();
                this._stmt = null;
            }
        }
    }   //  add()       

    /**
    * Destruction de la ligne en base.
    */
    public void delete() throws Exception    {
        try    {
            this._stmt = this.getConnection().prepareStatement(
                    "delete from " + this.qualifier + "FORMULAIRE " + "where ID_FORMULAIRE = ?");
                    // Deletes by the current id; as in add, anything other than exactly one
                    // deleted row throws.
                    this._stmt.setObject(1, getIdFormulaire(), Types.BIGINT);

            int rowsAffected = this._stmt.executeUpdate();
            if (rowsAffected == 0)
                throw new Exception("METHOD_AFFCTD_NOROWS");
            if (rowsAffected > 1)
                throw new Exception("METHOD_AFFCTD_MULTROWS");
        }    catch (SQLException exc)    {
            throw new Exception("ERROR_IN_METHOD delete() " + exc);
        }    finally    {
            if    (this._stmt != null)    {
                this._stmt.close();
                this._stmt = null;
            }   
        }
    } // delete() 



    /**
    * Retourne la requete SQL necessaire à la construction d'une liste d'élément.
    */
    public String getSQLBaseQuery()    {
        // select and selectNoCount append their suffix directly to this query, so a suffix may
        // refer to the alias T1.
        String query = "select distinct " + "T1.ID_FORMULAIRE, " + "T1.CODE, " + "T1.TITRE, " + "T1.ENREGISTREMENT_UNIQUE, " + "T1.CODE_RUBRIQUE, " + "T1.CODE_RATTACHEMENT, " + "T1.MODELE "   + "from " + this.qualifier + "FORMULAIRE T1 " ;
        return query;
    }

    /**
    * Passage à l'enregistrement suivant dans le resultset.
    */
    public boolean nextItem() throws Exception    {
        boolean res = false;
        try    {
            // If no select has been run, _rs is null; the resulting NullPointerException is caught
            // below and rethrown as a plain Exception.
            if (this._rs.next())    {
                retrieveFromRS(this._rs);
                res = true;
            }   else    {
                // Closing the cursor at the end lets the next select start clean; calling nextItem
                // again after that finds _rs null and throws.
                closeCursor();
            }

            return res;
        }    catch    (Exception e)    {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e);
        }
    }    // nextItem()



    /**
    * Selection de la ligne en base et initialisation de l'objet à partir du jeu
    * d'enregistrements.
    */
    public void retrieve() throws Exception    {
        ResultSet rs = null;
        try    {
            // Loads the row whose id matches the current id, and throws when there is none.
            this._stmt = this.getConnection().prepareStatement("select " + "T1.ID_FORMULAIRE, " + "T1.CODE, " + "T1.TITRE, " + "T1.ENREGISTREMENT_UNIQUE, " + "T1.CODE_RUBRIQUE, " + "T1.CODE_RATTACHEMENT, " + "T1.MODELE " + "from " + this.qualifier + "FORMULAIRE T1 " +
                "where T1.ID_FORMULAIRE = ?");
            this._stmt.setObject(1, getIdFormulaire(), Types.BIGINT);

            rs = this._stmt.executeQuery();
            if (!rs.next())    {
                throw new Exception("retrieve : METHOD_NO_RESULTS");
            }
            retrieveFromRS(rs);
        }    catch (SQLException exc)    {
            throw new Exception("ERROR_IN_METHOD retrieve() " + exc);
        }    finally    {
            if    (rs != null)    {
                rs.close();
            }
            
            if    (this._stmt != null)    {
                this._stmt.close();
                this._stmt = null;
            }
        }
    }    //  retrieve()


    private void retrieveFromRS(ResultSet _rs) throws Exception    {
        try    {
            // recuperation des donnees
            setIdFormulaire(new Long(_rs.getLong(1)));
            setCode(_rs.getString(2));
            setTitre(_rs.getString(3));
            setEnregistrementUnique(_rs.getString(4));
            setCodeRubrique(_rs.getString(5));
            setCodeRattachement(_rs.getString(6));
            setModele(_rs.getString(7));
        }    catch (SQLException exc)    {
            throw new Exception("ERROR_IN_METHOD retrieveFromRS() " + exc);
        }
    }    // retrieveFromRS()

    /**
    * Recherche de lignes en base suivant la clause d'interrogation.
    */
    public void selectNoCount(String sqlSuffix) throws Exception    {
        try    {
            // Drops any earlier listing before a new one is opened.
            closeCursor();
            if    (sqlSuffix == null)
                sqlSuffix = "";

            // creation de la requete
            String query = this.getSQLBaseQuery() + sqlSuffix;

            // lancement de la requete pour recuperer la liste des objets
            this._stmt = this.getConnection().prepareStatement(query);
            this._rs = this._stmt.executeQuery();
        }    catch (SQLException exc)    {
            throw new Exception("SELECT_FAILED " + exc);
        }    finally    {
            // The reference is cleared but the statement is not closed: it stays tied to _rs, and
            // closeCursor later closes it through getStatement.
            this._stmt = null;
        }            
    } // selectNoCount(String)
    
    /**
    * Recherche de lignes en base suivant la clause d'interrogation.
    */
    public int select(String sqlSuffix) throws Exception    {
        int count = 0;
        
        try    {
            closeCursor();
            if    (sqlSuffix == null)
                sqlSuffix = "";
                
            // creation de la requete
            String query = "select count(distinct T1.ID_FORMULAIRE) " + "from " + qualifier + "FORMULAIRE T1 " + sqlSuffix;

            // recuperation du nombre de nuplets
            this._stmt = this.getConnection().prepareStatement(query);
            this._rs = this._stmt.executeQuery();
            // The count query always returns one row; its cursor is closed before the listing
            // opens, so _rs ends up holding only the listing.
            this._rs.next();

           count = this._rs.getInt(1);
           closeCursor();

            // lancement de la requete pour recuperer la liste des objets
            this._stmt = this.getConnection().prepareStatement(this.getSQLBaseQuery() + sqlSuffix);

            this._rs = this._stmt.executeQuery();
        }    catch (SQLException exc)    {
            throw new Exception("SELECT_FAILED " + exc);
        }    finally    {
            this._stmt = null;
        }        

        // The number of distinct ids matching the suffix; the export service opens its content
        // loop only when this is above zero.
        return count;
    } // select(String)



    /**
    * Mise a jour de la base de donnees.
    */
    public void update() throws Exception    {
        try    {
            this._stmt = this.getConnection().prepareStatement(
                "update " + this.qualifier + "FORMULAIRE set " + "ID_FORMULAIRE = ?, " + "CODE = ?, " + "TITRE = ?, " + "ENREGISTREMENT_UNIQUE = ?, " + "CODE_RUBRIQUE = ?, " + "CODE_RATTACHEMENT = ?, " + "MODELE = ? " + "where ID_FORMULAIRE = ?");
            this._stmt.setObject(1, getIdFormulaire(), Types.BIGINT);
            this._stmt.setObject(2, getCode(), Types.VARCHAR);
            this._stmt.setObject(3, getTitre(), Types.VARCHAR);
            this._stmt.setObject(4, getEnregistrementUnique(), Types.VARCHAR);
            this._stmt.setObject(5, getCodeRubrique(), Types.VARCHAR);
            this._stmt.setObject(6, getCodeRattachement(), Types.VARCHAR);
            this._stmt.setObject(7, getModele(), Types.LONGVARCHAR);
            this._stmt.setObject(8, getIdFormulaire(), Types.BIGINT);

            this._stmt.executeUpdate();
        }    catch (SQLException exc)    {
            throw new Exception("ERROR_IN_METHOD update() " + exc);
        }    finally    {
            if    (this._stmt != null)    {
                this._stmt.close();
                this._stmt = null;
            }
        }
    }   // update()  
  
}  // class FormulaireDB

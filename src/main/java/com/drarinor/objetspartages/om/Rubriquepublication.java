/*
 * Reads one publication of a record into a section other than its own. init sets the inherited
 * identifier to 0 and both codes to empty, setCtx supplies the context, and retrieve loads the row
 * of the current identifier into the inherited fields. setCtx must come before retrieve, which
 * takes its connection from that context.
 */
package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.drarinor.objetspartages.bean.RubriquepublicationBean;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table RUBRIQUEPUBLICATION : la publication d'une fiche dans une rubrique autre
 * que la sienne.
 */
public class Rubriquepublication extends RubriquepublicationBean {

    private static final long serialVersionUID = 1L;

    private transient OMContext ctx = null;

    public void init() {
        setIdRubriquepublication(0L);
        setCodeFicheOrig("");
        setRubriqueDest("");
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Charge la publication de l'identifiant courant ; une exception si elle n'existe pas.
     */
    public void retrieve() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("select T1.CODE_FICHE_ORIG, T1.RUBRIQUE_DEST "
                + "from RUBRIQUEPUBLICATION T1 where T1.ID_RUBRIQUEPUBLICATION = ?")) {
            stmt.setObject(1, getIdRubriquepublication());
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) {
                    // A missing row is an error rather than blank fields. Being a plain Exception,
                    // it passes the SQLException catch below without being wrapped.
                    throw new Exception("retrieve : METHOD_NO_RESULTS");
                }
                setCodeFicheOrig(rs.getString(1));
                setRubriqueDest(rs.getString(2));
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieve()", e);
        }
    }
}

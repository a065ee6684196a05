package com.drarinor.objetspartages.om;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table ENCADRE : les encadrés (blocs de contenu placés à côté des pages), repérés
 * par un code unique, sans notion de langue.
 */
public class Encadre {

    private static final String REQUETE_BASE = "select T1.ID_ENCADRE, T1.CODE from ENCADRE T1 ";

    private transient OMContext ctx = null;

    /** Curseur ouvert par select et parcouru par nextItem. */
    private transient ResultSet rs = null;

    private Long idEncadre = null;

    private String code = null;

    public void init() {
        idEncadre = 0L;
        code = "";
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Ouvre le curseur des encadrés de la clause donnée telle quelle ("WHERE ...", null pour
     * tous), à parcourir par {@link #nextItem()}.
     *
     * @return le nombre d'encadrés sélectionnés
     */
    public int select(final String sqlSuffix) throws Exception {
        final String suffixe = StringUtils.defaultString(sqlSuffix);
        try {
            if (rs != null) {
                try {
                    rs.getStatement().close();
                } finally {
                    rs = null;
                }
            }
            rs = TableFiche.executer(ctx.getConnection(), REQUETE_BASE + suffixe);
            return TableFiche.compter(rs);
        } catch (SQLException e) {
            throw new Exception("SELECT_FAILED", e);
        }
    }

    /**
     * Passe à l'encadré suivant du curseur ouvert par {@link #select(String)}.
     *
     * @return false quand il n'y en a plus (le curseur est alors fermé)
     */
    public boolean nextItem() throws Exception {
        try {
            if (rs.next()) {
                idEncadre = rs.getLong(1);
                code = rs.getString(2);
                return true;
            }
            try {
                rs.getStatement().close();
            } finally {
                rs = null;
            }
            return false;
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD nextItem()", e);
        }
    }

    public Long getIdEncadre() {
        return idEncadre;
    }

    public String getCode() {
        return code;
    }
}

package com.quanetra.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.ParcoursBean;

/**
 * Un parcours d'une formation (table PARCOURS) : ses unités d'enseignement, "code,langue,semestre,
 * type,crédits" séparés par des points-virgules. Il est rattaché à la fiche formation par la
 * métadonnée de celle-ci (colonne ID_FICHE_PARENT) ; les parcours d'une formation se lisent par
 * selectByMeta ou selectParFormation, puis nextItem.
 */
public class Parcours extends ParcoursBean {

    private static final long serialVersionUID = -1935108384573305637L;

    private transient ResultSet rs = null;

    private transient OMContext ctx = null;

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void init() {
        setIdParcours(0L);
        setLibelle("");
        setType("");
        setListeUeup("");
        setCodeFormation("");
        setIncrement(0);
        setIdMeta(0L);
    }

    /**
     * Sélectionne les parcours de la fiche de cette métadonnée, dans l'ordre de leur création.
     *
     * @return le nombre de parcours
     */
    public int selectByMeta(final Long idMeta) throws Exception {
        try {
            final PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT ID_PARCOURS, LIBELLE, TYPE, LISTE_UEUP, "
                    + "CODE_FORMATION, INCREMENT, ID_FICHE_PARENT FROM PARCOURS WHERE ID_FICHE_PARENT = ? ORDER BY ID_PARCOURS",
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setObject(1, idMeta, Types.BIGINT);
            rs = stmt.executeQuery();
            final int nombre = TableFiche.compter(rs);
            if (nombre == 0) {
                // une sélection vide est fermée tout de suite : aucun nextItem ne viendra la lire
                nextItem();
            }
            return nombre;
        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc, exc);
        }
    }

    /**
     * Sélectionne les parcours de la formation (par sa métadonnée).
     *
     * @return vrai si elle en a
     */
    public boolean selectParFormation(final Formation formation) throws Exception {
        return selectByMeta(formation.getMeta().getIdMetatag()) > 0;
    }

    /**
     * Charge le parcours suivant de la sélection ; la sélection est fermée après le dernier.
     *
     * @return faux quand il n'y en a plus
     */
    public boolean nextItem() throws Exception {
        if (rs == null) {
            return false;
        }
        try {
            if (rs.next()) {
                setIdParcours(rs.getLong(1));
                setLibelle(rs.getString(2));
                setType(rs.getString(3));
                setListeUeup(rs.getString(4));
                setCodeFormation(rs.getString(5));
                setIncrement(rs.getInt(6));
                setIdMeta(rs.getLong(7));
                return true;
            }
            rs.getStatement().close();
            rs = null;
            return false;
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + exc, exc);
        }
    }
}

package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table RUBRIQUE : l'arbre des rubriques du site (une rubrique a un code unique,
 * un intitulé, sa rubrique mère et les groupes auxquels elle est réservée).
 */
public class Rubrique {

    private static final String REQUETE_BASE = "select T1.ID_RUBRIQUE, T1.CODE, T1.INTITULE, T1.GROUPES_DSI from RUBRIQUE T1 ";

    private transient OMContext ctx = null;

    /** Curseur ouvert par select et parcouru par nextItem. */
    private transient ResultSet rs = null;

    private Long idRubrique = null;

    public void init() {
        idRubrique = 0L;
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public Long getIdRubrique() {
        return idRubrique;
    }

    /**
     * Ouvre le curseur des rubriques de la clause donnée telle quelle ("WHERE ...", null pour
     * toutes), à parcourir par {@link #nextItem()}.
     *
     * @return le nombre de rubriques sélectionnées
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
     * Passe à la rubrique suivante du curseur ouvert par {@link #select(String)}.
     *
     * @return false quand il n'y en a plus (le curseur est alors fermé)
     */
    public boolean nextItem() throws Exception {
        try {
            if (rs.next()) {
                idRubrique = rs.getLong(1);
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

    /**
     * @return l'intitulé de la rubrique ; vide pour un code inconnu
     */
    public static String getIntitule(final String code) {
        return renvoyerItemRubrique(code).getIntitule();
    }

    /**
     * @return la rubrique du code ; une rubrique au code et à l'intitulé vides pour un code vide ou
     *         inconnu
     */
    public static InfosRubriques renvoyerItemRubrique(final String code) {
        if (StringUtils.isNotEmpty(code)) {
            final Collection<InfosRubriques> rubriques = lireRubriques("where T1.CODE = ?", code);
            if (!rubriques.isEmpty()) {
                return rubriques.iterator().next();
            }
        }
        return new InfosRubriques("", "", Collections.<String> emptyList());
    }

    /**
     * @return les rubriques filles de la rubrique, par intitulé
     */
    static Collection<InfosRubriques> renvoyerSousRubriques(final String code) {
        if (StringUtils.isEmpty(code)) {
            return Collections.emptyList();
        }
        return lireRubriques("where T1.CODE_RUBRIQUE_MERE = ? order by T1.INTITULE", code);
    }

    private static Collection<InfosRubriques> lireRubriques(final String condition, final String valeur) {
        final Collection<InfosRubriques> rubriques = new ArrayList<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_BASE + condition)) {
            stmt.setString(1, valeur);
            try (ResultSet rsRubriques = stmt.executeQuery()) {
                while (rsRubriques.next()) {
                    rubriques.add(new InfosRubriques(rsRubriques.getString(2), StringUtils.defaultString(rsRubriques.getString(3)),
                            Chaine.getVecteurPointsVirgules(rsRubriques.getString(4))));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Lecture des rubriques impossible", e);
        }
        return rubriques;
    }
}

package com.drarinor.objetspartages.om;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table SITE : les sites distants que le moteur de recherche indexe, avec l'URL de
 * départ, la profondeur de l'aspiration (-1 : sans limite) et les expressions régulières des URL
 * acceptées et refusées.
 */
public class Site implements Cloneable {

    private static final String REQUETE_BASE = "select T1.ID_SITE, T1.CODE, T1.LIBELLE, T1.URL, T1.NIVEAU_PROFONDEUR, T1.REG_EXP_ACCEPTE, "
            + "T1.REG_EXP_REFUSE from SITE T1 ";

    private transient OMContext ctx = null;

    /** Curseur ouvert par select et parcouru par nextItem. */
    private transient ResultSet rs = null;

    private Long idSite = null;

    private String code = null;

    private String libelle = null;

    private String url = null;

    private int niveauProfondeur = 0;

    private String regExpAccepte = null;

    private String regExpRefuse = null;

    public void init() {
        idSite = 0L;
        code = "";
        libelle = "";
        url = "";
        niveauProfondeur = 0;
        regExpAccepte = "";
        regExpRefuse = "";
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Ouvre le curseur des sites de la clause donnée telle quelle ("WHERE ...", vide pour tous), à
     * parcourir par {@link #nextItem()}.
     *
     * @return le nombre de sites sélectionnés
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
     * Passe au site suivant du curseur ouvert par {@link #select(String)}.
     *
     * @return false quand il n'y en a plus (le curseur est alors fermé)
     */
    public boolean nextItem() throws Exception {
        try {
            if (rs.next()) {
                idSite = rs.getLong(1);
                code = StringUtils.defaultString(rs.getString(2));
                libelle = StringUtils.defaultString(rs.getString(3));
                url = StringUtils.defaultString(rs.getString(4));
                niveauProfondeur = rs.getInt(5);
                regExpAccepte = StringUtils.defaultString(rs.getString(6));
                regExpRefuse = StringUtils.defaultString(rs.getString(7));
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
     * @return une copie des valeurs du site courant, sans le curseur
     */
    @Override
    public Site clone() {
        try {
            final Site copie = (Site) super.clone();
            copie.rs = null;
            return copie;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Long getIdSite() {
        return idSite;
    }

    public String getCode() {
        return code;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return la profondeur de l'aspiration depuis l'URL de départ ; -1 pour aucune limite
     */
    public int getNiveauProfondeur() {
        return niveauProfondeur;
    }

    /**
     * @return l'expression régulière des URL à suivre ; vide pour toutes
     */
    public String getRegExpAccepte() {
        return regExpAccepte;
    }

    /**
     * @return l'expression régulière des URL à ne pas suivre ; vide pour aucune
     */
    public String getRegExpRefuse() {
        return regExpRefuse;
    }

    /**
     * @return le dossier de l'index du site : sitesdistants/&lt;code du site&gt; sous le dossier des
     *         données (réglage data.path)
     */
    public File getRepertoireIndexation() {
        return new File(PropertyHelper.getCoreProperty("data.path") + File.separator + "sitesdistants", code);
    }
}

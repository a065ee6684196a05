package com.drarinor.objetspartages.om;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table MEDIA. Le fichier d'un média de la médiathèque est rangé sous le dossier
 * medias du dossier des données (réglage data.path), à son chemin (URL), et servi à l'adresse
 * /medias/&lt;chemin&gt; (réglage système media.url-pattern) ; un média distant a pour URL une
 * adresse absolue.
 */
public class Media extends MediaBean {

    private static final long serialVersionUID = 1L;

    /** Les colonnes d'un média, sur l'alias M, dans l'ordre que lit {@link #lireColonnes(ResultSet, int)}. */
    static final String COLONNES = "M.ID_MEDIA, M.TITRE, M.LEGENDE, M.TYPE_RESSOURCE, M.TYPE_MEDIA, M.URL, M.URL_VIGNETTE, M.SOURCE, "
            + "M.FORMAT, M.POIDS, M.IS_MUTUALISE, M.DATE_CREATION";

    private static final Pattern URL_ABSOLUE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*");

    private static final String TYPE_PHOTO = "photo";

    private transient OMContext ctx = null;

    public void init() {
        setIdMedia(0L);
        setTitre("");
        setLegende("");
        setTypeRessource("");
        setTypeMedia("");
        setUrl("");
        setUrlVignette("");
        setSource("");
        setFormat("");
        setPoids(0);
        setIsMutualise("0");
        setDateCreation(null);
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Charge le média de l'identifiant courant ; une exception s'il n'existe pas.
     */
    public void retrieve() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("select " + COLONNES + " from MEDIA M where M.ID_MEDIA = ?")) {
            stmt.setObject(1, getIdMedia(), Types.BIGINT);
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) {
                    throw new Exception("retrieve : METHOD_NO_RESULTS");
                }
                lireColonnes(rs, 1);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieve()", e);
        }
    }

    /**
     * Enregistre le média comme une nouvelle ligne, qui reçoit un nouvel identifiant ; sans date de
     * création, la date du jour.
     */
    public void add() throws Exception {
        if (getDateCreation() == null) {
            setDateCreation(new Date());
        }
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("insert into MEDIA (TITRE, LEGENDE, TYPE_RESSOURCE, TYPE_MEDIA, URL, "
                + "URL_VIGNETTE, SOURCE, FORMAT, POIDS, IS_MUTUALISE, DATE_CREATION) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            stmt.setString(1, getTitre());
            stmt.setString(2, getLegende());
            stmt.setString(3, getTypeRessource());
            stmt.setString(4, getTypeMedia());
            stmt.setString(5, getUrl());
            stmt.setString(6, getUrlVignette());
            stmt.setString(7, getSource());
            stmt.setString(8, getFormat());
            stmt.setObject(9, getPoids(), Types.INTEGER);
            stmt.setString(10, getIsMutualise());
            stmt.setTimestamp(11, new Timestamp(getDateCreation().getTime()));
            stmt.executeUpdate();
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                rs.next();
                setIdMedia(rs.getLong(1));
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add()", e);
        }
    }

    /**
     * Renseigne le média à partir des colonnes {@link #COLONNES} lues à partir de la colonne
     * donnée ; des valeurs vides pour un média absent (jointure externe).
     */
    void lireColonnes(final ResultSet rs, final int premiere) throws SQLException {
        setIdMedia(rs.getLong(premiere));
        setTitre(StringUtils.defaultString(rs.getString(premiere + 1)));
        setLegende(StringUtils.defaultString(rs.getString(premiere + 2)));
        setTypeRessource(StringUtils.defaultString(rs.getString(premiere + 3)));
        setTypeMedia(StringUtils.defaultString(rs.getString(premiere + 4)));
        setUrl(StringUtils.defaultString(rs.getString(premiere + 5)));
        setUrlVignette(StringUtils.defaultString(rs.getString(premiere + 6)));
        setSource(StringUtils.defaultString(rs.getString(premiere + 7)));
        setFormat(StringUtils.defaultString(rs.getString(premiere + 8)));
        setPoids(rs.getInt(premiere + 9));
        setIsMutualise(StringUtils.defaultIfEmpty(rs.getString(premiere + 10), "0"));
        final Timestamp creation = rs.getTimestamp(premiere + 11);
        setDateCreation(creation != null ? new Date(creation.getTime()) : null);
    }

    /**
     * @return true pour un fichier de la médiathèque, false pour un média distant (URL absolue)
     */
    public boolean isLocal() {
        return !URL_ABSOLUE.matcher(StringUtils.defaultString(getUrl())).matches();
    }

    /**
     * @return le chemin du fichier sur le disque ; vide pour un média distant
     */
    public String getPathAbsolu() {
        return isLocal() ? getPathMediatheque() + File.separator + getUrl() : "";
    }

    /**
     * @return le chemin de la vignette sur le disque ; vide sans vignette
     */
    public String getPathVignetteAbsolu() {
        return StringUtils.isNotEmpty(getUrlVignette()) ? getPathMediatheque() + File.separator + getUrlVignette() : "";
    }

    /**
     * @return l'adresse du média depuis la racine du site ("/medias/&lt;chemin&gt;"), ou son URL
     *         absolue pour un média distant
     */
    public String getUrlAbsolue() {
        if (!isLocal()) {
            return getUrl();
        }
        final String prefixe = StringUtils.removeEnd(System.getProperty("media.url-pattern", "/medias/*"), "*");
        return StringUtils.removeEnd(prefixe, "/") + "/" + StringUtils.removeStart(getUrl(), "/");
    }

    private static String getPathMediatheque() {
        return PropertyHelper.getCoreProperty("data.path") + File.separator + "medias";
    }

    /**
     * @return le média de l'identifiant ; un média vide pour un identifiant nul ou inconnu
     */
    public static Media getMedia(final Long idMedia) throws Exception {
        final Media media = new Media();
        media.init();
        if (idMedia != null && idMedia != 0L) {
            try (ContexteDao ctx = new ContexteDao();
                    PreparedStatement stmt = ctx.getConnection().prepareStatement("select " + COLONNES + " from MEDIA M where M.ID_MEDIA = ?")) {
                stmt.setLong(1, idMedia);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (rs.next()) {
                        media.lireColonnes(rs, 1);
                    }
                }
            }
        }
        return media;
    }

    /**
     * @param typePhoto le type des photos (ex. "0103" bandeaux, "0003" plans d'accès)
     * @return les photos de ce type : identifiant du média → titre
     */
    public static Hashtable<String, String> getListePhotoParType(final OMContext ctx, final String typePhoto) throws Exception {
        final Hashtable<String, String> photos = new Hashtable<>();
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "select M.ID_MEDIA, M.TITRE from MEDIA M where M.TYPE_RESSOURCE = ? and M.TYPE_MEDIA = ?")) {
            stmt.setString(1, TYPE_PHOTO);
            stmt.setString(2, typePhoto);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    photos.put(String.valueOf(rs.getLong(1)), StringUtils.defaultString(rs.getString(2)));
                }
            }
        }
        return photos;
    }
}

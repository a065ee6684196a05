package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import com.drarinor.objetspartages.bean.RessourceBean;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Accesseur à la table RESSOURCE : les fichiers joints aux contenus. Le code parent d'un fichier
 * dit à quoi il est joint : "&lt;id de la fiche&gt;,TYPE=&lt;code objet&gt;" pour le fichier unique
 * (photo) d'une fiche, "&lt;id de la fiche&gt;,TYPE=FICHIER_&lt;code objet&gt;" pour sa liste de
 * fichiers, "&lt;id&gt;,TYPE=NEWSLETTER" pour ceux d'un modèle de lettre. Le fichier lui-même est
 * un média (table MEDIA), lu avec la ressource.
 */
public class Ressource extends RessourceBean {

    private static final long serialVersionUID = 1L;

    /** Ressource déposée, pas encore enregistrée avec son contenu. */
    private static final String ETAT_DEPOSE = "0";

    /** Ressource enregistrée avec son contenu. */
    private static final String ETAT_ENREGISTRE = "1";

    private static final String REQUETE_BASE = "select R.ID_RESSOURCE, R.ID_MEDIA, R.CODE_PARENT, R.ETAT, " + Media.COLONNES
            + " from RESSOURCE R left join MEDIA M on M.ID_MEDIA = R.ID_MEDIA ";

    private transient OMContext ctx = null;

    private Media media = null;

    public void init() {
        setIdRessource(0L);
        setIdMedia(0L);
        setCodeParent("");
        setEtat(ETAT_DEPOSE);
        media = new Media();
        media.init();
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Charge la ressource de l'identifiant courant et son média ; une exception si elle n'existe
     * pas.
     */
    public void retrieve() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_BASE + "where R.ID_RESSOURCE = ?")) {
            stmt.setObject(1, getIdRessource(), Types.BIGINT);
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) {
                    throw new Exception("retrieve : METHOD_NO_RESULTS");
                }
                lire(rs);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieve()", e);
        }
    }

    /**
     * Enregistre la ressource comme une nouvelle ligne, qui reçoit un nouvel identifiant.
     */
    public void add() throws Exception {
        setIdRessource(inserer(ctx, getIdMedia(), getCodeParent(), getEtat()));
    }

    private void lire(final ResultSet rs) throws SQLException {
        setIdRessource(rs.getLong(1));
        setIdMedia(rs.getLong(2));
        setCodeParent(StringUtils.defaultString(rs.getString(3)));
        setEtat(StringUtils.defaultString(rs.getString(4)));
        media = new Media();
        media.lireColonnes(rs, 5);
    }

    /**
     * @return le média du fichier ; un média vide si la ressource n'en a pas
     */
    public Media getMedia() {
        return media;
    }

    /**
     * @return le média du fichier, une photo pour le fichier unique d'une fiche
     */
    public Media getPhoto() {
        return media;
    }

    /**
     * @return l'adresse du média depuis la racine du site, ou son URL absolue
     */
    public String getUrlPhoto() {
        return media.getUrlAbsolue();
    }

    public String getTitre() {
        return media.getTitre();
    }

    /**
     * @return le titre du média, à défaut le nom du fichier déposé
     */
    public String getLibelle() {
        return StringUtils.defaultIfEmpty(media.getTitre(), media.getSource());
    }

    public String getLegende() {
        return media.getLegende();
    }

    public String getSource() {
        return media.getSource();
    }

    public String getFormat() {
        return media.getFormat();
    }

    /**
     * @return le poids du fichier, en kilo-octets
     */
    public int getPoids() {
        return media.getPoids() != null ? media.getPoids() : 0;
    }

    public Date getDateCreation() {
        return media.getDateCreation();
    }

    /**
     * @return le type du média : "photo", "fichier"...
     */
    public String getTypeRessource() {
        return media.getTypeRessource();
    }

    /**
     * @return le chemin du fichier sur le disque ; vide pour un média distant
     */
    public String getPathAbsolu() {
        return media.getPathAbsolu();
    }

    /**
     * @return le fichier unique (la photo) de la fiche, null si elle n'en a pas
     */
    public static Ressource getFichier(final FicheUniv fiche) throws Exception {
        final Vector<Ressource> fichiers = getListeFichier(fiche.getIdFiche() + ",TYPE=" + ReferentielObjets.getCodeObjet(fiche));
        return fichiers.isEmpty() ? null : fichiers.firstElement();
    }

    /**
     * @return la liste des fichiers joints à la fiche, dans l'ordre de leur dépôt
     */
    public static Vector<Ressource> getListeFichier(final FicheUniv fiche) throws Exception {
        return getListeFichier(fiche.getIdFiche() + ",TYPE=FICHIER_" + ReferentielObjets.getCodeObjet(fiche));
    }

    /**
     * @return les fichiers enregistrés de ce code parent, dans l'ordre de leur dépôt
     */
    public static Vector<Ressource> getListeFichier(final String codeParent) throws Exception {
        final Vector<Ressource> fichiers = new Vector<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement(REQUETE_BASE
                        + "where R.CODE_PARENT = ? and R.ETAT = ? order by R.ID_RESSOURCE")) {
            stmt.setString(1, codeParent);
            stmt.setString(2, ETAT_ENREGISTRE);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    final Ressource ressource = new Ressource();
                    ressource.lire(rs);
                    fichiers.add(ressource);
                }
            }
        }
        return fichiers;
    }

    /**
     * Retire tous les fichiers joints à ce code parent (les médias restent dans la médiathèque).
     */
    public static void supprimerFichier(final String codeParent) throws Exception {
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement("delete from RESSOURCE where CODE_PARENT = ?")) {
            stmt.setString(1, codeParent);
            stmt.executeUpdate();
        }
    }

    /**
     * Enregistre la liste des fichiers joints à un code parent telle que l'écran de saisie la
     * montre. Chaque entrée de la liste ("|" entre les entrées) commence par l'identifiant de la
     * ressource ("id;source;format;légende;date;poids") ; le fichier que l'écran vient d'ajouter
     * s'écrit de même. Chaque ressource listée est jointe au code parent et enregistrée, ou, en
     * duplication, copiée vers le code parent (l'original reste à sa place) ; les fichiers du code
     * parent absents de la liste lui sont retirés.
     */
    public static void synchroniserListeFichier(final OMContext ctx, final String codeParent, final String totalFichiers, final String fichier,
            final boolean duplication) throws Exception {
        final Set<Long> listees = new LinkedHashSet<>();
        listees.addAll(lireIdentifiants(totalFichiers));
        listees.addAll(lireIdentifiants(fichier));
        final List<Long> gardees = new ArrayList<>();
        for (Long idRessource : listees) {
            final Ressource ressource = new Ressource();
            ressource.init();
            ressource.setCtx(ctx);
            ressource.setIdRessource(idRessource);
            try {
                ressource.retrieve();
            } catch (Exception e) {
                if (e.getCause() instanceof SQLException) {
                    throw e;
                }
                // ressource disparue depuis l'affichage de l'écran : rien à joindre
                continue;
            }
            if (duplication) {
                gardees.add(inserer(ctx, ressource.getIdMedia(), codeParent, ETAT_ENREGISTRE));
            } else {
                try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                        "update RESSOURCE set CODE_PARENT = ?, ETAT = ? where ID_RESSOURCE = ?")) {
                    stmt.setString(1, codeParent);
                    stmt.setString(2, ETAT_ENREGISTRE);
                    stmt.setLong(3, idRessource);
                    stmt.executeUpdate();
                }
                gardees.add(idRessource);
            }
        }
        final StringBuilder suppression = new StringBuilder("delete from RESSOURCE where CODE_PARENT = ?");
        if (!gardees.isEmpty()) {
            suppression.append(" and ID_RESSOURCE not in (").append(StringUtils.repeat("?", ", ", gardees.size())).append(")");
        }
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(suppression.toString())) {
            stmt.setString(1, codeParent);
            for (int i = 0; i < gardees.size(); i++) {
                stmt.setLong(i + 2, gardees.get(i));
            }
            stmt.executeUpdate();
        }
    }

    /**
     * @return les identifiants en tête des entrées "id;..." séparées par "|" (les entrées sans
     *         identifiant numérique sont ignorées)
     */
    private static List<Long> lireIdentifiants(final String entrees) {
        final List<Long> ids = new ArrayList<>();
        for (String entree : StringUtils.split(StringUtils.defaultString(entrees), '|')) {
            final String id = StringUtils.trim(StringUtils.substringBefore(entree, ";"));
            if (NumberUtils.isDigits(id)) {
                ids.add(Long.valueOf(id));
            }
        }
        return ids;
    }

    private static Long inserer(final OMContext ctx, final Long idMedia, final String codeParent, final String etat) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("insert into RESSOURCE (ID_MEDIA, CODE_PARENT, ETAT) values (?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            stmt.setObject(1, idMedia, Types.BIGINT);
            stmt.setString(2, codeParent);
            stmt.setString(3, etat);
            stmt.executeUpdate();
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                rs.next();
                return rs.getLong(1);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add()", e);
        }
    }
}

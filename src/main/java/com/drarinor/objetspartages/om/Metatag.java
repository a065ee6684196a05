/*
 * Maps one METATAG row onto the fields inherited from MetatagBean, using the connection of the
 * context passed to setCtx. synchroniser copies a FicheUniv's current values into those fields and
 * addHistorique appends to the history text, after which add or update writes them. retrieve, and
 * select or selectNoCount followed by nextItem, read rows back through lire. Writing relies on
 * COLONNES_ECRITES matching renseignerParametres, and reading on COLONNES matching lire, so each
 * pair must stay aligned. At most one cursor is open per object, held in rs.
 */
package com.drarinor.objetspartages.om;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.bean.MetatagBean;
import com.jaldavex.jtf.database.OMContext;

/**
 * Les métadonnées d'une fiche (table METATAG, alias META dans les requêtes) : une ligne par fiche,
 * repérée par son code objet et son identifiant. Comme les classes *DB, l'objet tient une ligne à la
 * fois, ou un curseur ouvert entre select() et nextItem().
 */
public class Metatag extends MetatagBean implements Cloneable {

    private static final long serialVersionUID = -2716839350414926125L;

    /** Action de l'historique : la fiche a été supprimée. */
    public static final String HISTORIQUE_SUPPRESSION = "SUPPRESSION";

    /**
     * Twenty-five columns: ID_METATAG first, then the 24 of COLONNES_ECRITES in the same order.
     * lire reads them by position 1 to 25, so both must change together.
     */
    private static final String COLONNES = "META.ID_METATAG, META.META_ID_FICHE, META.META_CODE_OBJET, META.META_CODE, "
            + "META.META_LIBELLE_FICHE, META.META_CODE_RATTACHEMENT, META.META_CODE_RUBRIQUE, META.META_LANGUE, "
            + "META.META_ETAT_OBJET, META.META_CODE_REDACTEUR, META.META_CODE_VALIDATION, META.META_DATE_CREATION, "
            + "META.META_DATE_PROPOSITION, META.META_DATE_VALIDATION, META.META_DATE_MODIFICATION, "
            + "META.META_DATE_MISE_EN_LIGNE, META.META_DATE_SUPPRESSION, META.META_DIFFUSION_PUBLIC_VISE, "
            + "META.META_DIFFUSION_MODE_RESTRICTION, META.META_DIFFUSION_PUBLIC_VISE_RESTRICTION, META.META_FORUM, "
            + "META.META_FORUM_ANO, META.META_SOURCE_IMPORT, META.META_IN_TREE, META.META_HISTORIQUE";

    /** Colonnes écrites par add() et update(), dans l'ordre de {@link #renseignerParametres}. */
    private static final String[] COLONNES_ECRITES = { "META_ID_FICHE", "META_CODE_OBJET", "META_CODE", "META_LIBELLE_FICHE",
            "META_CODE_RATTACHEMENT", "META_CODE_RUBRIQUE", "META_LANGUE", "META_ETAT_OBJET", "META_CODE_REDACTEUR",
            "META_CODE_VALIDATION", "META_DATE_CREATION", "META_DATE_PROPOSITION", "META_DATE_VALIDATION",
            "META_DATE_MODIFICATION", "META_DATE_MISE_EN_LIGNE", "META_DATE_SUPPRESSION", "META_DIFFUSION_PUBLIC_VISE",
            "META_DIFFUSION_MODE_RESTRICTION", "META_DIFFUSION_PUBLIC_VISE_RESTRICTION", "META_FORUM", "META_FORUM_ANO",
            "META_SOURCE_IMPORT", "META_IN_TREE", "META_HISTORIQUE" };

    /**
     * Must be set by setCtx before any database method, since every one of them takes its
     * connection from it.
     */
    private transient OMContext ctx;

    /**
     * Cursor of the current selection, null when none is open. Its Statement is reached through
     * getStatement when closing, since no separate field holds it.
     */
    private transient ResultSet rs;

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    public Long getIdMetatag() {
        return getId();
    }

    public void setIdMetatag(final Long idMetatag) {
        setId(idMetatag);
    }

    /**
     * Remet la métadonnée à vide : identifiants à 0, textes vides, dates au 1er janvier 1970 (date
     * non saisie), fiche dans l'arborescence.
     */
    public void init() {
        setIdMetatag(0L);
        setMetaIdFiche(0L);
        setMetaCodeObjet("");
        setMetaCode("");
        setMetaLibelleFiche("");
        setMetaCodeRattachement("");
        setMetaCodeRubrique("");
        setMetaLangue("");
        setMetaEtatObjet("");
        setMetaCodeRedacteur("");
        setMetaCodeValidation("");
        // synchroniser treats a publication date of 0, as set here, like null. A freshly
        // initialised record therefore gets its publication date on its first sync while online.
        setMetaDateCreation(new Date(0));
        setMetaDateProposition(new Date(0));
        setMetaDateValidation(new Date(0));
        setMetaDateModification(new Date(0));
        setMetaDateMiseEnLigne(new Date(0));
        setMetaDateSuppression(new Date(0));
        setMetaDiffusionPublicVise("");
        setMetaDiffusionModeRestriction("");
        setMetaDiffusionPublicViseRestriction("");
        setMetaForum("");
        setMetaForumAno("");
        setMetaSourceImport("");
        setMetaInTree("1");
        setMetaHistorique("");
    }

    /**
     * Recopie dans la métadonnée l'état courant de la fiche : type, identifiant, code, libellé,
     * rattachement, rubrique, langue, état, auteurs, dates et diffusion. La date de mise en ligne
     * est posée au premier passage en ligne et gardée ensuite.
     *
     * @param fiche la fiche, déjà enregistrée (son identifiant est connu)
     * @param majDateModification vrai si la modification est datée de maintenant, faux pour garder
     *        la date de modification de la fiche
     */
    public void synchroniser(final FicheUniv fiche, final boolean majDateModification) {
        // The object code comes from ReferentielObjets given the item. The other values are copied
        // as the item holds them, nulls included.
        setMetaCodeObjet(ReferentielObjets.getCodeObjet(fiche));
        setMetaIdFiche(fiche.getIdFiche());
        setMetaCode(fiche.getCode());
        setMetaLibelleFiche(fiche.getLibelleAffichable());
        setMetaCodeRattachement(fiche.getCodeRattachement());
        setMetaCodeRubrique(fiche.getCodeRubrique());
        setMetaLangue(fiche.getLangue());
        setMetaEtatObjet(fiche.getEtatObjet());
        setMetaCodeRedacteur(fiche.getCodeRedacteur());
        setMetaCodeValidation(fiche.getCodeValidation());
        setMetaDateCreation(fiche.getDateCreation());
        setMetaDateProposition(fiche.getDateProposition());
        setMetaDateValidation(fiche.getDateValidation());
        // One instant serves both the modification date and a first publication date, so the two
        // are equal when set by the same call.
        final Date maintenant = new Date(System.currentTimeMillis());
        setMetaDateModification(majDateModification ? maintenant : fiche.getDateModification());
        // Only the online state with no publication date yet sets the date. An item already dated
        // keeps its first date, even after going offline and back.
        if (EtatFiche.EN_LIGNE.getEtat().equals(fiche.getEtatObjet())
                && (getMetaDateMiseEnLigne() == null || getMetaDateMiseEnLigne().getTime() == 0)) {
            setMetaDateMiseEnLigne(maintenant);
        }
        // For items without selective diffusion, the three diffusion fields keep their previous
        // values from a load or from init.
        if (fiche instanceof DiffusionSelective) {
            final DiffusionSelective diffusion = (DiffusionSelective) fiche;
            setMetaDiffusionPublicVise(diffusion.getDiffusionPublicVise());
            setMetaDiffusionModeRestriction(diffusion.getDiffusionModeRestriction());
            setMetaDiffusionPublicViseRestriction(diffusion.getDiffusionPublicViseRestriction());
        }
    }

    /**
     * Ajoute une entrée "[action/aaaaMMjjHHmmss/utilisateur/état]" à l'historique, les entrées étant
     * séparées par ";".
     */
    public void addHistorique(final String action, final String codeUtilisateur, final String etat) {
        // The timestamp has 14 digits, in the JVM's default time zone. A null user or state
        // becomes empty, giving for example "[SUPPRESSION/<14 digits>//]".
        final String entree = "[" + action + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + "/"
                + StringUtils.defaultString(codeUtilisateur) + "/" + StringUtils.defaultString(etat) + "]";
        // The first entry stands alone and later ones follow a ";". For example, "[A/…/u/1]"
        // becomes "[A/…/u/1];[B/…/u/2]".
        setMetaHistorique(StringUtils.isEmpty(getMetaHistorique()) ? entree : getMetaHistorique() + ";" + entree);
    }

    /**
     * Insère la ligne ; l'identifiant devient celui que la base a généré.
     */
    public void add() throws Exception {
        // Lists the 24 column names and as many "?" placeholders joined by ", ". Their positions
        // are filled by renseignerParametres in the same order.
        final String sql = "INSERT INTO METATAG (" + String.join(", ", COLONNES_ECRITES) + ") VALUES ("
                + StringUtils.repeat("?", ", ", COLONNES_ECRITES.length) + ")";
        try (PreparedStatement stmt = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            renseignerParametres(stmt);
            stmt.executeUpdate();
            try (ResultSet cles = stmt.getGeneratedKeys()) {
                cles.next();
                // The first generated key becomes the identifier, so update and delete can target
                // this row afterwards.
                setIdMetatag(cles.getLong(1));
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add() " + e, e);
        }
    }

    public void update() throws Exception {
        // join puts " = ?, " between the names and the final " = ?" closes the list:
        // "META_ID_FICHE = ?, …, META_HISTORIQUE = ?". That makes 24 parameters, with the WHERE
        // parameter at 25.
        final String sql = "UPDATE METATAG SET " + String.join(" = ?, ", COLONNES_ECRITES) + " = ? WHERE ID_METATAG = ?";
        try (PreparedStatement stmt = getConnection().prepareStatement(sql)) {
            renseignerParametres(stmt);
            // Position 25, right after the 24 written columns.
            stmt.setObject(COLONNES_ECRITES.length + 1, getIdMetatag(), Types.BIGINT);
            // No row has this ID_METATAG. The Exception is not a SQLException, so it reaches the
            // caller without the wrapping message.
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD update() " + e, e);
        }
    }

    public void delete() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("DELETE FROM METATAG WHERE ID_METATAG = ?")) {
            stmt.setObject(1, getIdMetatag(), Types.BIGINT);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD delete() " + e, e);
        }
    }

    /**
     * Charge la ligne de l'identifiant courant.
     */
    public void retrieve() throws Exception {
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT " + COLONNES + " FROM METATAG META WHERE META.ID_METATAG = ?")) {
            stmt.setObject(1, getIdMetatag(), Types.BIGINT);
            try (ResultSet resultat = stmt.executeQuery()) {
                // An unknown identifier raises METHOD_NO_RESULTS before lire runs, so the fields
                // keep their previous values.
                if (!resultat.next()) {
                    throw new Exception("retrieve : METHOD_NO_RESULTS");
                }
                lire(resultat);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieve() " + e, e);
        }
    }

    /**
     * Sélectionne les lignes de la clause donnée (" WHERE …", " ORDER BY …", alias META), à parcourir
     * par {@link #nextItem()}.
     *
     * @return le nombre de lignes
     */
    public int select(final String sqlSuffix) throws Exception {
        try {
            // Any cursor left by an earlier selection is closed first.
            fermerCurseur();
            // A scrollable cursor lets the count jump to the last row. The statement stays open
            // with rs and is closed by fermerCurseur, or by nextItem after the last row.
            final PreparedStatement stmt = getConnection().prepareStatement(requete(sqlSuffix), ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery();
            rs.last();
            // The row number of the last row is the count, so 3 rows give 3. With no rows, last()
            // finds none and getRow() returns 0.
            final int count = rs.getRow();
            // Rewinds, so the first nextItem reads row 1.
            rs.beforeFirst();
            return count;
        } catch (SQLException e) {
            throw new Exception("SELECT_FAILED " + e, e);
        }
    }

    /**
     * Comme {@link #select(String)}, sans compter les lignes.
     */
    public void selectNoCount(final String sqlSuffix) throws Exception {
        try {
            fermerCurseur();
            // Forward-only cursor, with no counting pass over the rows.
            rs = getConnection().prepareStatement(requete(sqlSuffix)).executeQuery();
        } catch (SQLException e) {
            throw new Exception("SELECT_FAILED " + e, e);
        }
    }

    private void fermerCurseur() {
        if (rs != null) {
            try {
                // The statement is fetched before rs.close(), because JDBC methods on a closed
                // result set throw. Close errors are ignored and rs is cleared either way.
                final Statement stmt = rs.getStatement();
                rs.close();
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                // le curseur précédent n'est plus utilisable
            }
            rs = null;
        }
    }

    private static String requete(final String sqlSuffix) {
        return "SELECT " + COLONNES + " FROM METATAG META " + StringUtils.defaultString(sqlSuffix);
    }

    /**
     * Passe à la ligne suivante de la sélection ; le curseur et son statement sont fermés après la
     * dernière.
     */
    public boolean nextItem() throws Exception {
        try {
            // Call only after select or selectNoCount, and stop at the first false. rs is then
            // null and is used here without a check.
            if (rs.next()) {
                lire(rs);
                return true;
            }
            // After the last row the result set and its statement are released, leaving the object
            // ready for a new selection.
            final Statement stmt = rs.getStatement();
            rs.close();
            rs = null;
            if (stmt != null) {
                stmt.close();
            }
            return false;
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e, e);
        }
    }

    /**
     * Delegates to the inherited clone, made public so callers can copy a record.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private void renseignerParametres(final PreparedStatement stmt) throws SQLException {
        // Positions 1 to 24 follow COLONNES_ECRITES, and the last call binds 24 without
        // incrementing. update places its identifier at 25.
        int i = 1;
        stmt.setObject(i++, getMetaIdFiche(), Types.BIGINT);
        stmt.setString(i++, getMetaCodeObjet());
        stmt.setString(i++, getMetaCode());
        stmt.setString(i++, getMetaLibelleFiche());
        stmt.setString(i++, getMetaCodeRattachement());
        stmt.setString(i++, getMetaCodeRubrique());
        stmt.setString(i++, getMetaLangue());
        stmt.setString(i++, getMetaEtatObjet());
        stmt.setString(i++, getMetaCodeRedacteur());
        stmt.setString(i++, getMetaCodeValidation());
        // Dates are sent as timestamps, so the time of day is kept. The epoch dates from init are
        // written as that instant, not as NULL.
        stmt.setTimestamp(i++, horodatage(getMetaDateCreation()));
        stmt.setTimestamp(i++, horodatage(getMetaDateProposition()));
        stmt.setTimestamp(i++, horodatage(getMetaDateValidation()));
        stmt.setTimestamp(i++, horodatage(getMetaDateModification()));
        stmt.setTimestamp(i++, horodatage(getMetaDateMiseEnLigne()));
        stmt.setTimestamp(i++, horodatage(getMetaDateSuppression()));
        stmt.setString(i++, getMetaDiffusionPublicVise());
        stmt.setString(i++, getMetaDiffusionModeRestriction());
        stmt.setString(i++, getMetaDiffusionPublicViseRestriction());
        stmt.setString(i++, getMetaForum());
        stmt.setString(i++, getMetaForumAno());
        stmt.setString(i++, getMetaSourceImport());
        stmt.setString(i++, getMetaInTree());
        stmt.setString(i, getMetaHistorique());
    }

    /**
     * Null stays null; otherwise the timestamp carries the same milliseconds.
     */
    private static Timestamp horodatage(final java.util.Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * Converts to the java.sql.Date the bean setters take, keeping the timestamp's milliseconds. A
     * NULL column gives null rather than the epoch date init uses.
     */
    private static Date date(final Timestamp horodatage) {
        return horodatage == null ? null : new Date(horodatage.getTime());
    }

    /**
     * Reads positions 1 to 25 in COLONNES order. Text is passed as read, so a NULL column yields a
     * null field rather than the empty string init sets.
     */
    private void lire(final ResultSet resultat) throws SQLException {
        int i = 1;
        setIdMetatag(resultat.getLong(i++));
        setMetaIdFiche(resultat.getLong(i++));
        setMetaCodeObjet(resultat.getString(i++));
        setMetaCode(resultat.getString(i++));
        setMetaLibelleFiche(resultat.getString(i++));
        setMetaCodeRattachement(resultat.getString(i++));
        setMetaCodeRubrique(resultat.getString(i++));
        setMetaLangue(resultat.getString(i++));
        setMetaEtatObjet(resultat.getString(i++));
        setMetaCodeRedacteur(resultat.getString(i++));
        setMetaCodeValidation(resultat.getString(i++));
        setMetaDateCreation(date(resultat.getTimestamp(i++)));
        setMetaDateProposition(date(resultat.getTimestamp(i++)));
        setMetaDateValidation(date(resultat.getTimestamp(i++)));
        setMetaDateModification(date(resultat.getTimestamp(i++)));
        setMetaDateMiseEnLigne(date(resultat.getTimestamp(i++)));
        setMetaDateSuppression(date(resultat.getTimestamp(i++)));
        setMetaDiffusionPublicVise(resultat.getString(i++));
        setMetaDiffusionModeRestriction(resultat.getString(i++));
        setMetaDiffusionPublicViseRestriction(resultat.getString(i++));
        setMetaForum(resultat.getString(i++));
        setMetaForumAno(resultat.getString(i++));
        setMetaSourceImport(resultat.getString(i++));
        setMetaInTree(resultat.getString(i++));
        setMetaHistorique(resultat.getString(i));
    }
}

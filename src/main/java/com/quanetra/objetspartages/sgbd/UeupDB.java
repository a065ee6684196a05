package com.quanetra.objetspartages.sgbd;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.UeupBean;

/**
 * Accès à la table UEUP pour les champs du bean : ajout, mise à jour, suppression et lecture par
 * l'identifiant, sélection par un suffixe SQL (select, selectNoCount) parcourue par nextItem.
 */
public class UeupDB extends UeupBean {

    private static final long serialVersionUID = 6201873396264217459L;

    /** Les colonnes hors identifiant, dans l'ordre où elles sont liées et lues. */
    private static final String COLONNES = "LIBELLE_COURT, LIBELLE_LONG, CREDIT_ECTS, SEMESTRE, TYPE, NATURE, NB_MAXI_ACHOIX, " +
            "NB_MINI_ACHOIX, DISCIPLINES, CODE_RATTACHEMENT_AUTRES, VILLE, A_DISTANCE, MIXTE_DISTANCE, " +
            "CODE_RESPONSABLES, COMPLEMENTS_RESPONSABLE, COORDONNEES, VOLUME_HORAIRE_TOTAL, " +
            "VOLUME_HORAIRE_CM, VOLUME_HORAIRE_TD, VOLUME_HORAIRE_TP, VOLUME_HORAIRE_PROJET, " +
            "VOLUME_HORAIRE_STAGE, VOLUME_HORAIRE_DS, VOLUME_HORAIRE_FORMATION_DISTANCE, " +
            "VOLUME_HORAIRE_PRESENTIEL, PREREQUIS, CODE_UEUPS_REQUISES, OBJECTIFS, CALENDRIER, CONTENU, " +
            "CODE_UEUPFILS, CODE_COURS, BIBLIOGRAPHIE, CONTROLE_CONNAISSANCES, DOMAINES, DOMAINE_ERASMUS, " +
            "GRADE, TYPE_DIPLOME, LANGUES_ENSEIGNEMENT, COMPLEMENTS, RATTACHEMENT_BANDEAU, CODE, " +
            "CODE_RUBRIQUE, CODE_RATTACHEMENT, META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, " +
            "CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, MESSAGE_ALERTE, " +
            "DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, CODE_REDACTEUR, " +
            "CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, " +
            "DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION";

    private static final String SELECT = "SELECT DISTINCT T1.ID_UEUP, T1." + COLONNES.replace(", ", ", T1.") + " FROM UEUP T1 ";

    /** La sélection en cours, lue par nextItem. */
    private transient ResultSet rs = null;

    protected transient OMContext ctx = null;

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Insère la ligne ; son identifiant devient celui que la base a généré.
     */
    public void add() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("INSERT INTO UEUP (" + COLONNES + ") VALUES ("
                + StringUtils.repeat("?", ", ", StringUtils.countMatches(COLONNES, ',') + 1) + ")", Statement.RETURN_GENERATED_KEYS)) {
            lierColonnes(stmt);
            stmt.executeUpdate();
            try (ResultSet cles = stmt.getGeneratedKeys()) {
                cles.next();
                setIdUeup(cles.getLong(1));
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD add() " + exc, exc);
        }
    }

    public void update() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("UPDATE UEUP SET " + COLONNES.replace(",", " = ?,")
                + " = ? WHERE ID_UEUP = ?")) {
            stmt.setObject(lierColonnes(stmt), getIdUeup(), Types.BIGINT);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD update() " + exc, exc);
        }
    }

    public void delete() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM UEUP WHERE ID_UEUP = ?")) {
            stmt.setObject(1, getIdUeup(), Types.BIGINT);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD delete() " + exc, exc);
        }
    }

    /**
     * Charge la ligne de l'identifiant courant.
     */
    public void retrieve() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(SELECT + "WHERE T1.ID_UEUP = ?")) {
            stmt.setObject(1, getIdUeup(), Types.BIGINT);
            try (ResultSet resultat = stmt.executeQuery()) {
                if (!resultat.next()) {
                    throw new Exception("retrieve : METHOD_NO_RESULTS");
                }
                lireColonnes(resultat);
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD retrieve() " + exc, exc);
        }
    }

    /**
     * Sélectionne les lignes du suffixe donné (jointures, WHERE, ORDER BY, LIMIT sur l'alias T1), à
     * parcourir par nextItem.
     *
     * @return le nombre de lignes
     */
    public int select(final String sqlSuffix) throws Exception {
        try {
            rs = ctx.getConnection().prepareStatement(SELECT + StringUtils.defaultString(sqlSuffix), ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY).executeQuery();
            rs.last();
            final int count = rs.getRow();
            rs.beforeFirst();
            return count;
        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc, exc);
        }
    }

    /**
     * Comme select, sans compter les lignes.
     */
    public void selectNoCount(final String sqlSuffix) throws Exception {
        try {
            rs = ctx.getConnection().prepareStatement(SELECT + StringUtils.defaultString(sqlSuffix)).executeQuery();
        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc, exc);
        }
    }

    /**
     * Charge la ligne suivante de la sélection ; la sélection est fermée après la dernière.
     *
     * @return faux quand il n'y a plus de ligne
     */
    public boolean nextItem() throws Exception {
        if (rs == null) {
            return false;
        }
        try {
            if (rs.next()) {
                lireColonnes(rs);
                return true;
            }
            rs.getStatement().close();
            rs = null;
            return false;
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + exc, exc);
        }
    }

    /**
     * @return l'indice du paramètre qui suit les colonnes
     */
    private int lierColonnes(final PreparedStatement stmt) throws SQLException {
        int i = 1;
        stmt.setString(i++, getLibelleCourt());
        stmt.setString(i++, getLibelleLong());
        stmt.setString(i++, getCreditEcts());
        stmt.setString(i++, getSemestre());
        stmt.setString(i++, getType());
        stmt.setString(i++, getNature());
        stmt.setString(i++, getNbMaxiAchoix());
        stmt.setString(i++, getNbMiniAchoix());
        stmt.setString(i++, getDisciplines());
        stmt.setString(i++, getCodeRattachementAutres());
        stmt.setString(i++, getVille());
        stmt.setString(i++, getADistance());
        stmt.setString(i++, getMixteDistance());
        stmt.setString(i++, getCodeResponsables());
        stmt.setString(i++, getComplementsResponsable());
        stmt.setString(i++, getCoordonnees());
        stmt.setString(i++, getVolumeHoraireTotal());
        stmt.setString(i++, getVolumeHoraireCm());
        stmt.setString(i++, getVolumeHoraireTd());
        stmt.setString(i++, getVolumeHoraireTp());
        stmt.setString(i++, getVolumeHoraireProjet());
        stmt.setString(i++, getVolumeHoraireStage());
        stmt.setString(i++, getVolumeHoraireDs());
        stmt.setString(i++, getVolumeHoraireFormationDistance());
        stmt.setString(i++, getVolumeHorairePresentiel());
        stmt.setString(i++, getPrerequis());
        stmt.setString(i++, getCodeUeupsRequises());
        stmt.setString(i++, getObjectifs());
        stmt.setString(i++, getCalendrier());
        stmt.setString(i++, getContenu());
        stmt.setString(i++, getCodeUeupfils());
        stmt.setString(i++, getCodeCours());
        stmt.setString(i++, getBibliographie());
        stmt.setString(i++, getControleConnaissances());
        stmt.setString(i++, getDomaines());
        stmt.setString(i++, getDomaineErasmus());
        stmt.setString(i++, getGrade());
        stmt.setString(i++, getTypeDiplome());
        stmt.setString(i++, getLanguesEnseignement());
        stmt.setString(i++, getComplements());
        stmt.setString(i++, getRattachementBandeau());
        stmt.setString(i++, getCode());
        stmt.setString(i++, getCodeRubrique());
        stmt.setString(i++, getCodeRattachement());
        stmt.setString(i++, getMetaKeywords());
        stmt.setString(i++, getMetaDescription());
        stmt.setString(i++, getTitreEncadre());
        stmt.setString(i++, getContenuEncadre());
        stmt.setString(i++, getEncadreRecherche());
        stmt.setString(i++, getEncadreRechercheBis());
        stmt.setDate(i++, getDateAlerte());
        stmt.setString(i++, getMessageAlerte());
        stmt.setObject(i++, getDateCreation(), Types.TIMESTAMP);
        stmt.setObject(i++, getDateProposition(), Types.TIMESTAMP);
        stmt.setObject(i++, getDateValidation(), Types.TIMESTAMP);
        stmt.setObject(i++, getDateModification(), Types.TIMESTAMP);
        stmt.setString(i++, getCodeRedacteur());
        stmt.setString(i++, getCodeValidation());
        stmt.setString(i++, getLangue());
        stmt.setString(i++, getEtatObjet());
        stmt.setObject(i++, getNbHits(), Types.BIGINT);
        stmt.setString(i++, getDiffusionPublicVise());
        stmt.setString(i++, getDiffusionModeRestriction());
        stmt.setString(i++, getDiffusionPublicViseRestriction());
        return i;
    }

    private void lireColonnes(final ResultSet rs) throws SQLException {
        setIdUeup(rs.getLong(1));
        setLibelleCourt(rs.getString(2));
        setLibelleLong(rs.getString(3));
        setCreditEcts(rs.getString(4));
        setSemestre(rs.getString(5));
        setType(rs.getString(6));
        setNature(rs.getString(7));
        setNbMaxiAchoix(rs.getString(8));
        setNbMiniAchoix(rs.getString(9));
        setDisciplines(rs.getString(10));
        setCodeRattachementAutres(rs.getString(11));
        setVille(rs.getString(12));
        setADistance(rs.getString(13));
        setMixteDistance(rs.getString(14));
        setCodeResponsables(rs.getString(15));
        setComplementsResponsable(rs.getString(16));
        setCoordonnees(rs.getString(17));
        setVolumeHoraireTotal(rs.getString(18));
        setVolumeHoraireCm(rs.getString(19));
        setVolumeHoraireTd(rs.getString(20));
        setVolumeHoraireTp(rs.getString(21));
        setVolumeHoraireProjet(rs.getString(22));
        setVolumeHoraireStage(rs.getString(23));
        setVolumeHoraireDs(rs.getString(24));
        setVolumeHoraireFormationDistance(rs.getString(25));
        setVolumeHorairePresentiel(rs.getString(26));
        setPrerequis(rs.getString(27));
        setCodeUeupsRequises(rs.getString(28));
        setObjectifs(rs.getString(29));
        setCalendrier(rs.getString(30));
        setContenu(rs.getString(31));
        setCodeUeupfils(rs.getString(32));
        setCodeCours(rs.getString(33));
        setBibliographie(rs.getString(34));
        setControleConnaissances(rs.getString(35));
        setDomaines(rs.getString(36));
        setDomaineErasmus(rs.getString(37));
        setGrade(rs.getString(38));
        setTypeDiplome(rs.getString(39));
        setLanguesEnseignement(rs.getString(40));
        setComplements(rs.getString(41));
        setRattachementBandeau(rs.getString(42));
        setCode(rs.getString(43));
        setCodeRubrique(rs.getString(44));
        setCodeRattachement(rs.getString(45));
        setMetaKeywords(rs.getString(46));
        setMetaDescription(rs.getString(47));
        setTitreEncadre(rs.getString(48));
        setContenuEncadre(rs.getString(49));
        setEncadreRecherche(rs.getString(50));
        setEncadreRechercheBis(rs.getString(51));
        setDateAlerte(rs.getDate(52));
        setMessageAlerte(rs.getString(53));
        setDateCreation(date(rs.getTimestamp(54)));
        setDateProposition(date(rs.getTimestamp(55)));
        setDateValidation(date(rs.getTimestamp(56)));
        setDateModification(date(rs.getTimestamp(57)));
        setCodeRedacteur(rs.getString(58));
        setCodeValidation(rs.getString(59));
        setLangue(rs.getString(60));
        setEtatObjet(rs.getString(61));
        setNbHits(rs.getLong(62));
        setDiffusionPublicVise(rs.getString(63));
        setDiffusionModeRestriction(rs.getString(64));
        setDiffusionPublicViseRestriction(rs.getString(65));
    }

    private static Date date(final Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }
}

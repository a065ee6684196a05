package com.quanetra.objetspartages.om;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.CoursBean;

/**
 * Un cours de l'offre de formation (table COURS), que les unités d'enseignement désignent par son
 * code dans leur liste de cours ; lu par sélection (selectNoCount puis nextItem) ou par son code.
 */
public class Cours extends CoursBean {

    private static final long serialVersionUID = 5460398297006235613L;

    private static final String COLONNES = "LIBELLE_COURT, LIBELLE_LONG, CREDIT_ECTS, DISCIPLINE, CODE_RATTACHEMENT_AUTRES, " +
            "CODE_RESPONSABLE, COMPLEMENTS_RESPONSABLE, COORDONNEES, VOLUME_HORAIRE_CM, VOLUME_HORAIRE_TD, " +
            "VOLUME_HORAIRE_TP, VOLUME_HORAIRE_PROJET, VOLUME_HORAIRE_STAGE, VOLUME_HORAIRE_DS, COEF_TP, " +
            "COEF_DS, OBJECTIFS, CALENDRIER, CONTENU, BIBLIOGRAPHIE, CONTROLE_CONNAISSANCES, COMPLEMENTS, " +
            "RATTACHEMENT_BANDEAU, CODE, CODE_RUBRIQUE, CODE_RATTACHEMENT, META_KEYWORDS, META_DESCRIPTION, " +
            "TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, " +
            "MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, " +
            "CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, " +
            "DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION";

    private transient ResultSet rs = null;

    private transient OMContext ctx = null;

    /**
     * Le cours de ce code : en ligne dans cette langue, sinon de tout état dans cette langue, sinon
     * en ligne dans une autre langue.
     *
     * @return le cours, ou null si le code est vide ou qu'aucun cours n'a ce code
     */
    public static Cours getFicheCours(final String code, final String langue) throws Exception {
        if (StringUtils.isBlank(code)) {
            return null;
        }
        final String enLigne = EtatFiche.EN_LIGNE.toString();
        final Cours cours = new Cours();
        try (ContexteDao ctx = new ContexteDao()) {
            cours.setCtx(ctx);
            for (String[] critere : new String[][] { { langue, enLigne }, { langue, "" }, { "", enLigne } }) {
                cours.selectNoCount(ConditionHelper.whereCodeLangueEtat(code, critere[0], critere[1]).formaterSQL());
                if (cours.nextItem()) {
                    return cours;
                }
            }
        }
        return null;
    }

    /**
     * Les libellés des cours de ces codes ("code" ou "code,langue", séparés par des points-virgules),
     * séparés de même ; "-" pour un code inconnu.
     */
    public static String getLibelleAffichable(final String codes, final String langue) throws Exception {
        final List<String> libelles = new ArrayList<>();
        for (String code : Chaine.getVecteurPointsVirgules(codes)) {
            final Cours cours = getFicheCours(StringUtils.substringBefore(code, ","), langue);
            libelles.add(cours == null ? "-" : StringUtils.defaultIfEmpty(cours.getLibelleLong(), "-"));
        }
        return String.join(";", libelles);
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Sélectionne les cours du suffixe donné (WHERE, ORDER BY sur l'alias T1), à parcourir par
     * nextItem.
     */
    public void selectNoCount(final String sqlSuffix) throws Exception {
        try {
            rs = ctx.getConnection().prepareStatement("SELECT T1.ID_COURS, T1." + COLONNES.replace(", ", ", T1.") + " FROM COURS T1 "
                    + StringUtils.defaultString(sqlSuffix)).executeQuery();
        } catch (SQLException exc) {
            throw new Exception("SELECT_FAILED " + exc, exc);
        }
    }

    /**
     * Charge le cours suivant de la sélection ; la sélection est fermée après le dernier.
     *
     * @return faux quand il n'y en a plus
     */
    public boolean nextItem() throws Exception {
        if (rs == null) {
            return false;
        }
        try {
            if (rs.next()) {
                lireColonnes();
                return true;
            }
            rs.getStatement().close();
            rs = null;
            return false;
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + exc, exc);
        }
    }

    private void lireColonnes() throws SQLException {
        setIdCours(rs.getLong(1));
        setLibelleCourt(rs.getString(2));
        setLibelleLong(rs.getString(3));
        setCreditEcts(rs.getString(4));
        setDiscipline(rs.getString(5));
        setCodeRattachementAutres(rs.getString(6));
        setCodeResponsable(rs.getString(7));
        setComplementsResponsable(rs.getString(8));
        setCoordonnees(rs.getString(9));
        setVolumeHoraireCm(rs.getString(10));
        setVolumeHoraireTd(rs.getString(11));
        setVolumeHoraireTp(rs.getString(12));
        setVolumeHoraireProjet(rs.getString(13));
        setVolumeHoraireStage(rs.getString(14));
        setVolumeHoraireDs(rs.getString(15));
        setCoefTp(rs.getString(16));
        setCoefDs(rs.getString(17));
        setObjectifs(rs.getString(18));
        setCalendrier(rs.getString(19));
        setContenu(rs.getString(20));
        setBibliographie(rs.getString(21));
        setControleConnaissances(rs.getString(22));
        setComplements(rs.getString(23));
        setRattachementBandeau(rs.getString(24));
        setCode(rs.getString(25));
        setCodeRubrique(rs.getString(26));
        setCodeRattachement(rs.getString(27));
        setMetaKeywords(rs.getString(28));
        setMetaDescription(rs.getString(29));
        setTitreEncadre(rs.getString(30));
        setContenuEncadre(rs.getString(31));
        setEncadreRecherche(rs.getString(32));
        setEncadreRechercheBis(rs.getString(33));
        setDateAlerte(rs.getDate(34));
        setMessageAlerte(rs.getString(35));
        setDateCreation(date(rs.getTimestamp(36)));
        setDateProposition(date(rs.getTimestamp(37)));
        setDateValidation(date(rs.getTimestamp(38)));
        setDateModification(date(rs.getTimestamp(39)));
        setCodeRedacteur(rs.getString(40));
        setCodeValidation(rs.getString(41));
        setLangue(rs.getString(42));
        setEtatObjet(rs.getString(43));
        setNbHits(rs.getLong(44));
        setDiffusionPublicVise(rs.getString(45));
        setDiffusionModeRestriction(rs.getString(46));
        setDiffusionPublicViseRestriction(rs.getString(47));
    }

    private static Date date(final Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }
}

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
import com.quanetra.objetspartages.bean.FormationBean;

/**
 * Accès à la table FORMATION pour les champs du bean : ajout, mise à jour, suppression et lecture par
 * l'identifiant, sélection par un suffixe SQL (select, selectNoCount) parcourue par nextItem.
 */
public class FormationDB extends FormationBean {

    private static final long serialVersionUID = -2934771025519383171L;

    /** Les colonnes hors identifiant, dans l'ordre où elles sont liées et lues. */
    private static final String COLONNES = "LIBELLE_COURT, LIBELLE_LONG, FORMATION_LMD, CODE_SISE, CYCLE, GRADE, TYPE_DIPLOME, " +
            "DOMAINE_FORMATION_ETABLISSEMENT, DISCIPLINE, MENTION, SPECIALITE, CODE_RATTACHEMENT_AUTRES, " +
            "VILLE, AUTRES_ETABLISSEMENTS, DIPLOME, NATURE_FORMATION, FORMATION_INITIALE, " +
            "FORMATION_CONTINUE, URL_FORMATION_CONTINUE, COMPLEMENTS_FORMATION_CONTINUE, " +
            "FORMATION_ALTERNANCE, URL_FORMATION_ALTERNANCE, COMPLEMENTS_FORMATION_ALTERNANCE, " +
            "FORMATION_APPRENTISSAGE, URL_FORMATION_APPRENTISSAGE, COMPLEMENTS_FORMATION_APPRENTISSAGE, " +
            "MODALITES_FORMATION_DISTANCE, URL_FORMATION_DISTANCE, MIXTE_DISTANCE, " +
            "COMPLEMENTS_FORMATION_DISTANCE, CODE_RESPONSABLES, COMPLEMENTS_RESPONSABLES, DUREE_ETUDES, " +
            "RESUME, DESCRIPTION, SPECIFICITES, LABORATOIRES_PARTENAIRES, ETABLISSEMENTS_PARTENAIRES, " +
            "ENTREPRISES_PARTENAIRES, ECHANGES_INTERNATIONAUX, DOMAINE_ERASMUS, LANGUES_ENSEIGNEMENT, " +
            "NIVEAU_RECRUTEMENT, FORMATIONS_REQUISES, CODE_FORMATIONS_REQUISES, CODE_UEUPS_REQUISES, " +
            "CONDITIONS_ADMISSION, INSCRIPTION, TARIF, CONTACTS, CODE_RESPONSABLES_SCOLARITE, " +
            "COMPLEMENTS_RESPONSABLES_SCOLARITE, CODE_RESPONSABLES_FORMATION_CONTINUE, " +
            "COMPLEMENTS_RESPONSABLES_FORMATION_CONTINUE, PROGRAMME, CONTROLE_CONNAISSANCES, JURY_EXAMEN, " +
            "STAGE_OBLIGATOIRE, STAGE_OPTIONNEL, STAGE_ETRANGER, STAGE, ANNEE_POSTBAC, NIVEAU_SORTIE, " +
            "POURSUITE_ETUDES, COMPETENCES_VISEES, COMPLEMENTS_COMPETENCES_VISEES, DEBOUCHES, " +
            "SECTEURS_ACTIVITES, METIERS, DATE_DEBUT_VALIDITE, DATE_FIN_VALIDITE, DATE_DEBUT, DATE_FIN, " +
            "COMPLEMENTS_DATE, DOMAINE_FORMATION, COMPLEMENTS_VAE, STATISTIQUES, COMPLEMENTS, " +
            "RATTACHEMENT_BANDEAU, CODE, CODE_RUBRIQUE, CODE_RATTACHEMENT, META_KEYWORDS, META_DESCRIPTION, " +
            "TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, " +
            "MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, " +
            "CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, " +
            "DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION, TYPE_FORMATION, " +
            "CODE_FORMATION_MERE";

    private static final String SELECT = "SELECT DISTINCT T1.ID_FORMATION, T1." + COLONNES.replace(", ", ", T1.") + " FROM FORMATION T1 ";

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
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("INSERT INTO FORMATION (" + COLONNES + ") VALUES ("
                + StringUtils.repeat("?", ", ", StringUtils.countMatches(COLONNES, ',') + 1) + ")", Statement.RETURN_GENERATED_KEYS)) {
            lierColonnes(stmt);
            stmt.executeUpdate();
            try (ResultSet cles = stmt.getGeneratedKeys()) {
                cles.next();
                setIdFormation(cles.getLong(1));
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD add() " + exc, exc);
        }
    }

    public void update() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("UPDATE FORMATION SET " + COLONNES.replace(",", " = ?,")
                + " = ? WHERE ID_FORMATION = ?")) {
            stmt.setObject(lierColonnes(stmt), getIdFormation(), Types.BIGINT);
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD update() " + exc, exc);
        }
    }

    public void delete() throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM FORMATION WHERE ID_FORMATION = ?")) {
            stmt.setObject(1, getIdFormation(), Types.BIGINT);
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
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(SELECT + "WHERE T1.ID_FORMATION = ?")) {
            stmt.setObject(1, getIdFormation(), Types.BIGINT);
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
        stmt.setString(i++, getFormationLmd());
        stmt.setString(i++, getCodeSise());
        stmt.setString(i++, getCycle());
        stmt.setString(i++, getGrade());
        stmt.setString(i++, getTypeDiplome());
        stmt.setString(i++, getDomaineFormationEtablissement());
        stmt.setString(i++, getDiscipline());
        stmt.setString(i++, getMention());
        stmt.setString(i++, getSpecialite());
        stmt.setString(i++, getCodeRattachementAutres());
        stmt.setString(i++, getVille());
        stmt.setString(i++, getAutresEtablissements());
        stmt.setBoolean(i++, isDiplome());
        stmt.setString(i++, getNatureFormation());
        stmt.setBoolean(i++, isFormationInitiale());
        stmt.setBoolean(i++, isFormationContinue());
        stmt.setString(i++, getUrlFormationContinue());
        stmt.setString(i++, getComplementsFormationContinue());
        stmt.setBoolean(i++, isFormationAlternance());
        stmt.setString(i++, getUrlFormationAlternance());
        stmt.setString(i++, getComplementsFormationAlternance());
        stmt.setBoolean(i++, isFormationApprentissage());
        stmt.setString(i++, getUrlFormationApprentissage());
        stmt.setString(i++, getComplementsFormationApprentissage());
        stmt.setBoolean(i++, isModalitesFormationDistance());
        stmt.setString(i++, getUrlFormationDistance());
        stmt.setBoolean(i++, isMixteDistance());
        stmt.setString(i++, getComplementsFormationDistance());
        stmt.setString(i++, getCodeResponsables());
        stmt.setString(i++, getComplementsResponsables());
        stmt.setString(i++, getDureeEtudes());
        stmt.setString(i++, getResume());
        stmt.setString(i++, getDescription());
        stmt.setString(i++, getSpecificites());
        stmt.setString(i++, getLaboratoiresPartenaires());
        stmt.setString(i++, getEtablissementsPartenaires());
        stmt.setString(i++, getEntreprisesPartenaires());
        stmt.setString(i++, getEchangesInternationaux());
        stmt.setString(i++, getDomaineErasmus());
        stmt.setString(i++, getLanguesEnseignement());
        stmt.setString(i++, getNiveauRecrutement());
        stmt.setString(i++, getFormationsRequises());
        stmt.setString(i++, getCodeFormationsRequises());
        stmt.setString(i++, getCodeUeupsRequises());
        stmt.setString(i++, getConditionsAdmission());
        stmt.setString(i++, getInscription());
        stmt.setString(i++, getTarif());
        stmt.setString(i++, getContacts());
        stmt.setString(i++, getCodeResponsablesScolarite());
        stmt.setString(i++, getComplementsResponsablesScolarite());
        stmt.setString(i++, getCodeResponsablesFormationContinue());
        stmt.setString(i++, getComplementsResponsablesFormationContinue());
        stmt.setString(i++, getProgramme());
        stmt.setString(i++, getControleConnaissances());
        stmt.setString(i++, getJuryExamen());
        stmt.setBoolean(i++, isStageObligatoire());
        stmt.setBoolean(i++, isStageOptionnel());
        stmt.setBoolean(i++, isStageEtranger());
        stmt.setString(i++, getStage());
        stmt.setString(i++, getAnneePostbac());
        stmt.setString(i++, getNiveauSortie());
        stmt.setString(i++, getPoursuiteEtudes());
        stmt.setString(i++, getCompetencesVisees());
        stmt.setString(i++, getComplementsCompetencesVisees());
        stmt.setString(i++, getDebouches());
        stmt.setString(i++, getSecteursActivites());
        stmt.setString(i++, getMetiers());
        stmt.setDate(i++, getDateDebutValidite());
        stmt.setDate(i++, getDateFinValidite());
        stmt.setDate(i++, getDateDebut());
        stmt.setDate(i++, getDateFin());
        stmt.setString(i++, getComplementsDate());
        stmt.setString(i++, getDomaineFormation());
        stmt.setString(i++, getComplementsVae());
        stmt.setString(i++, getStatistiques());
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
        stmt.setString(i++, getTypeFormation());
        stmt.setString(i++, getCodeFormationMere());
        return i;
    }

    private void lireColonnes(final ResultSet rs) throws SQLException {
        setIdFormation(rs.getLong(1));
        setLibelleCourt(rs.getString(2));
        setLibelleLong(rs.getString(3));
        setFormationLmd(rs.getString(4));
        setCodeSise(rs.getString(5));
        setCycle(rs.getString(6));
        setGrade(rs.getString(7));
        setTypeDiplome(rs.getString(8));
        setDomaineFormationEtablissement(rs.getString(9));
        setDiscipline(rs.getString(10));
        setMention(rs.getString(11));
        setSpecialite(rs.getString(12));
        setCodeRattachementAutres(rs.getString(13));
        setVille(rs.getString(14));
        setAutresEtablissements(rs.getString(15));
        setDiplome(rs.getBoolean(16));
        setNatureFormation(rs.getString(17));
        setFormationInitiale(rs.getBoolean(18));
        setFormationContinue(rs.getBoolean(19));
        setUrlFormationContinue(rs.getString(20));
        setComplementsFormationContinue(rs.getString(21));
        setFormationAlternance(rs.getBoolean(22));
        setUrlFormationAlternance(rs.getString(23));
        setComplementsFormationAlternance(rs.getString(24));
        setFormationApprentissage(rs.getBoolean(25));
        setUrlFormationApprentissage(rs.getString(26));
        setComplementsFormationApprentissage(rs.getString(27));
        setModalitesFormationDistance(rs.getBoolean(28));
        setUrlFormationDistance(rs.getString(29));
        setMixteDistance(rs.getBoolean(30));
        setComplementsFormationDistance(rs.getString(31));
        setCodeResponsables(rs.getString(32));
        setComplementsResponsables(rs.getString(33));
        setDureeEtudes(rs.getString(34));
        setResume(rs.getString(35));
        setDescription(rs.getString(36));
        setSpecificites(rs.getString(37));
        setLaboratoiresPartenaires(rs.getString(38));
        setEtablissementsPartenaires(rs.getString(39));
        setEntreprisesPartenaires(rs.getString(40));
        setEchangesInternationaux(rs.getString(41));
        setDomaineErasmus(rs.getString(42));
        setLanguesEnseignement(rs.getString(43));
        setNiveauRecrutement(rs.getString(44));
        setFormationsRequises(rs.getString(45));
        setCodeFormationsRequises(rs.getString(46));
        setCodeUeupsRequises(rs.getString(47));
        setConditionsAdmission(rs.getString(48));
        setInscription(rs.getString(49));
        setTarif(rs.getString(50));
        setContacts(rs.getString(51));
        setCodeResponsablesScolarite(rs.getString(52));
        setComplementsResponsablesScolarite(rs.getString(53));
        setCodeResponsablesFormationContinue(rs.getString(54));
        setComplementsResponsablesFormationContinue(rs.getString(55));
        setProgramme(rs.getString(56));
        setControleConnaissances(rs.getString(57));
        setJuryExamen(rs.getString(58));
        setStageObligatoire(rs.getBoolean(59));
        setStageOptionnel(rs.getBoolean(60));
        setStageEtranger(rs.getBoolean(61));
        setStage(rs.getString(62));
        setAnneePostbac(rs.getString(63));
        setNiveauSortie(rs.getString(64));
        setPoursuiteEtudes(rs.getString(65));
        setCompetencesVisees(rs.getString(66));
        setComplementsCompetencesVisees(rs.getString(67));
        setDebouches(rs.getString(68));
        setSecteursActivites(rs.getString(69));
        setMetiers(rs.getString(70));
        setDateDebutValidite(rs.getDate(71));
        setDateFinValidite(rs.getDate(72));
        setDateDebut(rs.getDate(73));
        setDateFin(rs.getDate(74));
        setComplementsDate(rs.getString(75));
        setDomaineFormation(rs.getString(76));
        setComplementsVae(rs.getString(77));
        setStatistiques(rs.getString(78));
        setComplements(rs.getString(79));
        setRattachementBandeau(rs.getString(80));
        setCode(rs.getString(81));
        setCodeRubrique(rs.getString(82));
        setCodeRattachement(rs.getString(83));
        setMetaKeywords(rs.getString(84));
        setMetaDescription(rs.getString(85));
        setTitreEncadre(rs.getString(86));
        setContenuEncadre(rs.getString(87));
        setEncadreRecherche(rs.getString(88));
        setEncadreRechercheBis(rs.getString(89));
        setDateAlerte(rs.getDate(90));
        setMessageAlerte(rs.getString(91));
        setDateCreation(date(rs.getTimestamp(92)));
        setDateProposition(date(rs.getTimestamp(93)));
        setDateValidation(date(rs.getTimestamp(94)));
        setDateModification(date(rs.getTimestamp(95)));
        setCodeRedacteur(rs.getString(96));
        setCodeValidation(rs.getString(97));
        setLangue(rs.getString(98));
        setEtatObjet(rs.getString(99));
        setNbHits(rs.getLong(100));
        setDiffusionPublicVise(rs.getString(101));
        setDiffusionModeRestriction(rs.getString(102));
        setDiffusionPublicViseRestriction(rs.getString(103));
        setTypeFormation(rs.getString(104));
        setCodeFormationMere(rs.getString(105));
    }

    private static Date date(final Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }
}

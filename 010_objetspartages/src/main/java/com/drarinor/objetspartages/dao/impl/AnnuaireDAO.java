/*
 * Persists directory entries, one person each, in the ANNUAIRE table using Spring named-parameter
 * JDBC, and reads them back through a row mapper that fills an AnnuaireBean. One
 * parameter-building method feeds all three writes: insert with a generated key, insert with a
 * caller-supplied id, and update by ID_ANNUAIRE. Two finders build a WHERE clause from whichever
 * filters are non-blank, always sort by NOM, and hand the SQL to the inherited select. Both
 * finders call initColumns() before reading columnsNameForRequest.
 */
package com.drarinor.objetspartages.dao.impl;

import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.drarinor.objetspartages.bean.AnnuaireBean;
import com.drarinor.objetspartages.dao.AbstractFicheDAO;
import com.drarinor.objetspartages.dao.mapper.RestrictionFicheUnivRowMapper;
import com.drarinor.objetspartages.dao.mapper.utils.FicheUnivParameterSourceUtils;
import com.drarinor.objetspartages.om.EtatFiche;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class AnnuaireDAO extends AbstractFicheDAO<AnnuaireBean> {

    /**
     * The column list is matched by position to ALL_PARAMS, so a column added, removed or moved
     * here must be changed at the same place there. Otherwise values land in the wrong columns or
     * the column and value counts differ.
     */
    private static final String ALL_FIELDS = "(DATE_NAISSANCE, CIVILITE, NOM, PRENOM, PHOTO, TYPE_POPULATION, FONCTION, CORPS, DISCIPLINE, " +
        "DISCIPLINE_ENSEIGNEE, THEME_RECHERCHE, ADRESSE, ADRESSE_MAIL, CODE_STRUCTURE, RATTACHEMENT_BANDEAU, BUREAU_1, TELEPHONE_1, " +
        "TELECOPIE_1, BUREAU_2, TELEPHONE_2, TELECOPIE_2, ADRESSE_SITE_PERSO, CV, COMPLEMENTS, " +
        "CODE, CODE_RUBRIQUE, META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, " +
        "DATE_ALERTE, MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, CODE_REDACTEUR, CODE_VALIDATION, " +
        "LANGUE, ETAT_OBJET, NB_HITS, LISTE_ROUGE, CODE_RATTACHEMENT_AUTRES, " +
        "DIFFUSION_PUBLIC_VISE, DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION, CODE_RATTACHEMENT)";
    /**
     * The names here must match keys in the map built by getParameters. The directory-specific
     * keys are added there; the others, such as :code, :langue or :etatObjet, are not, so they
     * must come from the map that getParamFromRestrictionFicheBean returns. If a name has no
     * value, the named-parameter template fails, and add reports that as an
     * AddToDataSourceException.
     */
    private static final String ALL_PARAMS = "(:dateNaissance, :civilite, :nom, :prenom, :photo, :typePopulation, :fonction, :corps, :discipline, " +
        ":disciplineEnseignee, :themeRecherche, :adresse, :adresseMail, :codeStructure, :rattachementBandeau, :bureau1, :telephone1, :telecopie1, " +
        ":bureau2, :telephone2, :telecopie2, :adresseSitePerso, :cv, :complements, " +
        ":code, :codeRubrique, :metaKeywords, :metaDescription, :titreEncadre, :contenuEncadre , :encadreRecherche, :encadreRechercheBis, " +
        ":dateAlerte, :messageAlerte, :dateCreation, :dateProposition, :dateValidation, :dateModification, :codeRedacteur, :codeValidation, " +
        ":langue, :etatObjet, :nbHits, :listeRouge, :codeRattachementAutres, " +
        ":diffusionPublicVise, :diffusionModeRestriction, :diffusionPublicViseRestriction, :codeRattachement)";

    /**
     * The table name and row mapper are set on inherited fields, so the inherited select and
     * finder code reads this table and builds AnnuaireBean rows.
     */
    public AnnuaireDAO() {
        super();
        tableName = "ANNUAIRE";
        rowMapper = new RestrictionFicheUnivRowMapper<AnnuaireBean>() {
            @Override
            public AnnuaireBean mapRowFiche(ResultSet rs, int rowNum) throws SQLException {
                AnnuaireBean annuaireBean = new AnnuaireBean();
                annuaireBean.setId(rs.getLong("ID_ANNUAIRE"));
                // The SQL date is converted to the bean's date type. Other getters follow JDBC
                // rules: a NULL string column gives null.
                annuaireBean.setDateNaissance(SqlDateConverter.fromDate(rs.getDate("DATE_NAISSANCE")));
                annuaireBean.setCivilite(rs.getString("CIVILITE"));
                annuaireBean.setNom(rs.getString("NOM"));
                annuaireBean.setPrenom(rs.getString("PRENOM"));
                // getLong turns a NULL PHOTO into 0, so a missing photo and a photo id of 0 both
                // read back as 0.
                annuaireBean.setPhoto(rs.getLong("PHOTO"));
                annuaireBean.setTypePopulation(rs.getString("TYPE_POPULATION"));
                annuaireBean.setFonction(rs.getString("FONCTION"));
                annuaireBean.setCorps(rs.getString("CORPS"));
                annuaireBean.setDiscipline(rs.getString("DISCIPLINE"));
                annuaireBean.setDisciplineEnseignee(rs.getString("DISCIPLINE_ENSEIGNEE"));
                annuaireBean.setThemeRecherche(rs.getString("THEME_RECHERCHE"));
                annuaireBean.setAdresse(rs.getString("ADRESSE"));
                annuaireBean.setAdresseMail(rs.getString("ADRESSE_MAIL"));
                annuaireBean.setCodeStructure(rs.getString("CODE_STRUCTURE"));
                annuaireBean.setRattachementBandeau(rs.getString("RATTACHEMENT_BANDEAU"));
                annuaireBean.setBureau1(rs.getString("BUREAU_1"));
                annuaireBean.setTelephone1(rs.getString("TELEPHONE_1"));
                annuaireBean.setTelecopie1(rs.getString("TELECOPIE_1"));
                annuaireBean.setBureau2(rs.getString("BUREAU_2"));
                annuaireBean.setTelephone2(rs.getString("TELEPHONE_2"));
                annuaireBean.setTelecopie2(rs.getString("TELECOPIE_2"));
                annuaireBean.setAdresseSitePerso(rs.getString("ADRESSE_SITE_PERSO"));
                annuaireBean.setCv(rs.getString("CV"));
                annuaireBean.setComplements(rs.getString("COMPLEMENTS"));
                annuaireBean.setListeRouge(rs.getString("LISTE_ROUGE"));
                annuaireBean.setCodeRattachementAutres(rs.getString("CODE_RATTACHEMENT_AUTRES"));
                return annuaireBean;
            }
        };
    }

    /**
     * Starts from the map filled with the shared record fields, then adds the directory-specific
     * values. A key added here replaces any value the base map already held under the same name.
     */
    private SqlParameterSource getParameters(AnnuaireBean fiche) {
        MapSqlParameterSource params = FicheUnivParameterSourceUtils.getParamFromRestrictionFicheBean(fiche);
        // The bean's birth date is converted to a SQL date before binding, the reverse of the
        // conversion in the row mapper.
        params.addValue("dateNaissance", SqlDateConverter.toDate(fiche.getDateNaissance()));
        params.addValue("civilite", fiche.getCivilite());
        params.addValue("nom", fiche.getNom());
        params.addValue("prenom", fiche.getPrenom());
        params.addValue("photo", fiche.getPhoto());
        params.addValue("typePopulation", fiche.getTypePopulation());
        params.addValue("fonction", fiche.getFonction());
        params.addValue("corps", fiche.getCorps());
        params.addValue("discipline", fiche.getDiscipline());
        params.addValue("disciplineEnseignee", fiche.getDisciplineEnseignee());
        params.addValue("themeRecherche", fiche.getThemeRecherche());
        params.addValue("adresse", fiche.getAdresse());
        params.addValue("adresseMail", fiche.getAdresseMail());
        params.addValue("codeStructure", fiche.getCodeStructure());
        params.addValue("rattachementBandeau", fiche.getRattachementBandeau());
        params.addValue("bureau1", fiche.getBureau1());
        params.addValue("telephone1", fiche.getTelephone1());
        params.addValue("telecopie1", fiche.getTelecopie1());
        params.addValue("bureau2", fiche.getBureau2());
        params.addValue("telephone2", fiche.getTelephone2());
        params.addValue("telecopie2", fiche.getTelecopie2());
        params.addValue("adresseSitePerso", fiche.getAdresseSitePerso());
        params.addValue("cv", fiche.getCv());
        params.addValue("complements", fiche.getComplements());
        params.addValue("listeRouge", fiche.getListeRouge());
        params.addValue("codeRattachementAutres", fiche.getCodeRattachementAutres());
        return params;
    }

    @Override
    public AnnuaireBean add(AnnuaireBean fiche) throws AddToDataSourceException {
        // The holder receives the key the database generates for the new row, since ID_ANNUAIRE is
        // not part of the insert.
        KeyHolder keyHolder = new GeneratedKeyHolder();
        try {
            namedParameterJdbcTemplate.update("insert into ANNUAIRE " + ALL_FIELDS + " values " + ALL_PARAMS, getParameters(fiche), keyHolder);
            // The generated key is written back into the same bean, and that bean is returned.
            // Callers therefore get the new id without reading the row again.
            fiche.setId(keyHolder.getKey().longValue());
            return fiche;
        } catch (DataAccessException dae) {
            // Every Spring data access failure, including a missing parameter, is wrapped. The
            // message contains the bean's toString output.
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"ANNUAIRE\"", fiche.toString()), dae);
        }
    }

    @Override
    public AnnuaireBean update(AnnuaireBean fiche) throws UpdateToDataSourceException {
        try {
            // Unlike the inserts, this statement names each column next to its parameter, so order
            // does not matter here. It only touches the row whose ID_ANNUAIRE equals :id.
            namedParameterJdbcTemplate.update(
                "UPDATE ANNUAIRE SET DATE_NAISSANCE = :dateNaissance, CIVILITE = :civilite, NOM = :nom, PRENOM = :prenom, PHOTO = :photo, " +
                    "TYPE_POPULATION = :typePopulation, FONCTION = :fonction, CORPS = :corps, DISCIPLINE = :discipline, " +
                    "DISCIPLINE_ENSEIGNEE = :disciplineEnseignee, THEME_RECHERCHE = :themeRecherche, ADRESSE = :adresse, ADRESSE_MAIL = :adresseMail, " +
                    "CODE_STRUCTURE = :codeStructure, RATTACHEMENT_BANDEAU = :rattachementBandeau, BUREAU_1 = :bureau1, TELEPHONE_1 = :telephone1, " +
                    "TELECOPIE_1 = :telecopie1, BUREAU_2 = :bureau2, TELEPHONE_2 = :telephone2, TELECOPIE_2 = :telecopie2, " +
                    "ADRESSE_SITE_PERSO = :adresseSitePerso, CV = :cv, COMPLEMENTS = :complements, " +
                    "CODE = :code, CODE_RUBRIQUE = :codeRubrique, CODE_RATTACHEMENT = :codeRattachement, META_KEYWORDS = :metaKeywords, " +
                    "META_DESCRIPTION = :metaDescription, TITRE_ENCADRE = :titreEncadre, CONTENU_ENCADRE = :contenuEncadre, " +
                    "ENCADRE_RECHERCHE = :encadreRecherche, ENCADRE_RECHERCHE_BIS = :encadreRechercheBis, DATE_ALERTE = :dateAlerte, " +
                    "MESSAGE_ALERTE = :messageAlerte, DATE_CREATION = :dateCreation, DATE_PROPOSITION = :dateProposition, " +
                    "DATE_VALIDATION = :dateValidation, DATE_MODIFICATION = :dateModification, CODE_REDACTEUR = :codeRedacteur, " +
                    "CODE_VALIDATION = :codeValidation, LANGUE = :langue, ETAT_OBJET = :etatObjet, NB_HITS = :nbHits," +
                    "LISTE_ROUGE = :listeRouge, CODE_RATTACHEMENT_AUTRES = :codeRattachementAutres, " +
                    "DIFFUSION_PUBLIC_VISE = :diffusionPublicVise, DIFFUSION_MODE_RESTRICTION = :diffusionModeRestriction, " +
                    "DIFFUSION_PUBLIC_VISE_RESTRICTION = :diffusionPublicViseRestriction" +
                    " WHERE ID_ANNUAIRE = :id", getParameters(fiche));
            // The bean is returned as it was passed in. The row count is not checked, so an id
            // that matches no row still returns normally.
            return fiche;
        } catch (DataAccessException dae) {
            throw new UpdateToDataSourceException(String.format("Unable to update ANNUAIRE with id %s", fiche.getId()), dae);
        }
    }

    /**
     * Lists entries whose ETAT_OBJET is the EN_LIGNE state, optionally narrowed by rubric and
     * language. A null, empty or whitespace-only argument leaves that filter out.
     */
    public List<AnnuaireBean> selectParCodeRubrique(String codeRubrique, String langue) throws DataSourceException {
        initColumns();
        MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        // The state condition is always present, so the optional filters can each start with AND.
        // For example, with codeRubrique "R1" and a blank langue, the clause becomes " WHERE
        // T1.ETAT_OBJET = :etat AND T1.CODE_RUBRIQUE = :codeRubrique  ORDER BY T1.NOM ASC".
        StringBuilder request = new StringBuilder(" WHERE T1.ETAT_OBJET = :etat ");
        parameterSource.addValue("etat", EtatFiche.EN_LIGNE.getEtat(), Types.VARCHAR);
        if (StringUtils.isNotBlank(codeRubrique)) {
            request.append("AND T1.CODE_RUBRIQUE = :codeRubrique ");
            parameterSource.addValue("codeRubrique", codeRubrique, Types.VARCHAR);
        }
        if (StringUtils.isNotBlank(langue)) {
            request.append("AND T1.LANGUE = :langue ");
            parameterSource.addValue("langue", langue, Types.VARCHAR);
        }
        request.append(" ORDER BY T1.NOM ASC");
        // The column list and table name are put into the SQL text, while the filter values are
        // bound as VARCHAR parameters. DISTINCT removes duplicate rows.
        String query = String.format("select DISTINCT %s from `%s` T1 ", columnsNameForRequest, tableName) + request.toString();
        return select(query, parameterSource);
    }

    /**
     * Every filter is optional, so no condition is added first. A leading AND is added only when
     * the builder already holds a condition, and WHERE is added once at the end.
     */
    public List<AnnuaireBean> selectCodeLangueEtat(String code, String langue, String etat) throws DataSourceException {
        initColumns();
        final MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        // An empty builder means no condition has been added so far, which is what the length
        // checks below rely on.
        final StringBuilder request = new StringBuilder();
        if (StringUtils.isNotBlank(code)) {
            request.append(" T1.CODE = :code ");
            parameterSource.addValue("code", code, Types.VARCHAR);
        }
        if (StringUtils.isNotBlank(langue)) {
            if (request.length() > 0) {
                request.append(" AND ");
            }
            request.append(" T1.LANGUE = :langue ");
            parameterSource.addValue("langue", langue, Types.VARCHAR);
        }
        // "0000" means no filter on the state
        if (StringUtils.isNotBlank(etat) && !"0000".equals(etat)) {
            if (request.length() > 0) {
                request.append(" AND ");
            }
            request.append(" T1.ETAT_OBJET = :etat ");
            parameterSource.addValue("etat", etat, Types.VARCHAR);
        }
        if (request.length() > 0) {
            // WHERE is inserted at the front only when at least one filter applied. For example, a
            // blank code, langue "0" and etat "0000" give " WHERE  T1.LANGUE = :langue  ORDER BY
            // T1.NOM ASC". If all three are blank, there is no WHERE and every row is returned,
            // sorted by name.
            request.insert(0, " WHERE ");
        }
        request.append(" ORDER BY T1.NOM ASC");
        final String query = String.format("select DISTINCT %s from `%s` T1 ", columnsNameForRequest, tableName) + request.toString();
        return select(query, parameterSource);
    }

    @Override
    public AnnuaireBean addWithForcedId(AnnuaireBean bean) {
        try {
            // This statement writes the same columns as ALL_FIELDS, with ID_ANNUAIRE first, but
            // spelled out in full. A column change made to the constants must also be made here.
            this.namedParameterJdbcTemplate.update("insert into ANNUAIRE (ID_ANNUAIRE, DATE_NAISSANCE, CIVILITE, NOM, PRENOM, PHOTO, TYPE_POPULATION, " +
                "FONCTION, CORPS, DISCIPLINE, DISCIPLINE_ENSEIGNEE, THEME_RECHERCHE, ADRESSE, ADRESSE_MAIL, CODE_STRUCTURE, RATTACHEMENT_BANDEAU, " +
                "BUREAU_1, TELEPHONE_1, TELECOPIE_1, BUREAU_2, TELEPHONE_2, TELECOPIE_2, ADRESSE_SITE_PERSO, CV, COMPLEMENTS, CODE, CODE_RUBRIQUE, " +
                "META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, MESSAGE_ALERTE, " +
                "DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, " +
                "LISTE_ROUGE, CODE_RATTACHEMENT_AUTRES, DIFFUSION_PUBLIC_VISE, DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION, " +
                "CODE_RATTACHEMENT) VALUES (:id, :dateNaissance, :civilite, :nom, :prenom, :photo, :typePopulation, :fonction, :corps, :discipline, " +
                ":disciplineEnseignee, :themeRecherche, :adresse, :adresseMail, :codeStructure, :rattachementBandeau, :bureau1, :telephone1, " +
                ":telecopie1, :bureau2, :telephone2, :telecopie2, :adresseSitePerso, :cv, :complements, :code, :codeRubrique, :metaKeywords, " +
                ":metaDescription, :titreEncadre, :contenuEncadre , :encadreRecherche, :encadreRechercheBis, :dateAlerte, :messageAlerte, " +
                ":dateCreation, :dateProposition, :dateValidation, :dateModification, :codeRedacteur, :codeValidation, :langue, :etatObjet, :nbHits, " +
                ":listeRouge, :codeRattachementAutres, :diffusionPublicVise, :diffusionModeRestriction, :diffusionPublicViseRestriction, " +
                ":codeRattachement)", getParameters(bean));
            return bean;
        } catch (DataAccessException dae) {
            // Failures are wrapped in the same way and with the same message as add, so callers
            // cannot tell from the message which insert path failed.
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"ANNUAIRE\"", bean.toString()), dae);
        }
    }
}

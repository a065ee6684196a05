/*
 * Reads and writes ActualiteBean records in the ACTUALITE table through Spring's
 * NamedParameterJdbcTemplate. The constructor sets the table name and a row mapper that fills the
 * news-specific columns. getParameters builds the named parameters shared by add, update and
 * addWithForcedId: it starts from the common fiche parameters and then adds this table's own
 * values. add lets the database generate ID_ACTUALITE and copies it back onto the bean, update
 * matches rows on it, and addWithForcedId writes a caller-chosen value. Each query method wraps a
 * Spring DataAccessException in the matching data source exception, naming the table and the bean
 * or id in the message.
 */
package com.drarinor.objetspartages.dao.impl;

import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.drarinor.objetspartages.bean.ActualiteBean;
import com.drarinor.objetspartages.dao.AbstractFicheDAO;
import com.drarinor.objetspartages.dao.mapper.RestrictionFicheUnivRowMapper;
import com.drarinor.objetspartages.dao.mapper.utils.FicheUnivParameterSourceUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class ActualiteDAO extends AbstractFicheDAO<ActualiteBean> {

	/**
	 * Column list for the generated-key insert, without ID_ACTUALITE so that the database assigns
	 * it; VALUES binds by position, so its 43 entries must stay in the same order as the 43 names
	 * in ALL_PARAMS.
	 */
	private static final String ALL_FIELDS= "(TITRE, RESUME, DATE_EVENEMENT, LIEU, ID_PLAN_ACCES, TYPE_EVENEMENT, THEMATIQUE, DESCRIPTION, RESPONSABLE_EVENEMENT, EMAIL_RESPONSABLE_EVENEMENT, CODE_RUBRIQUE, CODE_RATTACHEMENT, RATTACHEMENT_BANDEAU, DATE_SUPPRESSION, COMPLEMENT_DATE, SITE_EVENEMENT, DATE_FIN_EVENEMENT, DATE_ARCHIVAGE, ID_VIGNETTE, DATE_DECLENCHEMENT, PARTENAIRES, INSERTION_AGENDA, CODE, META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION)";
	/**
	 * Names not added by getParameters, such as :code, :langue or :nbHits, must already be in the
	 * map from FicheUnivParameterSourceUtils; otherwise Spring raises
	 * InvalidDataAccessApiUsageException, which add wraps like any other failure.
	 */
	private static final String ALL_PARAMS= "(:titre, :resume, :dateEvenement, :lieu, :idPlanAcces, :typeEvenement, :thematique, :description, :responsableEvenement, :emailResponsableEvenement, :codeRubrique, :codeRattachement, :rattachementBandeau, :dateSuppression, :complementDate, :siteEvenement, :dateFinEvenement, :dateArchivage, :idVignette, :dateDeclenchement, :partenaires, :insertionAgenda, :code, :metaKeywords, :metaDescription, :titreEncadre, :contenuEncadre , :encadreRecherche, :encadreRechercheBis, :dateAlerte, :messageAlerte, :dateCreation, :dateProposition, :dateValidation, :dateModification, :codeRedacteur, :codeValidation, :langue, :etatObjet, :nbHits, :diffusionPublicVise, :diffusionModeRestriction, :diffusionPublicViseRestriction)";

	public ActualiteDAO() {
		super();
		// tableName and rowMapper are inherited fields; getByAccesPlanId uses both, for its error
		// message and to map rows.
		this.tableName="ACTUALITE";
		this.rowMapper=new RestrictionFicheUnivRowMapper<ActualiteBean>() {

			// Reads only ID_ACTUALITE and the columns specific to ACTUALITE; the columns shared
			// with other fiche tables are not read in this method. ResultSet.getLong returns 0 for
			// SQL NULL, so a missing ID_PLAN_ACCES or ID_VIGNETTE becomes 0L in the bean, and a
			// later update writes 0 back.
			@Override
			public ActualiteBean mapRowFiche(ResultSet rs, int rowNum) throws SQLException {

				ActualiteBean actualiteBean=new ActualiteBean();
				actualiteBean.setId(rs.getLong("ID_ACTUALITE"));
				actualiteBean.setTitre(rs.getString("TITRE"));
				actualiteBean.setResume(rs.getString("RESUME"));
				// Dates pass through SqlDateConverter.fromDate here and through toDate in
				// getParameters, so reading and saving use matching conversions; rs.getDate yields
				// null for a NULL column.
				actualiteBean.setDateEvenement(SqlDateConverter.fromDate(rs.getDate("DATE_EVENEMENT")));
				actualiteBean.setLieu(rs.getString("LIEU"));
				actualiteBean.setIdPlanAcces(rs.getLong("ID_PLAN_ACCES"));
				actualiteBean.setTypeEvenement(rs.getString("TYPE_EVENEMENT"));
				actualiteBean.setThematique(rs.getString("THEMATIQUE"));
				actualiteBean.setDescription(rs.getString("DESCRIPTION"));
				actualiteBean.setResponsableEvenement(rs.getString("RESPONSABLE_EVENEMENT"));
				actualiteBean.setEmailResponsableEvenement(rs.getString("EMAIL_RESPONSABLE_EVENEMENT"));
				actualiteBean.setRattachementBandeau(rs.getString("RATTACHEMENT_BANDEAU"));
				actualiteBean.setDateSuppression(SqlDateConverter.fromDate(rs.getDate("DATE_SUPPRESSION")));
				actualiteBean.setComplementDate(rs.getString("COMPLEMENT_DATE"));
				actualiteBean.setSiteEvenement(rs.getString("SITE_EVENEMENT"));
				actualiteBean.setDateFinEvenement(SqlDateConverter.fromDate(rs.getDate("DATE_FIN_EVENEMENT")));
				actualiteBean.setDateArchivage(SqlDateConverter.fromDate(rs.getDate("DATE_ARCHIVAGE")));
				actualiteBean.setIdVignette(rs.getLong("ID_VIGNETTE"));
				actualiteBean.setDateDeclenchement(SqlDateConverter.fromDate(rs.getDate("DATE_DECLENCHEMENT")));
				actualiteBean.setPartenaires(rs.getString("PARTENAIRES"));
				actualiteBean.setInsertionAgenda(rs.getString("INSERTION_AGENDA"));

				return actualiteBean;
			}
		};
	}

	/**
	 * All three write methods use this method. A column added to the table therefore needs its
	 * value set here and its name added to ALL_FIELDS, ALL_PARAMS, the update statement and the
	 * forced-id insert. Values are read from fiche when this method is called, so later changes to
	 * the bean are not reflected in an already built source.
	 */
	private SqlParameterSource getParameters(ActualiteBean fiche){
		MapSqlParameterSource params=FicheUnivParameterSourceUtils.getParamFromRestrictionFicheBean(fiche);
		params.addValue("titre", fiche.getTitre());
		params.addValue("resume", fiche.getResume());
		params.addValue("dateEvenement", SqlDateConverter.toDate(fiche.getDateEvenement()));
		params.addValue("lieu", fiche.getLieu());
		params.addValue("idPlanAcces", fiche.getIdPlanAcces());
		params.addValue("typeEvenement", fiche.getTypeEvenement());
		params.addValue("thematique", fiche.getThematique());
		params.addValue("description", fiche.getDescription());
		params.addValue("responsableEvenement", fiche.getResponsableEvenement());
		params.addValue("emailResponsableEvenement", fiche.getEmailResponsableEvenement());
		params.addValue("rattachementBandeau", fiche.getRattachementBandeau());
		params.addValue("dateSuppression", SqlDateConverter.toDate(fiche.getDateSuppression()));
		params.addValue("complementDate", fiche.getComplementDate());
		params.addValue("siteEvenement", fiche.getSiteEvenement());
		params.addValue("dateFinEvenement", SqlDateConverter.toDate(fiche.getDateFinEvenement()));
		params.addValue("dateArchivage", SqlDateConverter.toDate(fiche.getDateArchivage()));
		params.addValue("idVignette", fiche.getIdVignette());
		params.addValue("dateDeclenchement", SqlDateConverter.toDate(fiche.getDateDeclenchement()));
		params.addValue("partenaires", fiche.getPartenaires());
		params.addValue("insertionAgenda", fiche.getInsertionAgenda());
		return params;
	}

	@Override
	public ActualiteBean add(ActualiteBean fiche) throws AddToDataSourceException{
		// Collects the key the driver reports for the inserted row.
		KeyHolder keyHolder=new GeneratedKeyHolder();
		try {
			namedParameterJdbcTemplate.update("insert into ACTUALITE " + ALL_FIELDS +" values "+ ALL_PARAMS,getParameters(fiche),keyHolder);
			// The new id is set on the bean that was passed in, and that same bean is returned, so
			// the caller's object now carries ID_ACTUALITE. If the driver reports several keys,
			// getKey throws InvalidDataAccessApiUsageException, which the catch turns into
			// AddToDataSourceException.
			fiche.setId(keyHolder.getKey().longValue());
			return fiche;
		}
		catch(DataAccessException dae){
			throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"ACTUALITE\"", fiche.toString()),dae);
		}
	}

	/**
	 * Returns every row whose ID_PLAN_ACCES equals accesPlanId, each mapped by rowMapper; no match
	 * gives an empty list. A null argument matches no row, because an SQL comparison with NULL is
	 * never true.
	 */
	public List<ActualiteBean> getByAccesPlanId(Long accesPlanId) throws DataSourceException {
		List<ActualiteBean> result=null;
		try{
			SqlParameterSource namedParameters=new MapSqlParameterSource("id", accesPlanId);
			result=namedParameterJdbcTemplate.query("select * from ACTUALITE T1 WHERE ID_PLAN_ACCES = :id", namedParameters, rowMapper);
		}catch(DataAccessException dae){
			// %d prints the Long value, or null when the argument was null.
			throw new DataSourceException(String.format("An error occured retrieving object with id %d from table %s",
					accesPlanId,tableName
					),dae);
		}
		return result;
	}

	/**
	 * Overwrites every listed column of the row whose ID_ACTUALITE equals :id, taking that id from
	 * the common parameter map. The affected row count is ignored, so an id with no matching row
	 * returns the bean without any error.
	 */
	@Override
	public ActualiteBean update(ActualiteBean fiche) throws  UpdateToDataSourceException{
		try {
			namedParameterJdbcTemplate.update("UPDATE ACTUALITE SET TITRE = :titre, RESUME = :resume, DATE_EVENEMENT = :dateEvenement, LIEU = :lieu, ID_PLAN_ACCES = :idPlanAcces, TYPE_EVENEMENT = :typeEvenement, THEMATIQUE = :thematique, DESCRIPTION = :description, RESPONSABLE_EVENEMENT = :responsableEvenement, EMAIL_RESPONSABLE_EVENEMENT = :emailResponsableEvenement, CODE_RUBRIQUE = :codeRubrique, CODE_RATTACHEMENT = :codeRattachement, RATTACHEMENT_BANDEAU = :rattachementBandeau, DATE_SUPPRESSION = :dateSuppression, COMPLEMENT_DATE = :complementDate, SITE_EVENEMENT = :siteEvenement, DATE_FIN_EVENEMENT = :dateFinEvenement, DATE_ARCHIVAGE = :dateArchivage, ID_VIGNETTE = :idVignette, DATE_DECLENCHEMENT = :dateDeclenchement, PARTENAIRES = :partenaires, INSERTION_AGENDA = :insertionAgenda, CODE = :code, META_KEYWORDS = :metaKeywords, META_DESCRIPTION = :metaDescription, TITRE_ENCADRE = :titreEncadre, CONTENU_ENCADRE = :contenuEncadre, ENCADRE_RECHERCHE = :encadreRecherche, ENCADRE_RECHERCHE_BIS = :encadreRechercheBis, DATE_ALERTE = :dateAlerte, MESSAGE_ALERTE = :messageAlerte, DATE_CREATION = :dateCreation, DATE_PROPOSITION = :dateProposition, DATE_VALIDATION = :dateValidation, DATE_MODIFICATION = :dateModification, CODE_REDACTEUR = :codeRedacteur, CODE_VALIDATION = :codeValidation, LANGUE = :langue, ETAT_OBJET = :etatObjet, NB_HITS = :nbHits, DIFFUSION_PUBLIC_VISE = :diffusionPublicVise, DIFFUSION_MODE_RESTRICTION = :diffusionModeRestriction, DIFFUSION_PUBLIC_VISE_RESTRICTION = :diffusionPublicViseRestriction WHERE ID_ACTUALITE = :id" , getParameters(fiche));
			return fiche;
		}
		catch(DataAccessException dae){
			throw new UpdateToDataSourceException(String.format("Unable to update ACTUALITE with id %s",fiche.getId()),dae);
		}
	}

	/**
	 * Inserts with an id chosen by the caller: :id from the common parameter map goes into
	 * ID_ACTUALITE, and no key is read back. The column list is ALL_FIELDS with ID_ACTUALITE in
	 * front, written out in full, so it must be kept in step with ALL_FIELDS and ALL_PARAMS. If
	 * the id already exists, the database rejects the insert and the resulting DataAccessException
	 * is raised as AddToDataSourceException.
	 */
	@Override
	public ActualiteBean addWithForcedId(ActualiteBean bean){
		try {
			namedParameterJdbcTemplate.update("insert into ACTUALITE (ID_ACTUALITE, TITRE, RESUME, DATE_EVENEMENT, LIEU, ID_PLAN_ACCES, TYPE_EVENEMENT, THEMATIQUE, DESCRIPTION, RESPONSABLE_EVENEMENT, EMAIL_RESPONSABLE_EVENEMENT, CODE_RUBRIQUE, CODE_RATTACHEMENT, RATTACHEMENT_BANDEAU, DATE_SUPPRESSION, COMPLEMENT_DATE, SITE_EVENEMENT, DATE_FIN_EVENEMENT, DATE_ARCHIVAGE, ID_VIGNETTE, DATE_DECLENCHEMENT, PARTENAIRES, INSERTION_AGENDA, CODE, META_KEYWORDS, META_DESCRIPTION, TITRE_ENCADRE, CONTENU_ENCADRE, ENCADRE_RECHERCHE, ENCADRE_RECHERCHE_BIS, DATE_ALERTE, MESSAGE_ALERTE, DATE_CREATION, DATE_PROPOSITION, DATE_VALIDATION, DATE_MODIFICATION, CODE_REDACTEUR, CODE_VALIDATION, LANGUE, ETAT_OBJET, NB_HITS, DIFFUSION_PUBLIC_VISE, DIFFUSION_MODE_RESTRICTION, DIFFUSION_PUBLIC_VISE_RESTRICTION) VALUES (:id, :titre, :resume, :dateEvenement, :lieu, :idPlanAcces, :typeEvenement, :thematique, :description, :responsableEvenement, :emailResponsableEvenement, :codeRubrique, :codeRattachement, :rattachementBandeau, :dateSuppression, :complementDate, :siteEvenement, :dateFinEvenement, :dateArchivage, :idVignette, :dateDeclenchement, :partenaires, :insertionAgenda, :code, :metaKeywords, :metaDescription, :titreEncadre, :contenuEncadre , :encadreRecherche, :encadreRechercheBis, :dateAlerte, :messageAlerte, :dateCreation, :dateProposition, :dateValidation, :dateModification, :codeRedacteur, :codeValidation, :langue, :etatObjet, :nbHits, :diffusionPublicVise, :diffusionModeRestriction, :diffusionPublicViseRestriction)",getParameters(bean));
			return bean;
		}
		catch(DataAccessException dae){
			throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"ACTUALITE\"", bean.toString()),dae);
		}
	}

}

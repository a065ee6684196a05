/*
 * Builds the named parameters of the shared fiche columns from a bean, the reverse of
 * RestrictionFicheUnivRowMapper. It adds one entry per shared column, each named after the bean
 * property, plus the key under "id". FicheAccueilDAO turns each name into a column name, so the
 * names here fix the column lists of its insert and update statements. MapSqlParameterSource keeps
 * insertion order, so the order of the addValue calls becomes the column order in those
 * statements.
 */
package com.drarinor.objetspartages.dao.mapper.utils;

import com.drarinor.objetspartages.bean.AbstractRestrictionFicheBean;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Named parameters of the columns that every fiche table shares, for the statements of the fiche
 * DAOs.
 */
public final class FicheUnivParameterSourceUtils {

    /**
     * The key (:id) and the shared columns of a fiche with diffusion restriction, named as the
     * bean's properties; the DAO adds the columns of its own table.
     */
    public static MapSqlParameterSource getParamFromRestrictionFicheBean(final AbstractRestrictionFicheBean fiche) {
        final MapSqlParameterSource params = new MapSqlParameterSource();
        // The key is always added, even when null. The DAO drops it from the column list for
        // generated-key inserts and for the SET list of updates, but still binds it in the WHERE
        // clause of updates.
        params.addValue("id", fiche.getId());
        params.addValue("code", fiche.getCode());
        params.addValue("codeRubrique", fiche.getCodeRubrique());
        params.addValue("codeRattachement", fiche.getCodeRattachement());
        params.addValue("metaKeywords", fiche.getMetaKeywords());
        params.addValue("metaDescription", fiche.getMetaDescription());
        params.addValue("titreEncadre", fiche.getTitreEncadre());
        params.addValue("contenuEncadre", fiche.getContenuEncadre());
        params.addValue("encadreRecherche", fiche.getEncadreRecherche());
        params.addValue("encadreRechercheBis", fiche.getEncadreRechercheBis());
        // Dates are converted to their SQL types before binding. The alert date becomes an SQL
        // date and the four workflow dates become timestamps, the same split that the mapper reads
        // back.
        params.addValue("dateAlerte", SqlDateConverter.toDate(fiche.getDateAlerte()));
        params.addValue("messageAlerte", fiche.getMessageAlerte());
        params.addValue("dateCreation", SqlDateConverter.toTimestamp(fiche.getDateCreation()));
        params.addValue("dateProposition", SqlDateConverter.toTimestamp(fiche.getDateProposition()));
        params.addValue("dateValidation", SqlDateConverter.toTimestamp(fiche.getDateValidation()));
        params.addValue("dateModification", SqlDateConverter.toTimestamp(fiche.getDateModification()));
        params.addValue("codeRedacteur", fiche.getCodeRedacteur());
        params.addValue("codeValidation", fiche.getCodeValidation());
        params.addValue("langue", fiche.getLangue());
        params.addValue("etatObjet", fiche.getEtatObjet());
        // Bound as it is. A null hit count is written as NULL, which the mapper reads back as 0.
        params.addValue("nbHits", fiche.getNbHits());
        params.addValue("diffusionPublicVise", fiche.getDiffusionPublicVise());
        params.addValue("diffusionModeRestriction", fiche.getDiffusionModeRestriction());
        params.addValue("diffusionPublicViseRestriction", fiche.getDiffusionPublicViseRestriction());
        // A new source is built on each call, so a DAO can add its own table's columns without
        // affecting any other caller.
        return params;
    }
}

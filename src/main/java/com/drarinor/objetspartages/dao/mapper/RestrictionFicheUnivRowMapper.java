/*
 * Splits the mapping of a fiche row in two. mapRow first asks the subclass for a new bean holding
 * its own table's columns, then fills the shared columns on that same bean. Every column named
 * here must exist in each result set mapped. These names must also match the columns that the DAOs
 * write from FicheUnivParameterSourceUtils.
 */
package com.drarinor.objetspartages.dao.mapper;

import com.drarinor.objetspartages.bean.AbstractRestrictionFicheBean;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a row of a fiche table with diffusion restriction: the subclass reads the columns of its
 * own table in {@link #mapRowFiche(ResultSet, int)}, this class then reads the columns that every
 * such table shares.
 */
public abstract class RestrictionFicheUnivRowMapper<T extends AbstractRestrictionFicheBean> implements RowMapper<T> {

    /**
     * Reads the columns specific to the table, the key included.
     */
    public abstract T mapRowFiche(ResultSet rs, int rowNum) throws SQLException;

    @Override
    public T mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        // The subclass runs first and creates the instance. A shared column set below overwrites
        // any same-named value the subclass may have set.
        final T fiche = mapRowFiche(rs, rowNum);
        fiche.setCode(rs.getString("CODE"));
        fiche.setCodeRubrique(rs.getString("CODE_RUBRIQUE"));
        fiche.setCodeRattachement(rs.getString("CODE_RATTACHEMENT"));
        fiche.setMetaKeywords(rs.getString("META_KEYWORDS"));
        fiche.setMetaDescription(rs.getString("META_DESCRIPTION"));
        fiche.setTitreEncadre(rs.getString("TITRE_ENCADRE"));
        fiche.setContenuEncadre(rs.getString("CONTENU_ENCADRE"));
        fiche.setEncadreRecherche(rs.getString("ENCADRE_RECHERCHE"));
        fiche.setEncadreRechercheBis(rs.getString("ENCADRE_RECHERCHE_BIS"));
        // DATE_ALERTE is read as an SQL date, while the four workflow dates are read as
        // timestamps. This mirrors the toDate and toTimestamp split used when the parameters are
        // written, so a value keeps its precision across a save and a reload.
        fiche.setDateAlerte(SqlDateConverter.fromDate(rs.getDate("DATE_ALERTE")));
        fiche.setMessageAlerte(rs.getString("MESSAGE_ALERTE"));
        fiche.setDateCreation(SqlDateConverter.fromTimestamp(rs.getTimestamp("DATE_CREATION")));
        fiche.setDateProposition(SqlDateConverter.fromTimestamp(rs.getTimestamp("DATE_PROPOSITION")));
        fiche.setDateValidation(SqlDateConverter.fromTimestamp(rs.getTimestamp("DATE_VALIDATION")));
        fiche.setDateModification(SqlDateConverter.fromTimestamp(rs.getTimestamp("DATE_MODIFICATION")));
        fiche.setCodeRedacteur(rs.getString("CODE_REDACTEUR"));
        fiche.setCodeValidation(rs.getString("CODE_VALIDATION"));
        fiche.setLangue(rs.getString("LANGUE"));
        fiche.setEtatObjet(rs.getString("ETAT_OBJET"));
        // getLong returns 0 for SQL NULL, so a null NB_HITS becomes 0. The string columns, by
        // contrast, stay null.
        fiche.setNbHits(rs.getLong("NB_HITS"));
        fiche.setDiffusionPublicVise(rs.getString("DIFFUSION_PUBLIC_VISE"));
        fiche.setDiffusionModeRestriction(rs.getString("DIFFUSION_MODE_RESTRICTION"));
        fiche.setDiffusionPublicViseRestriction(rs.getString("DIFFUSION_PUBLIC_VISE_RESTRICTION"));
        return fiche;
    }
}

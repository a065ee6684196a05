/*
 * Reads and writes FICHEACCUEIL, whose columns are the shared fiche columns. The constructor fixes
 * the table name and a row mapper that reads only the key, leaving the shared columns to
 * RestrictionFicheUnivRowMapper. Insert and update statements are built from the parameter names
 * of FicheUnivParameterSourceUtils, so adding a parameter there adds a column here. add lets the
 * database generate the key and copies it into the bean; addWithForcedId writes the bean's own id.
 */
package com.drarinor.objetspartages.dao.impl;

import com.drarinor.objetspartages.bean.FicheAccueilBean;
import com.drarinor.objetspartages.dao.AbstractFicheDAO;
import com.drarinor.objetspartages.dao.mapper.RestrictionFicheUnivRowMapper;
import com.drarinor.objetspartages.dao.mapper.utils.FicheUnivParameterSourceUtils;
import com.drarinor.utils.json.NamingStrategyHelper;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Lit et écrit la table FICHEACCUEIL : les colonnes communes des fiches, chacune liée au paramètre
 * de même nom de {@link FicheUnivParameterSourceUtils}.
 */
public class FicheAccueilDAO extends AbstractFicheDAO<FicheAccueilBean> {

    public FicheAccueilDAO() {
        tableName = "FICHEACCUEIL";
        rowMapper = new RestrictionFicheUnivRowMapper<FicheAccueilBean>() {

            @Override
            public FicheAccueilBean mapRowFiche(final java.sql.ResultSet rs, final int rowNum) throws java.sql.SQLException {
                final FicheAccueilBean fiche = new FicheAccueilBean();
                // Only the key is read here. The base mapper fills every shared column after this
                // returns.
                fiche.setId(rs.getLong("ID_FICHEACCUEIL"));
                return fiche;
            }
        };
    }

    private static String colonne(final String parametre) {
        // "id" is special-cased because the key column cannot be derived from the property name.
        // Any other name goes through NamingStrategyHelper and is upper-cased. The mapper reads
        // CODE_RUBRIQUE, so codeRubrique must map to that name for a written row to be read back.
        return "id".equals(parametre) ? "ID_FICHEACCUEIL" : NamingStrategyHelper.translateUppercaseToUnderscore(parametre).toUpperCase();
    }

    /**
     * Les colonnes (paramètre "id" compris si avecId) et la liste des paramètres correspondants.
     */
    private static String[] colonnes(final MapSqlParameterSource params, final boolean avecId) {
        final List<String> colonnes = new ArrayList<>();
        final List<String> parametres = new ArrayList<>();
        // The same loop fills both lists, so column i always pairs with parameter i. Their order
        // follows the order in which the parameters were added.
        for (String parametre : params.getParameterNames()) {
            // When avecId is false, the key column and :id are left out, so the database generates
            // the key. For example, the lists start "CODE, CODE_RUBRIQUE" and ":code,
            // :codeRubrique".
            if (avecId || !"id".equals(parametre)) {
                colonnes.add(colonne(parametre));
                parametres.add(":" + parametre);
            }
        }
        return new String[] {StringUtils.join(colonnes, ", "), StringUtils.join(parametres, ", ")};
    }

    private FicheAccueilBean inserer(final FicheAccueilBean fiche, final boolean avecId) {
        final MapSqlParameterSource params = FicheUnivParameterSourceUtils.getParamFromRestrictionFicheBean(fiche);
        final String[] colonnes = colonnes(params, avecId);
        // The generated key is collected here but is read only when the key was not forced.
        final KeyHolder keyHolder = new GeneratedKeyHolder();
        try {
            namedParameterJdbcTemplate.update("insert into FICHEACCUEIL (" + colonnes[0] + ") values (" + colonnes[1] + ")", params, keyHolder);
        } catch (DataAccessException e) {
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"FICHEACCUEIL\"", fiche), e);
        }
        if (!avecId) {
            // getKey expects a single numeric key. With a forced id, the bean already holds it and
            // is left as it is.
            fiche.setId(keyHolder.getKey().longValue());
        }
        return fiche;
    }

    @Override
    public FicheAccueilBean add(final FicheAccueilBean fiche) throws AddToDataSourceException {
        return inserer(fiche, false);
    }

    @Override
    public FicheAccueilBean addWithForcedId(final FicheAccueilBean fiche) throws AddToDataSourceException {
        return inserer(fiche, true);
    }

    @Override
    public FicheAccueilBean update(final FicheAccueilBean fiche) throws UpdateToDataSourceException {
        final MapSqlParameterSource params = FicheUnivParameterSourceUtils.getParamFromRestrictionFicheBean(fiche);
        final List<String> affectations = new ArrayList<>();
        for (String parametre : params.getParameterNames()) {
            if (!"id".equals(parametre)) {
                affectations.add(colonne(parametre) + " = :" + parametre);
            }
        }
        try {
            // Every column except the key is rewritten, nulls included, so a partly filled bean
            // blanks the columns it does not hold. The key is bound through :id from the same
            // parameter source.
            namedParameterJdbcTemplate.update("update FICHEACCUEIL set " + StringUtils.join(affectations, ", ") + " WHERE ID_FICHEACCUEIL = :id", params);
        } catch (DataAccessException e) {
            throw new UpdateToDataSourceException(String.format("Unable to update FICHEACCUEIL with id %s", fiche.getId()), e);
        }
        // Returns the same instance it received.
        return fiche;
    }
}

/*
 * Stores state-history entries for enrollments in ENROLLMENT_STATE_HISTORY. Key fields go into
 * their own columns, and the whole bean is also stored as JSON in DATA. getParameters builds the
 * named parameters for writing a bean, and the custom rowMapper rebuilds beans from rows; both use
 * one ObjectMapper configured in the constructor. update is overridden to always throw, so
 * existing entries are not rewritten through this class.
 */
package com.ixtevo.registration.dao.impl;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.ParametersDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.datasource.sql.utils.SqlDateConverter;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.EnrollmentStateHistoryBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class DefaultEnrollmentStateHistoryDAO extends AbstractCommonDAO<EnrollmentStateHistoryBean> {

    /**
     * Shared by the row mapper and getParameters, so JSON written into DATA is parsed back with
     * the same settings.
     */
    protected final ObjectMapper mapper = new ObjectMapper();

    public DefaultEnrollmentStateHistoryDAO() {
        super();
        tableName = "ENROLLMENT_STATE_HISTORY";
        // Writes beans with no serializable properties as {} instead of failing. The next line
        // lets the parser accept numbers with leading zeros, such as 007, inside DATA.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(JsonParser.Feature.ALLOW_NUMERIC_LEADING_ZEROS, true);
        rowMapper = new RowMapper<EnrollmentStateHistoryBean>() {
            @Override
            public EnrollmentStateHistoryBean mapRow(final ResultSet rs, final int rowNum) throws SQLException {
                EnrollmentStateHistoryBean enrollmentStateHistoryBean = new EnrollmentStateHistoryBean();
                try {
                    // Builds the bean from the DATA JSON first, then overwrites id, registration
                    // id, date, identity and state from their own columns, so column values win
                    // whenever they differ from the JSON copy.
                    enrollmentStateHistoryBean = mapper.readValue(rs.getString("DATA"), EnrollmentStateHistoryBean.class);
                    enrollmentStateHistoryBean.setId(rs.getLong("ID_ENROLLMENT_STATE_HISTORY"));
                    enrollmentStateHistoryBean.setRegistrationId(rs.getLong("REGISTRATION_ID"));
                    enrollmentStateHistoryBean.setLastModificationDate(SqlDateConverter.fromTimestamp(rs.getTimestamp("LAST_MODIFICATION_DATE")));
                    enrollmentStateHistoryBean.setLastIdentity(rs.getString("LAST_IDENTITY"));
                    enrollmentStateHistoryBean.setState(EnrollmentState.valueOf(rs.getString("STATE")));

                } catch(Exception e) {
                    // Any failure, including invalid JSON or a STATE value with no matching
                    // EnrollmentState constant, is rethrown as UpdateToDataSourceException. If
                    // parsing failed, the message shows the empty bean created before the try.
                    throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"ENROLLMENT_STATE_HISTORY\"", enrollmentStateHistoryBean.toString()), e);
                }

                return enrollmentStateHistoryBean;
            }
        };
    }

    @Override
    protected SqlParameterSource getParameters(EnrollmentStateHistoryBean enrollmentStateHistoryBean) {
        MapSqlParameterSource parameterSource = new MapSqlParameterSource();
        parameterSource.addValue("id", enrollmentStateHistoryBean.getId());
        parameterSource.addValue("registrationId", enrollmentStateHistoryBean.getRegistrationId());
        parameterSource.addValue("lastModificationDate", SqlDateConverter.toTimestamp(enrollmentStateHistoryBean.getLastModificationDate()));
        parameterSource.addValue("lastIdentity", enrollmentStateHistoryBean.getLastIdentity());
        parameterSource.addValue("state", enrollmentStateHistoryBean.getState().name());
        try {
            // The JSON copy also carries id, registration id and state, but reads take those
            // values from the columns instead.
            parameterSource.addValue("data", mapper.writeValueAsString(enrollmentStateHistoryBean));
        } catch (JsonProcessingException e) {
            throw new ParametersDataSourceException(String.format("Une erreur est survenue lors de la génération des paramètres pour l'objet EnrollmentStateHistoryBean portant l'id %d", enrollmentStateHistoryBean.getId()), e);
        }

        return parameterSource;
    }

    @Override
    public EnrollmentStateHistoryBean update(EnrollmentStateHistoryBean enrollmentStateHistoryBean) throws UpdateToDataSourceException {
        // Always throws, so a history entry cannot be changed through update.
        throw new UnsupportedOperationException("Mise à jour non supportée pour l'historique des actions.");
    }

    /**
     * Returns the entries of one registration newest first, ordered by LAST_MODIFICATION_DATE; no
     * matching rows gives an empty list.
     */
    public List<EnrollmentStateHistoryBean> getAllForRegistrationId(Long registrationId) throws DataSourceException {
        try {
            MapSqlParameterSource parameterSource = new MapSqlParameterSource();
            parameterSource.addValue("registrationId", registrationId);
            return namedParameterJdbcTemplate.query("select * from `ENROLLMENT_STATE_HISTORY` T1 WHERE T1.REGISTRATION_ID = :registrationId ORDER BY T1.LAST_MODIFICATION_DATE DESC", parameterSource, rowMapper);
        } catch (DataAccessException dae) {
            throw new DataSourceException(String.format("An error occured requesting for all ENROLLMENT_STATE_HISTORY row  with registrationID %d in the database", registrationId), dae);
        }
    }


}

/*
 * Reads and deletes ENROLLMENT_MODEL_META rows through the named-parameter JDBC template and row
 * mapper inherited from AbstractCommonDAO; the class itself only supplies the table name. The
 * single-row lookups turn a missing or duplicated row into a null result plus a log entry. Other
 * data-access failures are wrapped in DataSourceException. Because getByModelId throws that
 * exception without declaring it, it must be unchecked.
 */
package com.ixtevo.registration.dao.impl;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.ixtevo.registration.bean.EnrollmentModelMetaBean;
import com.ixtevo.registration.dao.EnrollmentModelMetaDAO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class DefaultEnrollmentModelMetaDAO extends AbstractCommonDAO<EnrollmentModelMetaBean> implements EnrollmentModelMetaDAO {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultEnrollmentModelMetaDAO.class);

    public DefaultEnrollmentModelMetaDAO() {
        super();
        // Table name used by the inherited generic operations and in log messages. The queries
        // below spell the table out literally, so both must change together.
        tableName = "ENROLLMENT_MODEL_META";
    }

    @Override
    public List<EnrollmentModelMetaBean> getAll() throws DataSourceException {
        try {
            return namedParameterJdbcTemplate.query("SELECT * FROM `ENROLLMENT_MODEL_META`", rowMapper);
        } catch (DataAccessException dae) {
            throw new DataSourceException("An error occured requesting for all ENROLLMENT_MODEL_META row in the database", dae);
        }
    }

    @Override
    public EnrollmentModelMetaBean getByModelId(Long modelId) {
        EnrollmentModelMetaBean enrollmentModelMetaBean = null;
        try {
            SqlParameterSource params = new MapSqlParameterSource("modelId", modelId);
            enrollmentModelMetaBean = namedParameterJdbcTemplate.queryForObject("SELECT * FROM `ENROLLMENT_MODEL_META` T1 WHERE T1.MODEL_ID = :modelId", params, rowMapper);
        } catch(EmptyResultDataAccessException e) {
            LOG.debug(String.format("empty resultset size for model id %d on table %s", modelId, tableName));
        } catch(IncorrectResultSizeDataAccessException e) {
            LOG.info(String.format("Incorrect resultset size for model id %d", modelId));
        } catch (DataAccessException dae) {
            throw new DataSourceException(String.format("An error occured requesting for ENROLLMENT_MODEL_META row with model id %d", modelId), dae);
        }
        return enrollmentModelMetaBean;
    }

    @Override
    public EnrollmentModelMetaBean getByMetaId(Long metaId) throws DataSourceException {
        EnrollmentModelMetaBean enrollmentModelMetaBean = null;
        try {
            SqlParameterSource params = new MapSqlParameterSource("metaId", metaId);
            enrollmentModelMetaBean = namedParameterJdbcTemplate.queryForObject("SELECT * FROM `ENROLLMENT_MODEL_META` T1 WHERE T1.META_ID = :metaId", params, rowMapper);
        } catch(EmptyResultDataAccessException e) {
            LOG.debug(String.format("empty resultset size for meta id %s on table %s", metaId, tableName));
        } catch(IncorrectResultSizeDataAccessException e) {
            LOG.info(String.format("Incorrect resultset size for model metaId %d", metaId));
        } catch (DataAccessException dae) {
            throw new DataSourceException(String.format("An error occured requesting for ENROLLMENT_MODEL_META row with meta id %d", metaId), dae);
        }
        return enrollmentModelMetaBean;
    }

    @Override
    public void deleteByModelId(Long modelId) {
        try {
            SqlParameterSource params = new MapSqlParameterSource("modelId", modelId);
            // Removes every row with this model id; when no row matches, nothing is deleted and no
            // error is raised.
            namedParameterJdbcTemplate.update("DELETE FROM `ENROLLMENT_MODEL_META` WHERE MODEL_ID = :modelId", params);
        } catch (DataAccessException dae) {
            throw new DeleteFromDataSourceException(String.format("An error occured during deletion of row with modelId %d from table \"%s\"", modelId , tableName), dae);
        }
    }
}

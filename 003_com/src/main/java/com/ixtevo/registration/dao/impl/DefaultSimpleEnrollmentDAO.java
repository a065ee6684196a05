/*
 * Queries the ENROLLMENT table through the named-parameter JDBC template and row mapper inherited
 * from AbstractCommonDAO. Both queries rely on queryForObject throwing a size exception for
 * anything other than exactly one row. isUnique turns that exception into a yes/no answer, and
 * getByRegistrationId turns it into a null result. Other data-access failures become
 * DataSourceException.
 */
package com.ixtevo.registration.dao.impl;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.registration.dao.SimpleEnrollmentDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class DefaultSimpleEnrollmentDAO extends AbstractCommonDAO<SimpleEnrollmentBean> implements SimpleEnrollmentDAO {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultSimpleEnrollmentDAO.class);

    public DefaultSimpleEnrollmentDAO() {
        super();
        tableName = "ENROLLMENT";
    }

    @Override
    public boolean isUnique(Long modelId, String name, String lastName) {

        try {
            MapSqlParameterSource parameterSource = new MapSqlParameterSource();
            parameterSource.addValue("modelId", modelId);
            parameterSource.addValue("name", name);
            parameterSource.addValue("lastName", lastName);

            namedParameterJdbcTemplate.queryForObject("SELECT * FROM `ENROLLMENT` T1 WHERE T1.MODEL_ID = :modelId AND T1.NAME = :name AND T1.LAST_NAME = :lastName", parameterSource, rowMapper);
        } catch (IncorrectResultSizeDataAccessException e) {
            // no matching enrollment yet
            if (e.getActualSize() == 0) {
                return true;
            }
        }catch (DataAccessException dae) {
            throw new DataSourceException(String.format("An error occured requesting for ENROLLMENT row with model id %d, name %s and lastname %s", modelId, name, lastName), dae);
        }
        return false;
    }


    @Override
    public SimpleEnrollmentBean getByRegistrationId(Long registrationId) {
        SimpleEnrollmentBean result = null;
        try {
            SqlParameterSource params = new MapSqlParameterSource("registrationId", registrationId);
            result = namedParameterJdbcTemplate.queryForObject("SELECT * FROM `ENROLLMENT` T1 WHERE T1.REGISTRATION_ID = :registrationId", params, rowMapper);
        } catch(EmptyResultDataAccessException e) {
            LOG.debug(String.format("empty resultset size for registration id %d on table %s", registrationId, tableName));
        } catch(IncorrectResultSizeDataAccessException e) {
            LOG.info("incorrect resultset size for registration id " + registrationId);
        } catch (DataAccessException dae) {
            // Only failures other than a wrong result size reach here, because both size
            // exceptions are caught above.
            throw new DataSourceException(String.format("An error occured requesting for ENROLLMENT row with registration id %d", registrationId), dae);
        }
        return result;
    }
}

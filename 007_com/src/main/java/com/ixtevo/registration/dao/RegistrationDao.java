/*
 * DAO for Registration objects that adds lookups of a model's registrations, optionally filtered
 * by state, and deletion of all registrations tied to a model.
 */
package com.ixtevo.registration.dao;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationState;

import java.util.Collection;

public interface RegistrationDao extends CommonDAO<Registration> {
    Collection<Registration> getByModel(Long modelId) throws DataSourceException;
    Collection<Registration> getByModelAndState(Long modelId, RegistrationState state) throws DataSourceException;
    void deleteByModelId(Long modelId);
}

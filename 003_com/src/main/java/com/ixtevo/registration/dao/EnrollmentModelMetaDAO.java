/*
 * Declares lookups of enrollment model metadata by meta id, by model id and for all rows, plus
 * deletion by model id, on top of the generic CommonDAO operations for that bean type.
 */
package com.ixtevo.registration.dao;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.ixtevo.registration.bean.EnrollmentModelMetaBean;

import java.util.Collection;

public interface EnrollmentModelMetaDAO extends CommonDAO<EnrollmentModelMetaBean> {

    EnrollmentModelMetaBean getByMetaId(Long id) throws DataSourceException;

    Collection<EnrollmentModelMetaBean> getAll() throws DataSourceException;

    EnrollmentModelMetaBean getByModelId(Long modelId);

    void deleteByModelId(Long modelId);
}

/*
 * Adds a uniqueness check on model id and full name, and a lookup by registration id, to the
 * generic CommonDAO operations.
 */
package com.ixtevo.registration.dao;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;

public interface SimpleEnrollmentDAO extends CommonDAO<SimpleEnrollmentBean> {

    boolean isUnique(Long modelId, String name, String lastName);

    SimpleEnrollmentBean getByRegistrationId(Long registrationId);
}

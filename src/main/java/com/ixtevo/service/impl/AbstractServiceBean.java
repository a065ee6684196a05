package com.ixtevo.service.impl;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;
import com.jaldavex.jtf.datasource.dao.CommonDAO;

/**
 * A service on the beans of one type, stored by their DAO. {@link ServiceManager} finds a service
 * by that bean type.
 */
public abstract class AbstractServiceBean<B extends AbstractPersistenceBean, D extends CommonDAO<B>> {

    protected D dao;

    public void setDao(final D dao) {
        this.dao = dao;
    }

    /**
     * Adds a bean that has no id yet, updates the others.
     */
    public void save(final B bean) {
        if (bean.getId() == null || bean.getId() == 0) {
            dao.add(bean);
        } else {
            dao.update(bean);
        }
    }

    public B getById(final Long id) {
        return dao.getById(id);
    }
}

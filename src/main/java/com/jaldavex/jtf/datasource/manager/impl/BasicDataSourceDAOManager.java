package com.jaldavex.jtf.datasource.manager.impl;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Hands out the DAO of a bean class (the "daoManager" bean). Every DAO it holds works on the
 * manager's pooled data source.
 */
public class BasicDataSourceDAOManager {

    private final DataSource dataSource;

    private final Map<Class<?>, AbstractCommonDAO<?>> daos = new HashMap<>();

    public BasicDataSourceDAOManager(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The DAOs, keyed by the class of the bean they store; each is set on the manager's data source.
     */
    public void setDaos(final Map<Class<?>, AbstractCommonDAO<?>> daos) {
        for (AbstractCommonDAO<?> dao : daos.values()) {
            dao.setDataSource(dataSource);
        }
        this.daos.putAll(daos);
    }

    /**
     * The DAO of this bean class, null when none is declared.
     */
    @SuppressWarnings("unchecked")
    public <T> CommonDAO<T> getDao(final Class<T> beanClass) {
        return (CommonDAO<T>) daos.get(beanClass);
    }
}

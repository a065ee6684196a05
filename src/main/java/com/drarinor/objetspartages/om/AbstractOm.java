package com.drarinor.objetspartages.om;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;
import com.jaldavex.jtf.datasource.dao.CommonDAO;

/**
 * Un objet métier de la nouvelle génération : ses données sont dans un bean de persistance (une
 * ligne de sa table) que son DAO lit et écrit.
 *
 * @param <T> le bean de persistance
 * @param <D> le DAO de la table
 */
public abstract class AbstractOm<T extends AbstractPersistenceBean, D extends CommonDAO<T>> {

    protected T persistenceBean;

    public T getPersistenceBean() {
        return persistenceBean;
    }

    public void setPersistenceBean(final T persistenceBean) {
        this.persistenceBean = persistenceBean;
    }
}

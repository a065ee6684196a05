package com.ixtevo.service.impl;

import com.drarinor.objetspartages.bean.AbstractRestrictionFicheBean;
import com.drarinor.objetspartages.dao.AbstractFicheDAO;

/**
 * Service d'un type de fiche, sur le DAO de ses fiches.
 */
public abstract class ServiceFiche<T extends AbstractRestrictionFicheBean, D extends AbstractFicheDAO<T>> extends AbstractServiceBean<T, D> {
}

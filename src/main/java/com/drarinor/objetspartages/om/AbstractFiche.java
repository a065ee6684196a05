package com.drarinor.objetspartages.om;

import com.drarinor.objetspartages.bean.AbstractRestrictionFicheBean;
import com.drarinor.objetspartages.dao.AbstractFicheDAO;

/**
 * Une fiche de la nouvelle génération : son bean de persistance est une ligne de la table de la
 * fiche, lue et écrite par un {@link AbstractFicheDAO}.
 *
 * @param <T> le bean de la fiche
 */
public abstract class AbstractFiche<T extends AbstractRestrictionFicheBean> extends AbstractOm<T, AbstractFicheDAO<T>> implements FicheUniv {
}

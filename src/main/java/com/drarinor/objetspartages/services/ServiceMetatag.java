package com.drarinor.objetspartages.services;

import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteDao;

/**
 * Lecture des métadonnées de fiches (table METATAG) pour les services.
 */
public class ServiceMetatag {

    /**
     * @return la métadonnée de cet identifiant
     * @throws Exception si elle n'existe pas
     */
    public MetatagBean getById(final Long idMetatag) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            final Metatag meta = new Metatag();
            meta.setCtx(ctx);
            meta.setIdMetatag(idMetatag);
            meta.retrieve();
            return meta;
        }
    }
}

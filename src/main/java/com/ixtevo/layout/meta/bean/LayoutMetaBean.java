package com.ixtevo.layout.meta.bean;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

/**
 * Ligne de LAYOUT_META : la mise en page (ID_LAYOUT) choisie pour une fiche (ID_META, sa
 * métadonnée).
 */
public class LayoutMetaBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 3268236043436436839L;

    private Long idLayout;

    private Long idMeta;

    public Long getIdLayout() {
        return idLayout;
    }

    public void setIdLayout(final Long idLayout) {
        this.idLayout = idLayout;
    }

    public Long getIdMeta() {
        return idMeta;
    }

    public void setIdMeta(final Long idMeta) {
        this.idMeta = idMeta;
    }
}

package com.ixtevo.registration.bean;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

/**
 * A row of ENROLLMENT_MODEL_META: the enrollment model of a fiche, by the fiche's meta id.
 */
public class EnrollmentModelMetaBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private Long modelId;

    private Long metaId;

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    public Long getMetaId() {
        return metaId;
    }

    public void setMetaId(final Long metaId) {
        this.metaId = metaId;
    }
}

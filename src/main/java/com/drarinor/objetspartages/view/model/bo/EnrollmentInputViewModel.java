package com.drarinor.objetspartages.view.model.bo;

import java.util.Map;

import com.ixtevo.registration.bean.DefaultEnrollmentModel;

/**
 * What the enrollment settings of a fiche show: the fiche's meta id, its model, the models it can
 * take and the configuration of each action ("&lt;type&gt;.&lt;field&gt;" keys).
 */
public class EnrollmentInputViewModel {

    private Long metaId;

    private DefaultEnrollmentModel currentModel;

    private Map<String, DefaultEnrollmentModel> availableModels;

    private Map<String, Object> configuration;

    public void setMetaId(final Long metaId) {
        this.metaId = metaId;
    }

    public void setCurrentModel(final DefaultEnrollmentModel currentModel) {
        this.currentModel = currentModel;
    }

    public void setAvailableModels(final Map<String, DefaultEnrollmentModel> availableModels) {
        this.availableModels = availableModels;
    }

    public void setConfiguration(final Map<String, Object> configuration) {
        this.configuration = configuration;
    }
}

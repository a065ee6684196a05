package com.drarinor.objetspartages.manager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

import com.ixtevo.registration.bean.DefaultEnrollmentModel;

/**
 * The enrollment models a fiche can take: beans of its context (prototypes) whose id is the model's
 * key. Each call gives new models, so that saving one for a fiche leaves the others untouched.
 */
public class EnrollmentModelManager implements BeanFactoryAware {

    public static final String ID_BEAN = "enrollmentModelManager";

    private BeanFactory beanFactory;

    private List<String> modelKeys;

    private String defaultModelId;

    @Override
    public void setBeanFactory(final BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public void setModelKeys(final List<String> modelKeys) {
        this.modelKeys = modelKeys;
    }

    public void setDefaultModelId(final String defaultModelId) {
        this.defaultModelId = defaultModelId;
    }

    /**
     * @return the key of the model given to a fiche that chose none
     */
    public String getDefaultModelId() {
        return defaultModelId;
    }

    /**
     * @return a new model of each key, in the order of the keys
     */
    public Map<String, DefaultEnrollmentModel> getModels() {
        final Map<String, DefaultEnrollmentModel> models = new LinkedHashMap<>();
        for (String key : modelKeys) {
            models.put(key, beanFactory.getBean(key, DefaultEnrollmentModel.class));
        }
        return models;
    }

    public DefaultEnrollmentModel getDefaultModel() {
        return beanFactory.getBean(defaultModelId, DefaultEnrollmentModel.class);
    }
}

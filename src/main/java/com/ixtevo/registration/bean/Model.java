package com.ixtevo.registration.bean;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonTypeInfo;

import com.ixtevo.registration.action.ActionConfiguration;

/**
 * A registration model: the descriptor (bean id of a {@link ModelDescriptor}) whose actions it
 * runs, and the configuration of each action by action id. Its own data are stored as JSON that
 * names its class, so that a model is read back as the subclass it was written from.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
public class Model {

    private Long id;

    private String modelDescriptorId;

    private Map<String, ? extends ActionConfiguration> actionConfigurationById = new HashMap<>();

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getModelDescriptorId() {
        return modelDescriptorId;
    }

    public void setModelDescriptorId(final String modelDescriptorId) {
        this.modelDescriptorId = modelDescriptorId;
    }

    public Map<String, ? extends ActionConfiguration> getActionConfigurationById() {
        return actionConfigurationById;
    }

    public void setActionConfigurationById(final Map<String, ? extends ActionConfiguration> actionConfigurationById) {
        this.actionConfigurationById = actionConfigurationById;
    }
}

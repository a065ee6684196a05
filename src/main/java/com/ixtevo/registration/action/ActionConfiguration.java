package com.ixtevo.registration.action;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * The settings of one action of a registration model, stored with the model as JSON that names its
 * class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
public interface ActionConfiguration {

    String getActionId();
}

/*
 * Base configuration that keeps the action id in a plain field, null until setActionId is called.
 */
package com.ixtevo.registration.action.bean;

import com.ixtevo.registration.action.ActionConfiguration;

public abstract class AbstractActionConfiguration implements ActionConfiguration {

    private String actionId;

    @Override
    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}

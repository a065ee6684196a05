package com.ixtevo.registration.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import com.ixtevo.registration.action.Action;

/**
 * A kind of registration, declared as a bean: its actions by action id, run in this order.
 */
public class ModelDescriptor {

    @SuppressWarnings("rawtypes")
    private Map<String, Action> actions = new LinkedHashMap<>();

    @SuppressWarnings("rawtypes")
    public Map<String, Action> getActions() {
        return actions;
    }

    @SuppressWarnings("rawtypes")
    public void setActions(final Map<String, Action> actions) {
        this.actions = actions;
    }
}

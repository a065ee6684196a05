/*
 * Filled by WebRegistrationAdapter.register: it sets the model id, the creator and last updater to
 * one identity and time, and state IN_PROGRESS. It then reads each action's data into dataByAction
 * and appends one history pair per action, in the descriptor's order. Last it sets the state to
 * FINISHED; the id stays unset, since the result is not saved yet.
 */
package com.ixtevo.registration.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

import com.ixtevo.registration.action.history.ActionHistory;

/**
 * One registration to a model: the data given for each action (by action id), what each action
 * did, its state, and who made and last changed it, when.
 */
public class Registration {

    /**
     * Null until the registration is stored; register never sets it.
     */
    private Long id;

    private Long modelId;

    /**
     * Keyed by action id. A HashMap, so its order says nothing of the run order; register walks
     * the descriptor's actions and reads each action's data back by its key.
     */
    private Map<String, RegistrationData> dataByAction = new HashMap<>();

    /**
     * Each pair holds an action id on the left and the ActionHistory its execute returned on the
     * right; unlike dataByAction, a list, so it keeps the order the actions ran in.
     */
    private List<Pair<String, ActionHistory>> actionHistory = new ArrayList<>();

    private RegistrationState state;

    private String creationIdentity;

    /**
     * register sets this and lastUpdateDate from the same Date object, so on a new registration
     * both are equal.
     */
    private Date creationDate;

    private String lastUpdateIdentity;

    private Date lastUpdateDate;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    public Map<String, RegistrationData> getDataByAction() {
        return dataByAction;
    }

    public void setDataByAction(final Map<String, RegistrationData> dataByAction) {
        this.dataByAction = dataByAction;
    }

    public List<Pair<String, ActionHistory>> getActionHistory() {
        return actionHistory;
    }

    public void setActionHistory(final List<Pair<String, ActionHistory>> actionHistory) {
        this.actionHistory = actionHistory;
    }

    public RegistrationState getState() {
        return state;
    }

    public void setState(final RegistrationState state) {
        this.state = state;
    }

    public String getCreationIdentity() {
        return creationIdentity;
    }

    public void setCreationIdentity(final String creationIdentity) {
        this.creationIdentity = creationIdentity;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getLastUpdateIdentity() {
        return lastUpdateIdentity;
    }

    public void setLastUpdateIdentity(final String lastUpdateIdentity) {
        this.lastUpdateIdentity = lastUpdateIdentity;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(final Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}

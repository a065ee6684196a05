package com.ixtevo.registration.action.history;

import java.util.Date;

import com.ixtevo.registration.bean.RegistrationState;

/**
 * What one run of an action left: when it started and the state it reached.
 */
public class ActionHistory {

    private Date creationDate;

    private RegistrationState state;

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public RegistrationState getState() {
        return state;
    }

    public void setState(final RegistrationState state) {
        this.state = state;
    }
}

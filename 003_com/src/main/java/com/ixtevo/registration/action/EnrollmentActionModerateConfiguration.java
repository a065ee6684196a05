/*
 * Holds the single flag that tells EnrollmentActionModerate whether to book draft enrollments.
 */
package com.ixtevo.registration.action;

import com.ixtevo.registration.action.bean.AbstractActionConfiguration;

public class EnrollmentActionModerateConfiguration extends AbstractActionConfiguration {

    private boolean moderate;

    public boolean isModerate() {
        return moderate;
    }

    public void setModerate(final boolean moderate) {
        this.moderate = moderate;
    }
}

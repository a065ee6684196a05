/*
 * Applies moderation to an enrollment. When the configuration's moderate flag is set, a draft
 * enrollment stored under the "enrollmentAction" key becomes BOOKED. Without the flag, execute
 * leaves the data untouched and only reports FINISHED.
 */
package com.ixtevo.registration.action;

import com.ixtevo.registration.action.history.ActionHistory;
import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.EmptyRegistrationData;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.exception.RegistrationExecutionException;

import java.util.Date;

public class EnrollmentActionModerate extends DefaultAction<EmptyRegistrationData, EnrollmentActionModerateConfiguration> {

    private ActionHistory getNewActionHistory() {
        final ActionHistory actionHistory = new ActionHistory();
        actionHistory.setCreationDate(new Date());
        actionHistory.setState(RegistrationState.IN_PROGRESS);
        return actionHistory;
    }

    @Override
    public ActionHistory execute(final EmptyRegistrationData data, final EnrollmentActionModerateConfiguration configuration, final Registration registration, final String identity, final String actionID) throws RegistrationExecutionException {
        final ActionHistory actionHistory = getNewActionHistory();

        if(configuration.isModerate()) {
            // A missing entry under this key gives null, and reading its state then throws a
            // NullPointerException.
            final AbstractEnrollmentRegistrationData registrationData = (AbstractEnrollmentRegistrationData)registration.getDataByAction().get("enrollmentAction");

            // Any state other than DRAFT is left as it is, so this does nothing once another
            // action has already moved the enrollment on, for example to CONFIRMED.
            if(registrationData.getState() == EnrollmentState.DRAFT) {
                registrationData.setState(EnrollmentState.BOOKED);
            }
        }

        actionHistory.setState(RegistrationState.FINISHED);
        return actionHistory;
    }
}

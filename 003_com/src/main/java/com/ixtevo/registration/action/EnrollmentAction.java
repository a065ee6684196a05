/*
 * Runs the enrollment step of a registration. The two validation methods check the action
 * configuration and the submitted enrollment data with bean validation, and throw a violation
 * exception that carries the constraint violations. execute does no validation of its own: it only
 * moves a draft enrollment to confirmed. Each execute call returns a new ActionHistory that ends
 * FINISHED.
 */
package com.ixtevo.registration.action;

import com.ixtevo.registration.action.history.ActionHistory;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.bean.SimpleEnrollmentRegistrationData;
import com.ixtevo.registration.exception.RegistrationExecutionException;
import com.ixtevo.registration.exception.RegistrationValidationException;
import com.ixtevo.registration.exception.RegistrationViolationValidationException;
import com.ixtevo.validation.ValidationUtils;

import java.util.Date;
import java.util.Locale;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.apache.commons.collections4.CollectionUtils;

public class EnrollmentAction extends DefaultAction<SimpleEnrollmentRegistrationData, EnrollmentActionConfiguration> {

    /**
     * Builds a history record stamped with the current time and marked in progress; execute
     * overwrites the state before it returns the record.
     */
    private ActionHistory getNewActionHistory() {
        final ActionHistory actionHistory = new ActionHistory();
        actionHistory.setCreationDate(new Date());
        actionHistory.setState(RegistrationState.IN_PROGRESS);
        return actionHistory;
    }

    @Override
    public ActionHistory execute(final SimpleEnrollmentRegistrationData data, final EnrollmentActionConfiguration configuration, final Registration registration, final String identity, final String actionID) throws RegistrationExecutionException {
        final ActionHistory actionHistory = getNewActionHistory();

        // Only a draft moves to CONFIRMED. An enrollment that is already CONFIRMED, BOOKED or
        // CANCELED keeps its state, so running the action again changes nothing.
        if(data.getState() == EnrollmentState.DRAFT) {
            data.setState(EnrollmentState.CONFIRMED);
        }

        // No outcome is reported other than success, so every normal return carries FINISHED.
        actionHistory.setState(RegistrationState.FINISHED);
        return actionHistory;
    }

    @Override
    public void validateConfiguration(final EnrollmentActionConfiguration configuration) throws RegistrationViolationValidationException {
        final Set<ConstraintViolation<EnrollmentActionConfiguration>> violations = ValidationUtils.validateBean(configuration);

        // Any single violation is enough to reject the configuration; all of them are passed on in
        // the exception.
        if(CollectionUtils.isNotEmpty(violations)) {
            throw new RegistrationViolationValidationException("CONFIGURATION_VALIDATION.ERROR", violations);
        }
    }

    @Override
    public void validatePrecondition(final SimpleEnrollmentRegistrationData data, final EnrollmentActionConfiguration configuration, final Registration registration, final String identity, final String actionId) throws RegistrationValidationException {
        // Messages are built in the registrant's own locale, taken from the data. The string
        // "enrollment" is the same value DefaultEnrollmentModel holds as its default extension id.
        final Set<ConstraintViolation<SimpleEnrollmentRegistrationData>> violations = ValidationUtils.validateBean(data, new Locale(data.getLocale()), "enrollment");

        if(CollectionUtils.isNotEmpty(violations)) {
            throw new RegistrationViolationValidationException("BEAN_VALIDATION.ERROR", violations);
        }
    }
}

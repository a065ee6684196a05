/*
 * Sets the contract each registration action follows, typed by its RegistrationData and
 * ActionConfiguration. validateConfiguration looks only at the configuration. validatePrecondition
 * and execute also receive the registration, the username and an authorization token, and execute
 * reports what it did as an ActionHistory.
 */
package com.ixtevo.registration.action;

import com.ixtevo.registration.action.history.ActionHistory;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.exception.RegistrationExecutionException;
import com.ixtevo.registration.exception.RegistrationValidationException;
import com.ixtevo.registration.exception.RegistrationViolationValidationException;

public interface Action<R extends RegistrationData, A extends ActionConfiguration> {

    void validateConfiguration(final A actionConfiguration) throws RegistrationViolationValidationException;

    void validatePrecondition(final R registrationData, final A actionConfiguration,
                              final Registration registration, String username, String authorizationToken)
            throws RegistrationValidationException;

    /**
     * Failures here are reported as RegistrationExecutionException rather than one of the
     * validation exceptions.
     */
    ActionHistory execute(final R registrationData, final A actionConfiguration,
                          final Registration registration, String username, String authorizationToken)
            throws RegistrationExecutionException;
}

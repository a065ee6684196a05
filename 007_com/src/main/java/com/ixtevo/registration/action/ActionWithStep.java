/*
 * Extends Action with a second pair of methods for a single step. validateStepPrecondition and
 * executeStep take the same inputs as validatePrecondition and execute. They report in the same
 * way, with a RegistrationValidationException or an ActionHistory.
 */
package com.ixtevo.registration.action;

import com.ixtevo.registration.action.history.ActionHistory;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.exception.RegistrationExecutionException;
import com.ixtevo.registration.exception.RegistrationValidationException;

public interface ActionWithStep<R extends RegistrationData, A extends ActionConfiguration> extends Action<R, A> {

    void validateStepPrecondition(final R registrationData, final A actionConfiguration,
                                  final Registration registration, String username, final String authorizationToken)
            throws RegistrationValidationException;

    ActionHistory executeStep(final R registrationData, final A actionConfiguration,
                              final Registration registration, String username, String authorizationToken)
            throws RegistrationExecutionException;
}

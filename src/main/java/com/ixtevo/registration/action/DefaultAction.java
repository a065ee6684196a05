/*
 * Gives actions a default check of their configuration and of their input data against bean
 * validation constraints, leaving execution to subclasses. Each check gathers all violations of
 * its bean and throws a single exception carrying them. The exception's message key tells whether
 * the configuration or the data failed.
 */
package com.ixtevo.registration.action;

import java.util.Set;

import javax.validation.ConstraintViolation;

import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.exception.RegistrationValidationException;
import com.ixtevo.registration.exception.RegistrationViolationValidationException;
import com.ixtevo.validation.ValidationUtils;

/**
 * Base of the actions: the configuration and the data are checked against the constraints of their
 * beans; each action gives its own execution.
 */
public abstract class DefaultAction<R extends RegistrationData, A extends ActionConfiguration> implements Action<R, A> {

    @Override
    public void validateConfiguration(final A configuration) throws RegistrationViolationValidationException {
        final Set<ConstraintViolation<A>> violations = ValidationUtils.validateBean(configuration);
        // An empty set means every constraint passed, and the method returns normally.
        if (!violations.isEmpty()) {
            throw new RegistrationViolationValidationException("CONFIGURATION_VALIDATION.ERROR", violations);
        }
    }

    /**
     * Only the data bean is validated by default. Subclasses that need checks on the
     * configuration, registration, identity or actionId can override this method.
     */
    @Override
    public void validatePrecondition(final R data, final A configuration, final Registration registration, final String identity,
            final String actionId) throws RegistrationValidationException {
        final Set<ConstraintViolation<R>> violations = ValidationUtils.validateBean(data);
        if (!violations.isEmpty()) {
            throw new RegistrationViolationValidationException("BEAN_VALIDATION.ERROR", violations);
        }
    }
}

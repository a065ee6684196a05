package com.ixtevo.registration.exception;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * Validation failure that carries the constraint violations found, so that each can be shown.
 */
public class RegistrationViolationValidationException extends RegistrationValidationException {

    private static final long serialVersionUID = 1L;

    private final Set<ConstraintViolation<?>> violations;

    public <T> RegistrationViolationValidationException(final String message, final Set<ConstraintViolation<T>> violations) {
        super(message);
        this.violations = new HashSet<>(violations);
    }

    public Set<ConstraintViolation<?>> getViolations() {
        return violations;
    }
}

/*
 * Every constructor ends in one of the two that set the final extension id, passing null when none
 * is given.
 */
package com.ixtevo.registration.exception;

/**
 * Failure of a registration, possibly tagged with the id of the extension whose registration
 * failed.
 */
public class RegistrationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String extensionId;

    public RegistrationException(final String message) {
        // The cast picks the String overload over the Throwable one; a bare null would fit both
        // and not compile.
        this(message, (String) null);
    }

    public RegistrationException(final String message, final String extensionId) {
        super(message);
        this.extensionId = extensionId;
    }

    public RegistrationException(final String message, final Throwable cause) {
        this(message, null, cause);
    }

    public RegistrationException(final String message, final String extensionId, final Throwable cause) {
        super(message, cause);
        this.extensionId = extensionId;
    }
}

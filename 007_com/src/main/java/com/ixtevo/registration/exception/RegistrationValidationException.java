/*
 * Validation-flavoured subtype of RegistrationException; each of its four constructors forwards
 * the message, and any extension id or cause, unchanged to the parent constructor of the same
 * shape.
 */
package com.ixtevo.registration.exception;

public class RegistrationValidationException extends RegistrationException
{
    public RegistrationValidationException(String message)
    {
        super(message);
    }

    public RegistrationValidationException(String message, String extensionId)
    {
        super(message, extensionId);
    }

    public RegistrationValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RegistrationValidationException(String message, String extensionId, Throwable cause)
    {
        super(message, extensionId, cause);
    }
}

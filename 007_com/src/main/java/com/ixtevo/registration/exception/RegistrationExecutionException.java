/*
 * Subtype of RegistrationException that adds no state or logic: its four constructors pass a
 * message, optionally with an extension id and a cause, straight to the matching parent
 * constructor.
 */
package com.ixtevo.registration.exception;

public class RegistrationExecutionException extends RegistrationException
{

    public RegistrationExecutionException(String message)
    {
        super(message);
    }

    public RegistrationExecutionException(String message, String extensionId)
    {
        super(message, extensionId);
    }

    public RegistrationExecutionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RegistrationExecutionException(String message, String extensionId, Throwable cause)
    {
        super(message, extensionId, cause);
    }
}

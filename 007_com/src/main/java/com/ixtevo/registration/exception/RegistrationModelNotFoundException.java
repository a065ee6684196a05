/*
 * Checked exception that holds only a message, with no cause constructor.
 */
package com.ixtevo.registration.exception;

public class RegistrationModelNotFoundException extends Exception
{
    public RegistrationModelNotFoundException(String message)
    {
        super(message);
    }
}

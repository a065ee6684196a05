/*
 * Application error built on ErreurApplicative; each constructor hands its arguments (number and
 * message, message and cause, or message alone) straight to the parent.
 */
package com.ixtevo.registration.exception;

import com.jaldavex.jtf.exception.ErreurApplicative;

public class AdapterException extends ErreurApplicative
{
    public AdapterException(int num, String mes)
    {
        super(num, mes);
    }

    public AdapterException(String mes, Throwable t)
    {
        super(mes, t);
    }

    public AdapterException(String mes)
    {
        super(mes);
    }
}

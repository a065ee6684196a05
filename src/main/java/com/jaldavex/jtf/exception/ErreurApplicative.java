package com.jaldavex.jtf.exception;

/**
 * Error of the application whose message is meant for the user.
 */
public class ErreurApplicative extends Exception {

    private static final long serialVersionUID = 1L;

    public ErreurApplicative(final String message) {
        super(message);
    }

    /**
     * An error of that number: the message says it first ("12 : message").
     */
    public ErreurApplicative(final int numero, final String message) {
        super(numero + " : " + message);
    }

    public ErreurApplicative(final String message, final Throwable cause) {
        super(message, cause);
    }
}

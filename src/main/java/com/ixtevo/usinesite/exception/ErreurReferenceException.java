package com.ixtevo.usinesite.exception;

/**
 * Erreur survenue pendant le calcul des références d'un import de site.
 */
public class ErreurReferenceException extends Exception {

    private static final long serialVersionUID = -4409733270566093826L;

    public ErreurReferenceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

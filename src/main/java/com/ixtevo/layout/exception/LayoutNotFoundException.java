package com.ixtevo.layout.exception;

/**
 * La mise en page choisie pour une fiche n'a pu être lue.
 */
public class LayoutNotFoundException extends Exception {

    private static final long serialVersionUID = 1877207434011385530L;

    public LayoutNotFoundException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package com.ixtevo.layout.exception;

/**
 * Une fiche sans mise en page choisie prend la mise en page par défaut, qui n'existe pas.
 */
public class DefaultLayoutNotFoundException extends Exception {

    private static final long serialVersionUID = -2208297371716430461L;

    public DefaultLayoutNotFoundException(final String message) {
        super(message);
    }
}

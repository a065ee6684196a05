package com.jaldavex.jtf.exception;

/**
 * The data asked for does not exist.
 */
public class ErreurDonneeNonTrouve extends ErreurApplicative {

    private static final long serialVersionUID = 1L;

    public ErreurDonneeNonTrouve(final String message) {
        super(message);
    }
}

package com.drarinor.utils.json;

/**
 * Vues JSON (@JsonView) des beans.
 */
public final class Views {

    /** Propriétés enregistrées en base par les DAO. */
    public static class DaoView {
    }
}

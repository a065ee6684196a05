/*
 * Wraps a string as a portal object identifier whose equality, hash code and text all come from
 * that string; instances are built only through createFromString.
 */
package com.drarinor.portail.util;

import java.io.Serializable;

import org.apache.pluto.om.common.ObjectID;

/**
 * Identifiant d'un objet du portail (portlet, fenêtre, application), comparé par sa chaîne.
 */
public final class ObjectIDImpl implements ObjectID, Serializable {

    private static final long serialVersionUID = 2894510375210441329L;

    private final String id;

    private ObjectIDImpl(final String id) {
        this.id = id;
    }

    public static ObjectIDImpl createFromString(final String id) {
        return new ObjectIDImpl(id);
    }

    @Override
    public boolean equals(final Object o) {
        // createFromString does no null check, so the id must not be null for equals and hashCode
        // to work.
        return o instanceof ObjectIDImpl && id.equals(((ObjectIDImpl) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}

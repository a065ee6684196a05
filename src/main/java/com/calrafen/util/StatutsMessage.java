package com.calrafen.util;

import java.io.Serializable;

/**
 * Message d'état d'une extension (voir IExtension.getStatuts).
 */
public class StatutsMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String message;

    public StatutsMessage(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

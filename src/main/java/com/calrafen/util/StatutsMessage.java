package com.calrafen.util;

/**
 * Message d'état d'une extension (voir IExtension.getStatuts).
 */
public class StatutsMessage {
}

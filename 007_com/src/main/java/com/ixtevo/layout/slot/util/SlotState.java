/*
 * The two values a slot's state takes, read and written through Slot.getState and setState.
 */
package com.ixtevo.layout.slot.util;

public enum SlotState {
    EMPTY,
    FILLED
}

/*
 * Gives a list of BaseSlot its own type name; it adds no members to ArrayList.
 */
package com.ixtevo.layout.slot.util;

import com.ixtevo.layout.slot.impl.BaseSlot;

import java.util.ArrayList;

public class SlotList extends ArrayList<BaseSlot> {
}

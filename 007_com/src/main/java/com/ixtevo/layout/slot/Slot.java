/*
 * Contract for a layout slot: a UUID key, the card bean types it accepts, an EMPTY or FILLED state
 * and two view strings.
 */
package com.ixtevo.layout.slot;

import com.ixtevo.layout.card.bean.CardBean;
import com.ixtevo.layout.slot.util.SlotState;

import java.util.Collection;
import java.util.UUID;

public interface Slot {

    UUID getKey();

    Collection<Class<? extends CardBean>> getAllowedCardTypes();

    SlotState getState();
    void setState(SlotState state);

    String getViewBo();
    String getView();
}

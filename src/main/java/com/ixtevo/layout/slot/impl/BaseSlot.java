package com.ixtevo.layout.slot.impl;

import com.ixtevo.layout.card.bean.CardBean;
import com.ixtevo.layout.slot.Slot;
import com.ixtevo.layout.slot.util.SlotState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Emplacement d'une mise en page, vide à sa création, identifié par une clé tirée au hasard. Ses
 * champs sont écrits et relus tels quels dans la colonne SLOTS_LAYOUT.
 */
public class BaseSlot implements Slot {

    @JsonProperty
    private UUID key = UUID.randomUUID();

    private final Collection<Class<? extends CardBean>> allowedCardTypes = new ArrayList<>();

    private SlotState state = SlotState.EMPTY;

    @JsonProperty
    protected String view;

    @JsonProperty
    protected String viewBo;

    @Override
    public UUID getKey() {
        return key;
    }

    @Override
    public Collection<Class<? extends CardBean>> getAllowedCardTypes() {
        return allowedCardTypes;
    }

    @Override
    public SlotState getState() {
        return state;
    }

    @Override
    public void setState(final SlotState state) {
        this.state = state;
    }

    @Override
    public String getViewBo() {
        return viewBo;
    }

    @Override
    public String getView() {
        return view;
    }
}

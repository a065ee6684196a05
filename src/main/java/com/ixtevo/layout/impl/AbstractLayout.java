/*
 * Holds the state shared by layouts: id, name, description, context flag, slot list and the view
 * and viewBo strings. It implements the Layout getters and provides setters for most fields. The
 * Jackson type annotation writes the concrete class into the JSON, so reading it back rebuilds the
 * right subclass.
 */
package com.ixtevo.layout.impl;

import com.ixtevo.layout.Layout;
import com.ixtevo.layout.slot.util.SlotList;

import org.codehaus.jackson.annotate.JsonTypeInfo;

/**
 * Base des mises en page. Le JSON enregistré (DATAS_LAYOUT) porte la classe concrète ; les
 * colonnes propres de la table (id, nom, description, contexte, slots) complètent la lecture.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public abstract class AbstractLayout implements Layout {

    protected Long id;

    protected String name;

    protected String description;

    protected boolean context;

    /**
     * Starts as an empty list, so getSlots returns null only if setSlots was given null.
     */
    protected SlotList slots = new SlotList();

    /**
     * No setter is declared in this class for view or viewBo. Being protected, they can be
     * assigned by subclasses.
     */
    protected String view;

    protected String viewBo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public boolean hasContext() {
        return context;
    }

    public void setContext(final boolean context) {
        this.context = context;
    }

    @Override
    public SlotList getSlots() {
        return slots;
    }

    public void setSlots(final SlotList slots) {
        this.slots = slots;
    }

    @Override
    public String getView() {
        return view;
    }

    @Override
    public String getViewBo() {
        return viewBo;
    }

    @Override
    public String toString() {
        // For a subclass with simple name GridX and name "home", this gives "GridX[home]"; a null
        // name prints as "GridX[null]".
        return getClass().getSimpleName() + "[" + name + "]";
    }
}

/*
 * Carries one enrollment's back-office display data as a plain mutable bean: each setter stores
 * its value as given, with no check, conversion or copy, so the maps and the collection stay
 * shared with the caller.
 */
package com.drarinor.objetspartages.view.model.bo;

import java.util.Collection;
import java.util.Map;

import com.ixtevo.registration.bean.EnrollmentState;

/**
 * One enrollment as the back office shows it: who, how many places, when, its state and the states
 * it can go to, its data and its history.
 */
public class SimpleEnrollmentBoView {

    private String specificFragment;

    private Long registrationId;

    private Long modelId;

    private Long metaId;

    private String name;

    private String email;

    /**
     * A primitive int, so it reads 0 when never set, unlike the Long ids, which stay null until
     * set.
     */
    private int numberOfPlaces;

    /**
     * Held as an already formatted string; no date parsing or formatting happens in this class.
     */
    private String creationDate;

    private EnrollmentState state;

    private Map<String, Object> data;

    /**
     * Keyed by the states the enrollment can move to, each mapped to a string, while the current
     * state is kept separately in state.
     */
    private Map<EnrollmentState, String> availableStates;

    private Collection<String> history;

    private String extensionId;

    public void setSpecificFragment(final String specificFragment) {
        this.specificFragment = specificFragment;
    }

    public void setRegistrationId(final Long registrationId) {
        this.registrationId = registrationId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    public void setMetaId(final Long metaId) {
        this.metaId = metaId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setNumberOfPlaces(final int numberOfPlaces) {
        this.numberOfPlaces = numberOfPlaces;
    }

    public void setCreationDate(final String creationDate) {
        this.creationDate = creationDate;
    }

    public void setState(final EnrollmentState state) {
        this.state = state;
    }

    public void setData(final Map<String, Object> data) {
        this.data = data;
    }

    public void setAvailableStates(final Map<EnrollmentState, String> availableStates) {
        this.availableStates = availableStates;
    }

    public void setHistory(final Collection<String> history) {
        this.history = history;
    }

    public void setExtensionId(final String extensionId) {
        this.extensionId = extensionId;
    }
}

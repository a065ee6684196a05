package com.ixtevo.registration.bean;

import com.ixtevo.validation.constraint.MaximumPlacesPerUser;
import com.ixtevo.validation.constraint.MaximumPlacesReached;
import com.ixtevo.validation.constraint.UniqueEnrollment;

/**
 * What a person gives to enroll to a fiche (names, mail, number of places), with the fiche's
 * meta id and title, the language of the mails and the state of the enrollment. Valid when the
 * person is not enrolled yet, and the places asked for are left and allowed per person.
 */
@UniqueEnrollment
@MaximumPlacesReached
@MaximumPlacesPerUser
public abstract class AbstractEnrollmentRegistrationData implements RegistrationData {

    private String lastName;

    private String name;

    private String email;

    private Integer numberOfPlaces;

    private Long metaId;

    private String title;

    private String locale;

    private EnrollmentState state = EnrollmentState.DRAFT;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public Integer getNumberOfPlaces() {
        return numberOfPlaces;
    }

    public void setNumberOfPlaces(final Integer numberOfPlaces) {
        this.numberOfPlaces = numberOfPlaces;
    }

    public Long getMetaId() {
        return metaId;
    }

    public void setMetaId(final Long metaId) {
        this.metaId = metaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public EnrollmentState getState() {
        return state;
    }

    public void setState(final EnrollmentState state) {
        this.state = state;
    }
}

package com.ixtevo.registration.action;

import java.util.Date;

import javax.validation.constraints.NotNull;

import com.ixtevo.registration.action.bean.AbstractActionConfiguration;

/**
 * The enrollment settings of a fiche: open or not, between which days, how many places in all
 * (none or 0: no limit) and per person, and whether one must be logged in to enroll.
 */
public class EnrollmentActionConfiguration extends AbstractActionConfiguration {

    private boolean active;

    private boolean authenticated;

    private Date startDate;

    private Date endDate;

    private Integer availablePlaces;

    @NotNull
    private Integer maxPlacesPerUser = 1;

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(final boolean authenticated) {
        this.authenticated = authenticated;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    public Integer getAvailablePlaces() {
        return availablePlaces;
    }

    public void setAvailablePlaces(final Integer availablePlaces) {
        this.availablePlaces = availablePlaces;
    }

    public Integer getMaxPlacesPerUser() {
        return maxPlacesPerUser;
    }

    public void setMaxPlacesPerUser(final Integer maxPlacesPerUser) {
        this.maxPlacesPerUser = maxPlacesPerUser;
    }
}

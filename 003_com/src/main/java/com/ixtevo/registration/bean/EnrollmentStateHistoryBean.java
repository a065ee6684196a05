/*
 * Records one state of an enrollment, with the identity that last changed it, the time of the
 * change and the id of the registration it belongs to. All four fields are marked @JsonIgnore, so
 * Jackson output carries only what the parent persistence bean exposes plus the type property.
 */
package com.ixtevo.registration.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

import java.util.Date;

/**
 * The fully qualified class name is written as a "class" property, so the concrete type can be
 * rebuilt when the JSON is read back.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
public class EnrollmentStateHistoryBean extends AbstractPersistenceBean {

    @JsonIgnore
    private String lastIdentity;

    @JsonIgnore
    private Date lastModificationDate;

    @JsonIgnore
    private EnrollmentState state;

    /**
     * Boxed, so unlike a primitive it can be null.
     */
    @JsonIgnore
    private Long registrationId;

    public String getLastIdentity() {
        return lastIdentity;
    }

    public void setLastIdentity(String lastIdentity) {
        this.lastIdentity = lastIdentity;
    }

    public Date getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public EnrollmentState getState() {
        return state;
    }

    public void setState(EnrollmentState state) {
        this.state = state;
    }

    public void setRegistrationId(Long registrationId) {
        this.registrationId = registrationId;
    }

    public Long getRegistrationId() {
        return registrationId;
    }
}

/*
 * Links a person's names to a model and to the registration that made it, with id and persistence
 * inherited from AbstractPersistenceBean. When saved through AbstractServiceBean.save, a row whose
 * id is null or 0 is added and any other is updated.
 */
package com.ixtevo.registration.bean;

import com.drarinor.objetspartages.bean.AbstractPersistenceBean;

/**
 * A row of ENROLLMENT: who enrolled (names) to which model, by which registration; it makes an
 * enrollment unique per model.
 */
public class SimpleEnrollmentBean extends AbstractPersistenceBean {

    private static final long serialVersionUID = 1L;

    private Long modelId;

    /**
     * The id of the Registration behind this row; register leaves that id null until the
     * registration is stored.
     */
    private Long registrationId;

    private String name;

    private String lastName;

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(final Long modelId) {
        this.modelId = modelId;
    }

    public Long getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(final Long registrationId) {
        this.registrationId = registrationId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }
}

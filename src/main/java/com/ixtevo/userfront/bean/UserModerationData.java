/*
 * Mutable bean with no logic of its own: each getter returns its field and each setter stores the
 * value as given, with no check or copy, so a null stays null. The moderation state and message
 * hold the decision, and the parent id points back to the registration the row was made from.
 */
package com.ixtevo.userfront.bean;

import java.util.Date;

/**
 * A row of USER_MODERATION: a person (mail, login, names) waiting for or given a moderation
 * decision, with its message, made from a registration.
 */
public class UserModerationData {

    private Long id;

    private String email;

    private String login;

    private String firstName;

    private String lastName;

    private String moderationMessage;

    private ModerationState moderationState;

    /**
     * The Date is stored and returned as the same object, so a caller that changes it afterwards
     * changes this row's creation date too.
     */
    private Date creationDate;

    /**
     * Registration.id stays null until a registration is stored, so this link can name only a
     * registration that has been saved.
     */
    private Long parentIdRegistration;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public String getModerationMessage() {
        return moderationMessage;
    }

    public void setModerationMessage(final String moderationMessage) {
        this.moderationMessage = moderationMessage;
    }

    public ModerationState getModerationState() {
        return moderationState;
    }

    public void setModerationState(final ModerationState moderationState) {
        this.moderationState = moderationState;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public Long getParentIdRegistration() {
        return parentIdRegistration;
    }

    public void setParentIdRegistration(final Long parentIdRegistration) {
        this.parentIdRegistration = parentIdRegistration;
    }
}

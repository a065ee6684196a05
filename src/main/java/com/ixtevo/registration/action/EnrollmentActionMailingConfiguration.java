package com.ixtevo.registration.action;

import com.ixtevo.registration.action.bean.AbstractActionConfiguration;

/**
 * The mails of an enrollment: the sender (the webmaster when blank), and the subject and content
 * of the organiser's own mail (none when either is blank; the content also fills the message of a
 * cancellation).
 */
public class EnrollmentActionMailingConfiguration extends AbstractActionConfiguration {

    private String email;

    private String subject;

    private String content;

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }
}

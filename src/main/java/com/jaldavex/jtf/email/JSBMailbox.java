package com.jaldavex.jtf.email;

import java.io.File;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

import com.calrafen.core.config.PropertyHelper;

/**
 * Sends the mails of the application through the SMTP server of the settings (mail.host,
 * mail.port), from the address mail.from unless another sender is given.
 */
public class JSBMailbox {

    private final boolean debug;

    /**
     * @param debug true to trace the SMTP dialogue in the logs
     */
    public JSBMailbox(final boolean debug) {
        this.debug = debug;
    }

    private <T extends Email> T preparer(final T email, final String from, final String to, final String subject)
            throws EmailException {
        email.setHostName(PropertyHelper.getCoreProperty("mail.host"));
        email.setSmtpPort(Integer.parseInt(StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty("mail.port"), "25")));
        email.setCharset("UTF-8");
        email.setDebug(debug);
        email.setFrom(StringUtils.defaultIfEmpty(from, PropertyHelper.getCoreProperty("mail.from")));
        email.addTo(to);
        email.setSubject(subject);
        return email;
    }

    /**
     * A plain text mail from the application's address.
     */
    public void sendSystemMsg(final String to, final String subject, final String message) throws EmailException {
        final Email email = preparer(new SimpleEmail(), null, to, subject);
        email.setMsg(message);
        email.send();
    }

    /**
     * @throws AddressException when the recipient's address is not a valid one
     */
    public void sendHtmlMsg(final String from, final String to, final String subject, final String html)
            throws EmailException, MessagingException {
        new InternetAddress(to, true).validate();
        final HtmlEmail email = preparer(new HtmlEmail(), from, to, subject);
        email.setHtmlMsg(html);
        email.send();
    }

    public void sendHtmlMsgWithAttachedFiles(final String from, final String to, final String subject, final String html,
            final String[] files) throws EmailException {
        final HtmlEmail email = preparer(new HtmlEmail(), from, to, subject);
        email.setHtmlMsg(html);
        joindre(email, files, null);
        email.send();
    }

    /**
     * A mail of a mailing, answered to replyTo (the sender is the application's address).
     *
     * @param user the recipient: address, then name
     * @param typeMime "0" for HTML, else plain text
     * @param names the names the files are shown under, in their order (null: their own names)
     */
    public void sendMsgWithAttachedFiles(final String replyTo, final String[] user, final String subject,
            final String message, final String typeMime, final String[] files, final String[] names)
            throws EmailException {
        final MultiPartEmail email;
        if ("0".equals(typeMime)) {
            final HtmlEmail html = new HtmlEmail();
            html.setHtmlMsg(message);
            email = html;
        } else {
            email = new MultiPartEmail();
            email.setCharset("UTF-8");
            email.setMsg(message);
        }
        preparer(email, null, user[0], subject);
        if (user.length > 1 && StringUtils.isNotEmpty(user[1])) {
            email.getToAddresses().clear();
            email.addTo(user[0], user[1]);
        }
        if (StringUtils.isNotEmpty(replyTo)) {
            email.addReplyTo(replyTo);
        }
        joindre(email, files, names);
        email.send();
    }

    private static void joindre(final MultiPartEmail email, final String[] files, final String[] names)
            throws EmailException {
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            final EmailAttachment attachment = new EmailAttachment();
            attachment.setPath(files[i]);
            attachment.setDisposition(EmailAttachment.ATTACHMENT);
            attachment.setName(names != null && i < names.length ? names[i] : new File(files[i]).getName());
            email.attach(attachment);
        }
    }
}

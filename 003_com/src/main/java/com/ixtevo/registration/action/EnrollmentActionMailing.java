/*
 * Sends the enrollment notification mails. execute reads the enrollment data that the registration
 * stores under the "enrollmentAction" key. It first sends a mail whose subject and body come from
 * translation keys chosen by the enrollment state. It then sends a second mail whose subject and
 * body are taken straight from the configuration. Both mails go to the registrant's address from
 * the sender that getFrom picks. Send errors are logged and not rethrown, so the returned history
 * is FINISHED even when no mail went out.
 */
package com.ixtevo.registration.action;

import com.jaldavex.jtf.email.JSBMailbox;
import com.ixtevo.registration.action.history.ActionHistory;
import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.EmptyRegistrationData;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.exception.RegistrationExecutionException;
import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.util.EnrollmentUtil;
import com.drarinor.utils.Chaine;

import java.util.Date;
import java.util.Locale;

import javax.mail.MessagingException;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.mail.EmailException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Pour info, la clé de traduction pour le sujet du mail est "BO.ENROLLMENT.MAIL." + state name + ".SUBJECT"
public class EnrollmentActionMailing extends DefaultAction<EmptyRegistrationData, EnrollmentActionMailingConfiguration> {

    public static final Logger LOG = LoggerFactory.getLogger(EnrollmentActionMailing.class);

    private ActionHistory getNewActionHistory() {
        final ActionHistory actionHistory = new ActionHistory();
        actionHistory.setCreationDate(new Date());
        actionHistory.setState(RegistrationState.IN_PROGRESS);
        return actionHistory;
    }

    @Override
    public ActionHistory execute(final EmptyRegistrationData data, final EnrollmentActionMailingConfiguration configuration, final Registration registration, final String identity, final String actionID) throws RegistrationExecutionException {
        final ActionHistory actionHistory = getNewActionHistory();

        // If nothing is stored under this key, the value is null, and the mail methods then throw
        // a NullPointerException when they read from it.
        final AbstractEnrollmentRegistrationData enrollmentData = (AbstractEnrollmentRegistrationData)registration.getDataByAction().get("enrollmentAction");
        sendMail(enrollmentData, configuration);
        // This runs after the state mail and apart from it, so a failed first send is only logged
        // and does not stop this one.
        sendManagerMail(enrollmentData, configuration);

        actionHistory.setState(RegistrationState.FINISHED);
        return actionHistory;
    }

    private void sendMail(final AbstractEnrollmentRegistrationData enrollmentData, final EnrollmentActionMailingConfiguration configuration) {
        final Pair<String, String> content = getMailContent(enrollmentData, configuration);

        try {
            final JSBMailbox jsbMailbox = new JSBMailbox(false);
            jsbMailbox.sendHtmlMsg(getFrom(configuration), enrollmentData.getEmail(), content.getLeft(), content.getRight());
        } catch (MessagingException | EmailException e) {
            // The %d placeholder takes the meta id. The exception is logged with the message and
            // swallowed.
            LOG.error(String.format("Une erreur est survenue lors de l'envoi d'un mail concernant l'inscription rattaché au meta id \"%d\"", enrollmentData.getMetaId()), e);
        }
    }

    private void sendManagerMail(final AbstractEnrollmentRegistrationData enrollmentData, final EnrollmentActionMailingConfiguration configuration) {
        // The subject and the content must both be non-blank, otherwise the second mail is skipped
        // entirely.
        if(StringUtils.isNotBlank(configuration.getSubject()) && StringUtils.isNotBlank(configuration.getContent())) {
            try {
                final JSBMailbox jsbMailbox = new JSBMailbox(false);
                // The configured content goes through the same HTML conversion as the state
                // message.
                jsbMailbox.sendHtmlMsg(getFrom(configuration), enrollmentData.getEmail(), configuration.getSubject(), Chaine.formatToHtml(configuration.getContent()));
            } catch (MessagingException | EmailException e) {
                LOG.error(String.format("Une erreur est survenue lors de l'envoi d'un mail concernant l'inscription rattaché au meta id \"%d\"", enrollmentData.getMetaId()), e);
            }
        }
    }

    private Pair<String, String> getMailContent(final AbstractEnrollmentRegistrationData enrollmentData, final EnrollmentActionMailingConfiguration configuration) {
        final Locale locale = LocaleUtils.toLocale(enrollmentData.getLocale());
        // The translated subject is itself a format pattern, and the enrollment title fills its
        // placeholder.
        final String subject = String.format(EnrollmentUtil.getMessage(String.format("BO.ENROLLMENT.MAIL.%s.SUBJECT", StringUtils.upperCase(enrollmentData.getState().name())), locale), enrollmentData.getTitle());

        // Only the CANCELED message is used as a format pattern below; the messages for other
        // states are sent as translated.
        String message = EnrollmentUtil.getMessage(String.format("BO.ENROLLMENT.MAIL.%s.MESSAGE", StringUtils.upperCase(enrollmentData.getState().name())), locale);

        // For CANCELED, the configured content fills the message placeholder. When the content is
        // blank, an empty string is used instead, so the pattern is still formatted and no raw
        // placeholder is left.
        if(enrollmentData.getState() == EnrollmentState.CANCELED) {
            if(StringUtils.isNotBlank(configuration.getContent())) {
                message = String.format(message, configuration.getContent());
            } else {
                message = String.format(message, StringUtils.EMPTY);
            }
        }

        // The left value is the subject and the right value is the HTML body; sendMail reads them
        // in that order.
        return new ImmutablePair<>(subject, Chaine.formatToHtml(message));
    }

    /**
     * Uses the configured address when it is non-blank, otherwise the core property
     * "mail.webmaster".
     */
    private String getFrom(final EnrollmentActionMailingConfiguration configuration) {
        if(StringUtils.isNotBlank(configuration.getEmail())) {
            return configuration.getEmail();
        }

        return PropertyHelper.getCoreProperty("mail.webmaster");
    }
}

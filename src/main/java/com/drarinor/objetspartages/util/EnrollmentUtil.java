package com.drarinor.objetspartages.util;

import java.util.Locale;

import com.calrafen.core.config.MessageHelper;
import com.ixtevo.registration.bean.EnrollmentState;

/**
 * The messages of the enrollments (messages/enrollment).
 */
public final class EnrollmentUtil {

    private static final String ID_EXTENSION = "enrollment";

    public static String getMessage(final String key) {
        return MessageHelper.getExtensionMessage(ID_EXTENSION, key);
    }

    public static String getMessage(final String key, final Locale locale) {
        return MessageHelper.getExtensionMessage(ID_EXTENSION, locale, key);
    }

    /**
     * The label of a state ("BO.ENROLLMENT.STATE.&lt;STATE&gt;").
     */
    public static String getDisplayableState(final EnrollmentState state) {
        return getMessage("BO.ENROLLMENT.STATE." + state.name());
    }

    /**
     * The label of the action that puts an enrollment in this state
     * ("BO.ENROLLMENT.STATE_ACTION.&lt;STATE&gt;").
     */
    public static String getStateAction(final EnrollmentState state) {
        return getMessage("BO.ENROLLMENT.STATE_ACTION." + state.name());
    }
}

package com.calrafen.core.config;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the messages: the core bundle (messages/core) and that of each extension
 * (messages/&lt;id&gt;), by locale. A message found nowhere is empty.
 */
public final class MessageHelper {

    private static final ResourceBundle.Control CONTROL =
            ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    public static Locale getDefaultLocale() {
        return Locale.forLanguageTag(StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty("locale.defaut"), "fr"));
    }

    private static String find(final String bundle, final Locale locale, final String key) {
        try {
            final ResourceBundle messages = ResourceBundle.getBundle("messages/" + bundle,
                    locale == null ? getDefaultLocale() : locale, CONTROL);
            return messages.containsKey(key) ? messages.getString(key) : null;
        } catch (MissingResourceException e) {
            return null;
        }
    }

    public static String getCoreMessage(final String key) {
        return StringUtils.defaultString(find(PropertyHelper.CORE, null, key));
    }

    /**
     * The message of the extension only; an empty extension reads the core bundle.
     */
    public static String getExtensionMessage(final String extension, final Locale locale, final String key) {
        final String id = StringUtils.defaultIfEmpty(extension, PropertyHelper.CORE);
        return StringUtils.defaultString(find(id, locale, key));
    }

    public static String getExtensionMessage(final String extension, final String key) {
        return getExtensionMessage(extension, null, key);
    }

    /**
     * The message of the extension, else the core one.
     */
    public static String getMessage(final String extension, final String key) {
        final String message = StringUtils.isEmpty(extension) ? null : find(extension, null, key);
        return message != null ? message : getCoreMessage(key);
    }
}

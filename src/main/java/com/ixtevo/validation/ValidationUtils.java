/*
 * Validates beans with one validator factory, built once when the class loads and shared by every
 * call. The second variant changes, for its call only, which bundle the violation messages come
 * from and which locale they use.
 */
package com.ixtevo.validation;

import java.util.Locale;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.MessageInterpolator;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import org.hibernate.validator.messageinterpolation.ResourceBundleMessageInterpolator;
import org.hibernate.validator.resourceloading.PlatformResourceBundleLocator;

/**
 * Checks a bean against its constraints (Bean Validation).
 */
public final class ValidationUtils {

    private static final ValidatorFactory FACTORY = Validation.buildDefaultValidatorFactory();

    public static <T> Set<ConstraintViolation<T>> validateBean(final T bean) {
        return FACTORY.getValidator().validate(bean);
    }

    /**
     * The messages of the violations come from the extension's messages (messages/&lt;extension&gt;)
     * in the given locale.
     */
    public static <T> Set<ConstraintViolation<T>> validateBean(final T bean, final Locale locale, final String extension) {
        // A new interpolator and locator are built on every call, for the bundle named messages/
        // followed by the extension.
        final MessageInterpolator messages = new ResourceBundleMessageInterpolator(new PlatformResourceBundleLocator("messages/" + extension));
        // usingContext configures only the validator built here, so the shared factory keeps its
        // default interpolator for later calls.
        return FACTORY.usingContext().messageInterpolator(new MessageInterpolator() {

            @Override
            public String interpolate(final String message, final Context context) {
                return messages.interpolate(message, context, locale);
            }

            // The locale passed in by the engine is ignored, so messages always come out in the
            // locale given to validateBean.
            @Override
            public String interpolate(final String message, final Context context, final Locale ignored) {
                return messages.interpolate(message, context, locale);
            }
        }).getValidator().validate(bean);
    }
}

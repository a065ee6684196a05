package com.ixtevo.registration.utils;

import org.springframework.core.GenericTypeResolver;

import com.ixtevo.registration.action.Action;

/**
 * Reading the types an action works on.
 */
public final class RegistrationUtils {

    /**
     * The type argument of the action's class, data or configuration, that is a subtype of the
     * given type: {@code getActionDataType(action, RegistrationData.class)} gives the type of the
     * action's data.
     */
    @SuppressWarnings("rawtypes")
    public static Class<?> getActionDataType(final Action action, final Class<?> type) {
        final Class<?>[] arguments = GenericTypeResolver.resolveTypeArguments(action.getClass(), Action.class);
        if (arguments != null) {
            for (Class<?> argument : arguments) {
                if (type.isAssignableFrom(argument)) {
                    return argument;
                }
            }
        }
        throw new IllegalArgumentException(String.format("%s has no type argument of type %s", action.getClass().getName(), type.getName()));
    }
}

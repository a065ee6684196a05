package com.ixtevo.registration.adapter.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

import com.drarinor.utils.json.NamingStrategyHelper;
import com.ixtevo.registration.action.Action;
import com.ixtevo.registration.action.ActionConfiguration;
import com.ixtevo.registration.action.bean.AbstractActionConfiguration;
import com.ixtevo.registration.bean.Model;
import com.ixtevo.registration.bean.ModelDescriptor;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.exception.RegistrationException;
import com.ixtevo.registration.exception.RegistrationModelNotFoundException;
import com.ixtevo.registration.exception.RegistrationValidationException;
import com.ixtevo.registration.utils.ModelDescriptorUtils;
import com.ixtevo.registration.utils.RegistrationUtils;
import com.ixtevo.registration.wrapper.ActionHistoryByActionID;

/**
 * The web side of the registrations (bean "webAdapter"): reads the configuration of a model's
 * actions, or the data of a registration, from the fields of a form, and runs the model's actions.
 * A field is named "&lt;type&gt;.&lt;field&gt;", as {@code EnrollmentProcessHelper} writes them:
 * "enrollment_action_configuration.available_places"; a boolean is "1" (or "true") when set, a date
 * is "dd/MM/yyyy".
 */
public class WebRegistrationAdapter {

    /**
     * The configuration of each action of the descriptor, by action id, from the declared fields of
     * its configuration class.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, ActionConfiguration> retrieveActionConfigurationDatas(final Map<String, ?> datas, final String modelDescriptorId)
            throws RegistrationModelNotFoundException {
        final Map<String, ActionConfiguration> configurations = new LinkedHashMap<>();
        for (Map.Entry<String, Action> action : getModelDescriptor(modelDescriptorId).getActions().entrySet()) {
            final Class<?> type = RegistrationUtils.getActionDataType(action.getValue(), ActionConfiguration.class);
            final ActionConfiguration configuration = (ActionConfiguration) read(type, type.getDeclaredFields(), datas);
            if (configuration instanceof AbstractActionConfiguration) {
                ((AbstractActionConfiguration) configuration).setActionId(action.getKey());
            }
            configurations.put(action.getKey(), configuration);
        }
        return configurations;
    }

    /**
     * Runs the model's actions on the data entered: the data of each action are read from its data
     * class's fields (inherited ones too; a value not of its field's type is refused by a
     * {@link RegistrationValidationException} whose message is the field's key), every action's
     * configuration and data are validated,
     * then the actions run in order and their history is kept. The registration returned is not
     * saved yet.
     *
     * @param identity who registers
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Registration register(final Map<String, ?> datas, final Model model, final String identity) throws RegistrationException,
            RegistrationModelNotFoundException {
        final Map<String, Action> actions = getModelDescriptor(model.getModelDescriptorId()).getActions();
        final Date now = new Date();
        final Registration registration = new Registration();
        registration.setModelId(model.getId());
        registration.setState(RegistrationState.IN_PROGRESS);
        registration.setCreationIdentity(identity);
        registration.setCreationDate(now);
        registration.setLastUpdateIdentity(identity);
        registration.setLastUpdateDate(now);
        for (Map.Entry<String, Action> action : actions.entrySet()) {
            final Class<?> type = RegistrationUtils.getActionDataType(action.getValue(), RegistrationData.class);
            try {
                registration.getDataByAction().put(action.getKey(), (RegistrationData) read(type, FieldUtils.getAllFields(type), datas));
            } catch (IllegalArgumentException e) {
                throw new RegistrationValidationException(e.getMessage(), e);
            }
        }
        for (Map.Entry<String, Action> action : actions.entrySet()) {
            final ActionConfiguration configuration = model.getActionConfigurationById().get(action.getKey());
            action.getValue().validateConfiguration(configuration);
            action.getValue().validatePrecondition(registration.getDataByAction().get(action.getKey()), configuration, registration, identity,
                    action.getKey());
        }
        for (Map.Entry<String, Action> action : actions.entrySet()) {
            final ActionHistoryByActionID history = new ActionHistoryByActionID();
            history.setLeft(action.getKey());
            history.setRight(action.getValue().execute(registration.getDataByAction().get(action.getKey()),
                    model.getActionConfigurationById().get(action.getKey()), registration, identity, action.getKey()));
            registration.getActionHistory().add(history);
        }
        registration.setState(RegistrationState.FINISHED);
        return registration;
    }

    private static ModelDescriptor getModelDescriptor(final String modelDescriptorId) throws RegistrationModelNotFoundException {
        try {
            return ModelDescriptorUtils.getModelDescriptor(modelDescriptorId);
        } catch (Exception e) {
            throw new RegistrationModelNotFoundException(String.format("No model descriptor \"%s\"", modelDescriptorId));
        }
    }

    /**
     * A new object of the type whose given fields take the values of the form, those absent keeping
     * their default.
     *
     * @throws IllegalArgumentException whose message is the key of a value not of its field's type
     */
    private static Object read(final Class<?> type, final Field[] fields, final Map<String, ?> datas) {
        final String prefix = NamingStrategyHelper.translateUppercaseToUnderscore(StringUtils.uncapitalize(type.getSimpleName()));
        try {
            final Object object = type.getDeclaredConstructor().newInstance();
            for (Field field : fields) {
                final String key = prefix + "." + NamingStrategyHelper.translateUppercaseToUnderscore(field.getName());
                final Object value = datas.get(key);
                if (value != null && !Modifier.isStatic(field.getModifiers())) {
                    try {
                        FieldUtils.writeField(field, object, convert(value, field.getType()), true);
                    } catch (IllegalArgumentException e) {
                        throw new IllegalArgumentException(key, e);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to read a " + type.getName() + " from the form", e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(final Object value, final Class<?> type) {
        if (ClassUtils.isAssignable(value.getClass(), type)) {
            return value;
        }
        final String text = value.toString().trim();
        if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || BooleanUtils.toBoolean(text);
        }
        if (text.isEmpty()) {
            return null;
        }
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text);
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(text);
        }
        if (type == Date.class) {
            try {
                final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a date (dd/MM/yyyy): " + text, e);
            }
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        }
        return value.toString();
    }
}

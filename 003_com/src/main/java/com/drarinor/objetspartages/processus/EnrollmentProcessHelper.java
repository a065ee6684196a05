/*
 * Turns enrollment models and registrations into the flat maps and view objects used by the
 * back-office screens. Configurations and registration data are read by reflection: each field
 * becomes a prefix.field key, with the prefix derived from the class's simple name, so form values
 * and stored beans share one naming scheme. prepareData puts this configuration and a view model
 * into the info bean, and cleanData clears the same keys, so the two form a matched pair.
 * getBoView builds one registration's detail view from its enrollment action data, its per-action
 * data, the next states it allows and the formatted history.
 */
package com.drarinor.objetspartages.processus;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.ixtevo.registration.action.Action;
import com.ixtevo.registration.action.ActionConfiguration;
import com.ixtevo.registration.adapter.impl.WebRegistrationAdapter;
import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.EnrollmentStateHistoryBean;
import com.ixtevo.registration.bean.ModelDescriptor;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.exception.RegistrationModelNotFoundException;
import com.ixtevo.registration.utils.ModelDescriptorUtils;
import com.ixtevo.registration.utils.RegistrationUtils;
import com.drarinor.objetspartages.manager.EnrollmentModelManager;
import com.drarinor.objetspartages.util.EnrollmentUtil;
import com.drarinor.objetspartages.view.model.bo.EnrollmentInputViewModel;
import com.drarinor.objetspartages.view.model.bo.SimpleEnrollmentBoView;
import com.drarinor.utils.json.NamingStrategyHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe utilitaire pour la préparation des données du processus.
 *
 */
public class EnrollmentProcessHelper {

    /**
     * Le logger.
     */
    public static final Logger LOG = LoggerFactory.getLogger(EnrollmentProcessHelper.class);

    /**
     * Le modèle de vue.
     */
    private static final String VIEW_MODEL = "VIEW_MODEL";

    /**
     * Le format de date.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Le format de date pour l'historique
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    /**
     * Construit la vue des inscriptions du back office simple.
     *
     * @param model La configuration du processus.
     * @param registration L'inscription.
     * @param history L'historique.
     * @return Un modèle de vue.
     */
    public static SimpleEnrollmentBoView getBoView(final DefaultEnrollmentModel model,
            final Registration registration, final Collection<EnrollmentStateHistoryBean> history)
                    throws Exception {
        // Only the data stored under "enrollmentAction" drives the view; a registration without it
        // gets no view and the method returns null.
        final AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) registration
                .getDataByAction().get("enrollmentAction");
        if (data != null) {
            final SimpleEnrollmentBoView boView = new SimpleEnrollmentBoView();
            boView.setSpecificFragment(model.getSpecificFragment());
            boView.setRegistrationId(registration.getId());
            boView.setModelId(model.getId());
            boView.setMetaId(data.getMetaId());
            // The display name puts the last name first, separated by one space.
            boView.setName(String.format("%s %s", data.getLastName(), data.getName()));
            boView.setEmail(data.getEmail());
            // A null place count is shown as 1, the same default MaximumPlacesReachedValidator
            // applies.
            boView.setNumberOfPlaces(data.getNumberOfPlaces() != null ? data.getNumberOfPlaces()
                    : 1);
            // The shared static format is cloned before use because SimpleDateFormat keeps mutable
            // state and is not thread-safe, so each call formats with its own copy.
            boView.setCreationDate(((SimpleDateFormat) EnrollmentProcessHelper.sdf.clone()).format(registration
                    .getCreationDate()));
            boView.setState(data.getState());
            boView.setData(EnrollmentProcessHelper.getRegistrationData(model, registration));
            boView.setAvailableStates(EnrollmentProcessHelper.getAvailableStates(registration));
            boView.setHistory(EnrollmentProcessHelper.getHistoryView(history));
            boView.setExtensionId(model.getExtensionId());
            return boView;
        }
        return null;
    }

    /**
     * Récupère l'historique sous forme de collection de Strings.
     *
     * @param history L'historique.
     * @return La collection de Strings.
     */
    public static Collection<String> getHistoryView(
            final Collection<EnrollmentStateHistoryBean> history) {
        // Returns an empty list for null history. Each entry is the displayable state followed by
        // the MODERATE_BY message, whose format string receives the formatted date-time first and
        // the last identity second.
        final Collection<String> stringHistory = new ArrayList<>();
        if (history != null) {
            for (final EnrollmentStateHistoryBean currentHistory : history) {
                final String message = String.format(
                        EnrollmentUtil.getMessage("BO.ENROLLMENT.DETAILS.MODERATE_BY"),
                        ((SimpleDateFormat) EnrollmentProcessHelper.dateTimeFormat.clone()).format(currentHistory
                                .getLastModificationDate()), currentHistory.getLastIdentity());
                stringHistory.add(String.format("%s %s",
                        EnrollmentUtil.getDisplayableState(currentHistory.getState()), message));
            }
        }
        return stringHistory;
    }

    /**
     * Récupère les états disponibles pour l'inscription.
     *
     * @param registration L'inscription.
     * @return Les états disponibles.
     */
    public static Map<EnrollmentState, String> getAvailableStates(final Registration registration) {
        final Map<EnrollmentState, String> states = new HashMap<>();
        final AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) registration
                .getDataByAction().get("enrollmentAction");
        // Only BOOKED and CONFIRMED registrations can move on: BOOKED may become CONFIRMED or
        // CANCELED, CONFIRMED only CANCELED, and any other state gets an empty map. Each value is
        // the action label from EnrollmentUtil.
        switch (data.getState()) {
            case BOOKED:
                states.put(EnrollmentState.CONFIRMED, EnrollmentUtil.getStateAction(EnrollmentState.CONFIRMED));
                states.put(EnrollmentState.CANCELED, EnrollmentUtil.getStateAction(EnrollmentState.CANCELED));
                break;
            case CONFIRMED:
                states.put(EnrollmentState.CANCELED, EnrollmentUtil.getStateAction(EnrollmentState.CANCELED));
                break;
            default:
                break;
        }
        return states;
    }

    /**
     * Récupère les données liées à l'inscription.
     *
     * @param model La configuration du module.
     * @param registration L'inscription.
     * @return Les données liées à l'inscription.
     */
    public static Map<String, Object> getRegistrationData(final DefaultEnrollmentModel model,
            final Registration registration) throws Exception {
        // Adds one entry for every field, inherited ones included, of every action's data type in
        // the model descriptor. The key set is therefore fixed by the descriptor, even when the
        // registration has no data for an action.
        final Map<String, Object> data = new HashMap<>();
        final ModelDescriptor modelDescriptor = ModelDescriptorUtils.getModelDescriptor(model
                .getModelDescriptorId());
        for (final Map.Entry<String, Action> currentEntry : modelDescriptor.getActions().entrySet()) {
            final Class<?> registrationDataType = RegistrationUtils.getActionDataType(
                    currentEntry.getValue(), RegistrationData.class);
            // Gestion du préfixe
            final String classPrefix = NamingStrategyHelper
                    .translateUppercaseToUnderscore(StringUtils.uncapitalize(registrationDataType
                            .getSimpleName()));
            // Récupération de la liste des champs de l'action
            final Field[] fields = FieldUtils.getAllFields(registrationDataType);
            // On itère sur les champs
            for (final Field currentField : fields) {
                // On constitue le nom d'attribut associé à celui-ci
                final String key = String.format("%s.%s", classPrefix,
                        NamingStrategyHelper.translateUppercaseToUnderscore(currentField.getName()));
                // Actions with no stored data keep their keys but map to null, so views can read
                // every key without checking for its presence.
                if (registration.getDataByAction() != null
                        && registration.getDataByAction().get(currentEntry.getKey()) != null) {
                    // On extrait la valeur s'il existe un dataBean pour cette action
                    final RegistrationData registrationData = registration.getDataByAction().get(
                            currentEntry.getKey());
                    // Access must be forced because Field.get fails on private fields; a
                    // reflection failure propagates to the caller through the throws clause.
                    currentField.setAccessible(true);
                    data.put(key, currentField.get(registrationData));
                } else {
                    // Ou on met simplement un objet null
                    data.put(key, null);
                }
            }
        }
        return data;
    }

    /**
     * Retourne la map de configurations pour un modèle de processus.
     *
     * @param model La configuration du processus.
     * @return La map de configurations.
     */
    public static Map<String, Object> getConfiguration(final DefaultEnrollmentModel model) {
        // Without configurations there is nothing to map, so an empty map is returned. The same
        // happens when the descriptor lookup yields null, or when any reflection step throws, in
        // which case the error is logged.
        if (model.getActionConfigurationById() != null) {
            try {
                final ModelDescriptor modelDescriptor = ModelDescriptorUtils
                        .getModelDescriptor(model.getModelDescriptorId());
                if (modelDescriptor == null) {
                    return Collections.emptyMap();
                }
                final Map<String, Object> data = new HashMap<>();
                for (final Map.Entry<String, ? extends ActionConfiguration> actionEntry : model
                        .getActionConfigurationById().entrySet()) {
                    final ActionConfiguration configuration = actionEntry.getValue();
                    // Gestion du préfixe
                    final String classPrefix = NamingStrategyHelper
                            .translateUppercaseToUnderscore(StringUtils.uncapitalize(configuration
                                    .getClass().getSimpleName()));
                    // on itère sur les fields de la configuration
                    final Field[] fields = configuration.getClass().getDeclaredFields();
                    // Unlike getRegistrationData, this maps only the fields declared on the
                    // configuration's own class, not inherited ones.
                    for (final Field currentField : fields) {
                        final String key = String.format(
                                "%s.%s",
                                classPrefix,
                                NamingStrategyHelper.translateUppercaseToUnderscore(currentField
                                        .getName()));
                        currentField.setAccessible(true);
                        // Booleans are stored as "1" or "0", so true gives "1" while false or a
                        // null Boolean give "0".
                        if (currentField.getType().equals(boolean.class)
                                || currentField.getType().equals(Boolean.class)) {
                            // Il s'agit d'un booléen.
                            final boolean value = Boolean.TRUE.equals(currentField.get(configuration));
                            data.put(key, value ? "1" : "0");
                        } else {
                            data.put(key, currentField.get(configuration));
                        }
                    }
                }
                return data;
            } catch (final Exception e) {
                EnrollmentProcessHelper.LOG.error(
                        "Une erreur s'est produite lors de la constrution du mapping de configuration.",
                        e);
                return Collections.EMPTY_MAP;
            }
        } else {
            return Collections.EMPTY_MAP;
        }
    }

    /**
     * Préparation des données nécessaires à l'affichage.
     *
     * @param model Le modèle de processus.
     * @param infoBean Le bean de données.
     * @param idMetatag L'identifiant du méta-tag.
     */
    public static void prepareData(final DefaultEnrollmentModel model,
            final Map<String, Object> infoBean, final Long idMetatag) {
        // The manager is looked up in the "enrollment" context on each call instead of being held
        // by the helper.
        final EnrollmentModelManager modelManager = ApplicationContextManager.getBean(
                "enrollment", EnrollmentModelManager.ID_BEAN,
                EnrollmentModelManager.class);
        final EnrollmentInputViewModel viewModel = new EnrollmentInputViewModel();
        final Map<String, Object> configuration = EnrollmentProcessHelper.getConfiguration(model);
        // A model without a key receives the manager's default model id, so the view has a model
        // to preselect.
        if (StringUtils.isBlank(model.getModelKey())) {
            model.setModelKey(modelManager.getDefaultModelId());
        }
        viewModel.setMetaId(idMetatag);
        viewModel.setCurrentModel(model);
        viewModel.setAvailableModels(modelManager.getModels());
        viewModel.setConfiguration(configuration);
        // The flattened configuration goes into the bean both at top level under its prefix.field
        // keys and inside the view model.
        infoBean.putAll(configuration);
        infoBean.put(EnrollmentProcessHelper.VIEW_MODEL, viewModel);
    }

    /**
     * Nettoie les données du présent processus dans le bean.
     *
     * @param model La configuration du processus.
     * @param infoBean Le bean de données.
     */
    public static void cleanData(final DefaultEnrollmentModel model,
            final Map<String, Object> infoBean) throws RegistrationModelNotFoundException {
        // Parses the configurations from the bean only to learn which keys exist, then sets each
        // key to null, so the bean keeps the keys but loses their values. The model is modified:
        // its configurations end up as an empty map. If getConfiguration fails, no key is cleared.
        final WebRegistrationAdapter webAdapter = ApplicationContextManager.getCoreContextBean(
                "webAdapter", WebRegistrationAdapter.class);
        final Map<String, ? extends ActionConfiguration> configurations = webAdapter
                .retrieveActionConfigurationDatas(infoBean, model.getModelDescriptorId());
        model.setActionConfigurationById(configurations);
        final Map<String, Object> configuration = EnrollmentProcessHelper.getConfiguration(model);
        for (final String key : configuration.keySet()) {
            infoBean.put(key, null);
        }
        model.setActionConfigurationById(Collections.emptyMap());
        infoBean.put(EnrollmentProcessHelper.VIEW_MODEL, null);
    }

}

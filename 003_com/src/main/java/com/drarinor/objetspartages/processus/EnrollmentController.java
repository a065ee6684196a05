/*
 * Plugs enrollment settings into content editing. preparerPrincipal fills the info bean for the
 * edit form, and traiterPrincipal reads the submitted values back, validates each action
 * configuration and saves the model against the content's metatag. The info bean is the map the
 * two share: the ACTIVE, MODEL_ID and MODEL_KEY entries decide which model is loaded or picked
 * from the manager. Validation failures are grouped by field key into the bean before an
 * ErreurApplicative stops the save. isActive additionally restricts the plugin to users holding
 * the enrollment management permission when the context has a code.
 */
package com.drarinor.objetspartages.processus;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.registration.action.ActionConfiguration;
import com.ixtevo.registration.adapter.impl.WebRegistrationAdapter;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.exception.RegistrationViolationValidationException;
import com.ixtevo.validation.ValidationUtils;
import com.calrafen.extension.module.component.EnrollmentComponent;
import com.calrafen.extension.module.plugin.objetspartages.DefaultPluginFiche;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.manager.EnrollmentModelManager;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.service.EnrollmentService;
import com.drarinor.objetspartages.util.EnrollmentUtil;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.json.NamingStrategyHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnrollmentController extends DefaultPluginFiche {

    public static final Logger LOG = LoggerFactory.getLogger(EnrollmentController.class);

    public static final String ID_BEAN = "enrollmentController";

    /**
     * Info-bean key holding the chosen model id as a string; a non-numeric or blank value falls
     * back to the model bound to the metatag.
     */
    public static final String MODEL_ID = "MODEL_ID";

    /**
     * Info-bean key for the view model; it holds the same string as the key
     * EnrollmentProcessHelper.prepareData fills, and it is set to null when the metatag has no
     * model.
     */
    public static final String VIEW_MODEL = "VIEW_MODEL";

    /**
     * Info-bean key for the enrollment switch: preparerPrincipal stores a Boolean, but it may also
     * arrive as a string, which getIsEnrollmentActive handles.
     */
    public static final String ACTIVE = "ACTIVE";

    /**
     * Récupère la clé d'erreur de la d'une violation de contraintes.
     *
     * @param constraintViolation La violation de contraintes.
     * @return La chaine correspondant à l'erreur.
     */
    private static String getErrorKey(final ConstraintViolation<?> constraintViolation) {
        // The key starts from the root bean's simple class name. For example, a violation on
        // property maxPlaces of class Foo gives Foo.maxPlaces.constraint before
        // translateUppercaseToUnderscore is applied, and a class-level violation with an empty
        // path gives Foo.constraint.
        String errorKey = constraintViolation.getRootBeanClass().getSimpleName();
        if (StringUtils.isNotEmpty(constraintViolation.getPropertyPath().toString())) {
            errorKey += "." + constraintViolation.getPropertyPath();
        }
        errorKey += ".constraint";
        return NamingStrategyHelper.translateUppercaseToUnderscore(errorKey);
    }

    private EnrollmentModelManager modelManager;

    private EnrollmentService enrollmentService;

    /**
     * Fetched from the core context when the controller is built, unlike the two collaborators set
     * through setters.
     */
    private WebRegistrationAdapter webAdapter = ApplicationContextManager
            .getCoreContextBean("webAdapter", WebRegistrationAdapter.class);

    public void setModelManager(final EnrollmentModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public void setEnrollmentService(final EnrollmentService enrollmentService) {
        this.enrollmentService = enrollmentService;
    }

    /**
     * Préparation des données du processus.
     */
    public void preparerPrincipal(final Map<String, Object> infoBean, final FicheUniv ficheUniv,
            final MetatagBean metatag) throws Exception {
        // Only the model already bound to this metatag is shown; without one, the form gets ACTIVE
        // false and no view model, so enrollment starts switched off.
        final DefaultEnrollmentModel model =
                (DefaultEnrollmentModel) this.enrollmentService.getModelForMetaId(metatag.getId());
        if (model != null) {
            EnrollmentProcessHelper.prepareData(model, infoBean, metatag.getId());
            infoBean.put(EnrollmentController.ACTIVE, true);
        } else {
            infoBean.put(EnrollmentController.VIEW_MODEL, null);
            infoBean.put(EnrollmentController.ACTIVE, false);
        }
    }

    /**
     * Mise à jour des données du processus.
     */
    public void traiterPrincipal(final Map<String, Object> infoBean, final FicheUniv ficheUniv,
            final MetatagBean metatag) throws Exception {
        final String actionUtilisateur = (String) infoBean.get("ACTION");
        // Duplication, preview and autosave skip all enrollment persistence, so those actions
        // neither create nor update a model.
        if (!"DUPLIQUER".equals(actionUtilisateur)
                && !EtatFiche.APERCU.getEtat().equals(ficheUniv.getEtatObjet())
                && !EtatFiche.SAUVEGARDE_AUTO.getEtat().equals(ficheUniv.getEtatObjet())) {
            final boolean isActive = this.getIsEnrollmentActive(infoBean);
            if (isActive) {
                final String modelKey = (String) infoBean.get("MODEL_KEY");
                // StringUtils.isNumeric is false for null, empty and signed values, so "12" gives
                // 12 while null, "", "abc" or "-1" give 0.
                final Long modelId =
                        StringUtils.isNumeric((String) infoBean
                                .get(EnrollmentController.MODEL_ID)) ? Long
                                .parseLong(StringUtils.defaultIfBlank(
                                        (String) infoBean.get(EnrollmentController.MODEL_ID), "0"))
                                : 0;
                // Id 0 means no explicit model was chosen, so the model bound to the metatag is
                // loaded; otherwise the model is loaded by its id.
                DefaultEnrollmentModel model =
                        modelId == 0
                                ? (DefaultEnrollmentModel) this.enrollmentService
                                        .getModelForMetaId(metatag.getId())
                                : (DefaultEnrollmentModel) this.enrollmentService
                                        .getModel(modelId);
                // Falls back to the manager's catalogue when nothing was loaded, or when a
                // non-blank MODEL_KEY differs from the loaded id as a string. For example, loaded
                // id 5 with key "5" keeps the model, while key "event" replaces it; an unknown or
                // blank key ends on the manager's default model.
                if (model == null
                        || (StringUtils.isNotBlank(modelKey) && !modelKey.equals(String
                                .valueOf(model.getId())))) {
                    model = this.modelManager.getModels().get(modelKey);
                    if (model != null) {
                        // The catalogue model records the submitted key so the form can preselect
                        // it next time.
                        model.setModelKey(modelKey);
                    } else {
                        model = this.modelManager.getDefaultModel();
                    }
                }
                // Rebuilds the action configurations from the submitted bean, keyed by the
                // descriptor of the model chosen above.
                final Map<String, ? extends ActionConfiguration> configurations =
                        this.webAdapter.retrieveActionConfigurationDatas(infoBean,
                                model.getModelDescriptorId());
                final Set<ConstraintViolation<ActionConfiguration>> violations =
                        this.validateConfiguration(configurations);
                // On any violation the errors go into the bean and the exception aborts before the
                // model is changed or saved.
                if (CollectionUtils.isNotEmpty(violations)) {
                    this.handleViolations(infoBean, violations);
                    throw new ErreurApplicative(EnrollmentUtil.getMessage("VALIDATION.DATA_ERROR"));
                }
                // Reached only when every configuration is valid; the content's display label is
                // refreshed on each save.
                model.setActionConfigurationById(configurations);
                model.setObjectLabel(ficheUniv.getLibelleAffichable());
                this.enrollmentService.saveEnrollmentModel(metatag.getId(), model);
            } else {
                // With enrollment switched off, an existing model is kept and only its label is
                // updated; no model is created.
                final DefaultEnrollmentModel model =
                        (DefaultEnrollmentModel) this.enrollmentService.getModelForMetaId(metatag
                                .getId());
                if (model != null) {
                    model.setObjectLabel(ficheUniv.getLibelleAffichable());
                    this.enrollmentService.saveEnrollmentModel(metatag.getId(), model);
                }
            }
        }
    }

    /**
     * Traite les violations de contraintes.
     *
     * @param infoBean Le bean de donnée.
     * @param violations Les violations.
     */
    protected void handleViolations(final Map<String, Object> infoBean,
            final Set<ConstraintViolation<ActionConfiguration>> violations) {
        // Groups violations by error key, so a field with several failed constraints ends up as
        // one bean entry holding a set.
        final Map<String, Set<ConstraintViolation<?>>> constraintsViolationByField = new HashMap<>();
        for (final ConstraintViolation<?> constraintViolation : violations) {
            final String errorKey = EnrollmentController.getErrorKey(constraintViolation);
            Set<ConstraintViolation<?>> constraintViolationsForCurrentField =
                    constraintsViolationByField.get(errorKey);
            if (constraintViolationsForCurrentField == null) {
                constraintViolationsForCurrentField = new HashSet<>();
            }
            constraintViolationsForCurrentField.add(constraintViolation);
            constraintsViolationByField.put(errorKey, constraintViolationsForCurrentField);
        }
        for (final Map.Entry<String, Set<ConstraintViolation<?>>> constraintsByField : constraintsViolationByField
                .entrySet()) {
            // Each error key becomes an info-bean entry whose value is the set of violations for
            // that key.
            infoBean.put(constraintsByField.getKey(), constraintsByField.getValue());
        }
    }

    private boolean getIsEnrollmentActive(final Map<String, Object> infoBean) {
        // Boolean values are used as they are. Strings go through Boolean.parseBoolean, so "TRUE"
        // gives true while "on", "1" or blank give false. A missing key or any other type gives
        // false.
        final Object active = infoBean.get(EnrollmentController.ACTIVE);
        if (Boolean.class.isInstance(active)) {
            return (Boolean) active;
        } else if (String.class.isInstance(active)) {
            return Boolean
                    .parseBoolean(StringUtils.isNotBlank((String) infoBean
                            .get(EnrollmentController.ACTIVE)) ? (String) infoBean
                            .get(EnrollmentController.ACTIVE) : "false");
        }
        return false;
    }

    private Set<ConstraintViolation<ActionConfiguration>> validateConfiguration(
            final Map<String, ? extends ActionConfiguration> configurations)
            throws RegistrationViolationValidationException {
        final Set<ConstraintViolation<ActionConfiguration>> violations = new HashSet<>();
        // Merges the violations of all configurations into one set; an empty map yields an empty
        // set, so the caller proceeds to save.
        for (final ActionConfiguration currentConfiguration : configurations.values()) {
            violations.addAll(ValidationUtils.validateBean(currentConfiguration));
        }
        return violations;
    }

    @Override
    public boolean isActive(final String classe) {
        // The parent's result decides first; the permission check can only turn an active plugin
        // off, and only when the current context has a non-blank code.
        boolean isActive = super.isActive(classe);
        // We need to check current permissions.
        if (isActive && StringUtils.isNotBlank(ContexteUtil.getContexteUniv().getCode())) {
            final AutorisationBean autorisationBean = ContexteUtil.getContexteUniv().getAutorisation();
            // A missing authorisation deactivates the plugin.
            isActive = autorisationBean != null && autorisationBean.possedePermission(EnrollmentComponent.getManagementPermission());
        }
        return isActive;
    }

}

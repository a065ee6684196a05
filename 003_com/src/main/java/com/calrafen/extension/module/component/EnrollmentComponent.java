/*
 * Provides the enrollment back-office component with its module lookup and its management
 * permission, and shows the component only to users who hold that permission. getModule resolves
 * the module, getManagementPermission builds the permission from that module with the permission
 * code and the management code, and isVisible checks an authorisation against it.
 */
package com.calrafen.extension.module.component;

import com.calrafen.core.autorisation.util.PermissionUtil;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.ModuleHelper;
import com.calrafen.extension.module.composant.ComposantAdministration;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.PermissionBean;

/**
 * Le composant d'accès au back office des inscriptions.
 *
 */
public class EnrollmentComponent extends ComposantAdministration {

    /**
     * Bean id under which ModuleHelper resolves the enrollment module.
     */
    public static final String ID_BEAN = "enrollmentComponent";

    public static final String CODE_PERMISSION = "enro";

    public static final String MANAGEMENT_CODE = "G";

    /**
     * @return Retourne le module des inscriptions.
     */
    public static IModule getModule() {
        return ModuleHelper.getModule("enrollment", EnrollmentComponent.ID_BEAN);
    }

    /**
     * @return Retourne la permission {@link #CODE_PERMISSION} + {@link #MANAGEMENT_CODE}.
     */
    public static PermissionBean getManagementPermission() {
        // Module, code "enro" and action "G" form the permission that
        // EnrollmentController.isActive also requires.
        return PermissionUtil.getPermissionBean(EnrollmentComponent.getModule(),
                EnrollmentComponent.CODE_PERMISSION, EnrollmentComponent.MANAGEMENT_CODE);
    }

    public boolean isVisible(final AutorisationBean autorisation) {
        // A null authorisation hides the component instead of failing.
        return autorisation != null
                && autorisation.possedePermission(EnrollmentComponent.getManagementPermission());
    }

}

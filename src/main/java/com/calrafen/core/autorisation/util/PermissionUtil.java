package com.calrafen.core.autorisation.util;

import com.calrafen.extension.module.IModule;
import com.drarinor.objetspartages.om.PermissionBean;

/**
 * Les permissions des modules : leur type est l'identifiant du module en majuscules.
 */
public final class PermissionUtil {

    /**
     * @param module le module qui déclare la permission
     * @param code l'objet de la permission
     * @param action l'action permise
     * @return la permission "IDMODULE/code/action"
     */
    public static PermissionBean getPermissionBean(final IModule module, final String code, final String action) {
        return new PermissionBean(module.getId().toUpperCase(), code, action);
    }
}

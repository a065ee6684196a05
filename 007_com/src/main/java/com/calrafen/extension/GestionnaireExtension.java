/*
 * Extension-management component that is visible only when a non-null authorization belongs to a
 * web master.
 */
package com.calrafen.extension;

import com.calrafen.extension.module.composant.Composant;
import com.drarinor.objetspartages.om.AutorisationBean;

/**
 * Module pour la gestion des extensions
 */
public class GestionnaireExtension extends Composant {

    @Override
    public boolean isVisible(AutorisationBean autorisation) {
        return autorisation != null && autorisation.isWebMaster();
    }

}

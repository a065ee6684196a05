package com.calrafen.extension.module.composant;

import com.calrafen.extension.module.DefaultModuleImpl;
import com.drarinor.objetspartages.om.AutorisationBean;

/**
 * Un composant du back-office : un module d'une extension que le back-office propose aux
 * utilisateurs selon leurs autorisations. Chaque composant dit à qui il est visible.
 */
public abstract class Composant extends DefaultModuleImpl {

    /**
     * @param autorisation les autorisations de l'utilisateur connecté, null sans utilisateur
     * @return vrai si le composant est proposé à cet utilisateur
     */
    public abstract boolean isVisible(AutorisationBean autorisation);
}

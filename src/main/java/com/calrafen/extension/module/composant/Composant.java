package com.calrafen.extension.module.composant;

import java.util.List;
import java.util.stream.Collectors;

import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.module.DefaultModuleImpl;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.jaldavex.jtf.core.ApplicationContextManager;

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

    /**
     * @param autorisation les autorisations de l'utilisateur connecté, null sans utilisateur
     * @return les composants des extensions chargées (actives, et core) visibles à cet utilisateur
     * (l'accueil du back-office les liste)
     */
    public static List<Composant> getComposantsVisibles(final AutorisationBean autorisation) {
        return ExtensionHelper.getExtensionManager().getExtensions().keySet().stream()
                .flatMap(idExtension -> ApplicationContextManager.getBeansOfType(idExtension, Composant.class).values().stream())
                .filter(composant -> composant.isVisible(autorisation)).collect(Collectors.toList());
    }
}

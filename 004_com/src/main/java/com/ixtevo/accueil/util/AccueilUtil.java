package com.ixtevo.accueil.util;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.ModuleHelper;

/**
 * Classe utilitaire de l'extension Accueil.
 *
 */
public class AccueilUtil {
    /**
     * Identifiant de l'extension.
     */
    public static final String ID_EXTENSION = "accueil";

    /**
     * Retourne l'extension.
     *
     * @return l'extension
     */
    public static IExtension getExtension() {
        // Every lookup in this class is keyed by ID_EXTENSION, so changing that constant changes
        // which extension's properties, messages and modules are read.
        return ExtensionHelper.getExtensionManager().getExtension(ID_EXTENSION);
    }

    /**
     * Retourne la propriété de cle nomPropriete.
     *
     * @param nomPropriete
     *            cle de la propriete
     *
     * @return valeur de la propriete
     */
    public static String getProperty(final String nomPropriete) {
        // The key is passed together with ID_EXTENSION rather than as a bare global property name.
        return PropertyHelper.getProperty(ID_EXTENSION, nomPropriete);
    }

    /**
     * Retourne le message de cle nomPropriete.
     *
     * @param nomPropriete
     *            cle de la propriete de message
     *
     * @return valeur du message
     */
    public static String getMessage(final String nomPropriete) {
        return MessageHelper.getMessage(ID_EXTENSION, nomPropriete);
    }

    /**
     * Retourne le module avec l'identifiant idBean.
     *
     * @param idBean
     *            identifiant du module.
     *
     * @return module associé
     */
    public static IModule getModule(final String idBean) {
        // idBean is passed together with ID_EXTENSION, so the lookup is tied to this extension.
        return ModuleHelper.getModule(ID_EXTENSION, idBean);
    }
}

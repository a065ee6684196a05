/*
 * Gives static shortcuts that look up the extension object, its properties, its messages and its
 * modules, each by passing the fixed ID_EXTENSION key to the matching platform helper so callers
 * never repeat that key.
 */
package com.ixtevo.etudiantetalumni.util;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.ModuleHelper;

public class EtudiantetalumniUtil {

    /**
     * Key shared by all four lookups below, so changing this one value points every helper at
     * another extension's configuration at once.
     */
    public static final String ID_EXTENSION = "etudiantetalumni";

    public static final String NOM_OBJET_FORMATION = "FORMATION";

    /**
     * Récupère l'extension courante grâce à son identifiant.
     */
    public static IExtension getExtension() {
        return ExtensionHelper.getExtensionManager().getExtension(ID_EXTENSION);
    }

    /**
     * Récupère une propriété de l'extension.
     */
    public static String getProperty(String key) {
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }

    /**
     * Récupère un message de l'extension.
     */
    public static String getMessage(String key) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }

    /**
     * Récupère un module de l'extension.
     */
    public static IModule getModule(String idBean) {
        return ModuleHelper.getModule(ID_EXTENSION, idBean);
    }

}

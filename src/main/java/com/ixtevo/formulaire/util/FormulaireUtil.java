package com.ixtevo.formulaire.util;

import java.io.File;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.PermissionBean;

/**
 * Messages, droits et dossier des fichiers de l'extension formulaire.
 */
public final class FormulaireUtil {

    public static final String ID_EXTENSION = "formulaire";

    public static String getMessage(final String key) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }

    /**
     * @return vrai si l'utilisateur peut créer, supprimer ou modifier les formulaires (permission
     * technique "for")
     */
    public static boolean isAdministrateurFormulaire(final AutorisationBean autorisations) {
        for (String action : new String[] { "C", "S", "M" }) {
            if (autorisations.possedePermission(new PermissionBean("TECH", "for", action))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return le dossier des fichiers envoyés avec les formulaires : formulaires/ sous le dossier
     * des données (réglage data.path)
     */
    public static String getFormsDefaultPath() {
        return PropertyHelper.getCoreProperty("data.path") + File.separator + "formulaires";
    }
}

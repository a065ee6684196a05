package com.calrafen.extension;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.webapp.WebAppUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Accès aux extensions chargées par le gestionnaire d'extensions (bean "extensionManager" du
 * contexte core).
 */
public final class ExtensionHelper {

    public static ExtensionManager getExtensionManager() {
        return (ExtensionManager) ApplicationContextManager.getCoreContextBean(ExtensionManager.ID_BEAN);
    }

    /**
     * L'extension chargée de cet id (core pour un id vide) ; null si elle n'est pas chargée.
     */
    public static IExtension getExtension(final String idExtension) {
        return getExtensionManager().getExtension(idExtension);
    }

    /**
     * Chemin d'un fichier (une JSP par exemple) livré par l'extension : dans le répertoire de
     * l'extension si elle est externe, sinon depuis la racine de la webapp. Relatif à la racine de
     * la webapp (pour une URL) si relatif est vrai, sinon absolu sur le disque.
     */
    public static String getTemplateExtension(final String idExtension, final String template, final boolean relatif) {
        final IExtension extension = getExtension(idExtension);
        String chemin = "/";
        if (extension != null && extension.isExterne() && StringUtils.isNotEmpty(extension.getRelativePath())) {
            chemin = extension.getRelativePath();
        }
        chemin = StringUtils.removeEnd(chemin, "/") + "/" + StringUtils.removeStart(StringUtils.defaultString(template), "/");
        return relatif ? chemin : WebAppUtil.getAbsolutePath() + chemin;
    }
}

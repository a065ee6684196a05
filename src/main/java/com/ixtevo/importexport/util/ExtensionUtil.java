package com.ixtevo.importexport.util;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;

/**
 * L'extension des imports et exports : ils font partie du socle (core), dont ils lisent les
 * réglages.
 */
public final class ExtensionUtil {

    public static final String ID_EXTENSION = PropertyHelper.CORE;

    public static IExtension getExtension() {
        return ExtensionHelper.getExtension(ID_EXTENSION);
    }

    /**
     * @return le réglage, ou null s'il n'est pas défini
     */
    public static String getProperty(final String key) {
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }
}

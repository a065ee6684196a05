package com.drarinor.portail.util;

import com.calrafen.core.config.PropertyHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Le pilote des portlets : actif quand le réglage portlet.path (le chemin de ses URL) est donné.
 */
public final class PortletHelper {

    public static boolean isPortletActivated() {
        return StringUtils.isNotEmpty(PropertyHelper.getCoreProperty("portlet.path"));
    }
}

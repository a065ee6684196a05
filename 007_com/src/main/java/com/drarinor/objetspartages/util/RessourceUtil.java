/*
 * Resolves the base folder for file resources: the core property fichiergw.path when set, else the
 * web application's absolute path followed by /WEB-INF/fichiergw.
 */
package com.drarinor.objetspartages.util;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;

import org.apache.commons.lang3.StringUtils;

public class RessourceUtil {
    public static final String PATH_SERVLET_LECTURE_FICHIER = "/servlet/com.drarinor.collaboratif.utils.LectureFichiergw";
    private static final String FICHIERGW_PATH_PROPERTIES_KEY = "fichiergw.path";
    private static final String DEFAULT_RESSOURCE_PATH = "/WEB-INF/fichiergw";

    /**
     * defaultIfEmpty falls back for null or "" only, so a property made of spaces is returned as
     * is.
     */
    public static String getAbsolutePath() {
        return StringUtils.defaultIfEmpty(PropertyHelper.getCoreProperty(FICHIERGW_PATH_PROPERTIES_KEY),
                WebAppUtil.getAbsolutePath() + getDefaultRelativePath());
    }

    public static String getDefaultRelativePath() {
        return DEFAULT_RESSOURCE_PATH;
    }
}

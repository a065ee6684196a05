package com.calrafen.core.webapp;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;

/**
 * The paths of the web application: its folder (server.html_path, set at start by
 * ContextLoaderListener), the extensions and site files inside it, and the data, log and upload
 * folders of the settings.
 */
public final class WebAppUtil {

    private static final String EXTENSIONS = "/extensions/";

    private static final String FICHIERS_SITES = "/fichiers_sites/";

    /**
     * The folder of the settings files env*.properties (system property conf.dir); empty when none
     * is set.
     */
    public static String getConfDir() {
        return StringUtils.defaultString(System.getProperty("conf.dir"));
    }

    /**
     * The folder of the web application, without a final separator.
     */
    public static String getAbsolutePath() {
        return StringUtils.defaultIfEmpty(System.getProperty("server.html_path"),
                new File("src/main/webapp").getAbsolutePath());
    }

    public static String getAbsoluteExtensionsPath() {
        return getAbsolutePath() + EXTENSIONS;
    }

    /**
     * The folder of an extension, from the web application's root, with a final slash.
     */
    public static String getRelativeExtensionPath(final String idExtension) {
        return EXTENSIONS + idExtension + "/";
    }

    public static String getExtensionSQLPath(final String idExtension) {
        return getAbsolutePath() + getRelativeExtensionPath(idExtension) + "sql" + File.separator;
    }

    /**
     * The URL of the site template files, from the web application's root, with a final slash.
     */
    public static String getRelatifFichiersSitesPath() {
        return FICHIERS_SITES;
    }

    public static String getAbsoluteFichiersSitesPath() {
        return getAbsolutePath() + StringUtils.removeEnd(FICHIERS_SITES, "/");
    }

    /**
     * The folder of the setting, else that folder under data.path; created when absent.
     */
    private static String getDataPath(final String key, final String defaultFolder) {
        String path = PropertyHelper.getCoreProperty(key);
        if (StringUtils.isEmpty(path)) {
            path = PropertyHelper.getCoreProperty("data.path") + File.separator + defaultFolder;
        }
        new File(path).mkdirs();
        return path;
    }

    public static String getLogsPath() {
        return getDataPath("logs.path", "logs");
    }

    public static String getUploadDefaultPath() {
        return getDataPath("upload.path", "upload");
    }

    public static String getSauvegardePath() {
        return getDataPath("sauvegarde.path", "sauvegarde");
    }

    public static String getXslPath() {
        return getDataPath("xsl.path", "xsl");
    }

    /**
     * True when a path to dispatch to (its query left out, decoded once more, as the container does
     * for a dispatcher) goes up by ".." or into WEB-INF or META-INF.
     */
    public static boolean isCheminProtege(final String chemin) {
        try {
            for (String segment : URLDecoder.decode(StringUtils.substringBefore(chemin, "?"), "UTF-8").split("[/\\\\]")) {
                segment = StringUtils.substringBefore(segment, ";");
                if ("..".equals(segment) || "WEB-INF".equalsIgnoreCase(segment) || "META-INF".equalsIgnoreCase(segment)) {
                    return true;
                }
            }
            return false;
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return true;
        }
    }
}

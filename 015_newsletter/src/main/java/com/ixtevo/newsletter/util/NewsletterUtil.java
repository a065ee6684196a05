/*
 * Helpers for the newsletter extension: a permission test, lookups of its properties and messages,
 * and the finding and loading of its CSS files. getPathStyle turns the general style property,
 * plus the site-specific one when an alias is given, into a ";"-separated list of existing
 * absolute paths. getNewsletterStyle reads those files or directories into one CSS string. Every
 * property lookup goes through getProperty, which reads under the extension id.
 */
package com.ixtevo.newsletter.util;

import com.ixtevo.newsletter.om.Modelemail;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.PermissionBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Utilitaire Newsletter
 */
public class NewsletterUtil {

    /** Identifiant extension newsletter */
    public static final String ID_EXTENSION = "newsletter";

    /** Alias pour la newsletter */
    public static final String CONTEXTE_NEWSLETTER = "newsletter";

    /** Properties : style newsletter */
    private static final String PROP_NEWSLETTER_STYLE = "newsletter.style";

    /** Properties : Alias pour la newsletter */
    private static final String PROP_SITE_NEWSLETTER_STYLE = "newsletter_style";

    /**
     * Méthode permettant de tester si un utilisateur possède les droits
     * d'administration de la newsletter
     * @param autorisations
     */
    public static boolean isAdministrateurNewsletter(AutorisationBean autorisations) {
        // Four permissions on the same "TECH" and "new" pair are checked, with actions "C", "S",
        // "M" and "E"; any one found in the map, keyed by its serialised string, makes the result
        // true.
        boolean res = Boolean.FALSE;
        String nomPermission;
        PermissionBean permission;
        nomPermission = "new";
        permission = new PermissionBean("TECH", nomPermission, "C");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) {
            res = true;
        }
        permission = new PermissionBean("TECH", nomPermission, "S");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) {
            res = true;
        }
        permission = new PermissionBean("TECH", nomPermission, "M");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) {
            res = true;
        }
        permission = new PermissionBean("TECH", nomPermission, "E");
        if (autorisations.getListePermissions().get(permission.getChaineSerialisee()) != null) {
            res = true;
        }
        return res;
    }

    /**
     * Retourne la propriété identifiée par la clé key définie dans le
     * newsletter.properties
     * @param key
     * @return value
     */
    public static String getProperty(String key) {
        // Reads the key from the properties of the extension named by ID_EXTENSION.
        return PropertyHelper.getProperty(ID_EXTENSION, key);
    }

    /**
     * Retourne la message identifiée par la clé key définie dans le
     * newsletter.properties
     * @param key
     * @return value
     */
    public static String getMessage(String key) {
        return MessageHelper.getMessage(ID_EXTENSION, key);
    }

    /**
     * Retourne le chemin des styles css de la newsletter
     * @param alias 
     * @return style
     */
    public static String getPathStyle(String alias) {
        String res = "";
        // Each ";"-separated entry is tried as given, then with the web application's absolute
        // path in front; an entry that exists in neither form is dropped without notice.
        String style = getProperty(PROP_NEWSLETTER_STYLE);
        File f;
        if (StringUtils.isNotEmpty(style)) {
            String[] styles = style.split(";");
            for (String s : styles) {
                f = new File(s);
                if (!f.exists()) {
                    s = WebAppUtil.getAbsolutePath() + s;
                    f = new File(s);
                }
                if (f.exists()) {
                    if (StringUtils.isNotBlank(res)) {
                        res += ";"; 
                    }
                    res += f.getAbsolutePath();
                }
            }
        }
        if (StringUtils.isNotEmpty(alias)) {
            // With alias "intra" the key read is "site.intra.newsletter_style"; its paths are
            // added after the general ones, e.g. "/a/base.css;/a/intra.css".
            style = getProperty("site." + alias + "." + PROP_SITE_NEWSLETTER_STYLE);
            if (StringUtils.isNotEmpty(style)) {
                String[] styles = style.split(";");
                for (String s : styles) {
                    f = new File(s);
                    if (!f.exists()) {
                        s = WebAppUtil.getAbsolutePath() + s;
                        f = new File(s);
                    }
                    if (f.exists()) {
                        if (StringUtils.isNotBlank(res)) {
                            res += ";";
                        }
                        res += f.getAbsolutePath();
                    }
                }
            }
        }
        // Empty when no configured path exists.
        return res;
    }

    

    /**
     * Retourne le contenu des styles css de la newsletter specifiques à un site
     * @return style
     * @param szAlias 
     * @throws IOException
     */
    public static String getNewsletterStyle(String szAlias) throws IOException {
        String style = getPathStyle(szAlias);
        String szStyle = "";
        String oneStyle = "";
        StringBuffer styleCss = new StringBuffer("");
        if (StringUtils.isNotBlank(style)) {
            try {
                StringTokenizer stStyles = new StringTokenizer(style, ";");
                while (stStyles.hasMoreTokens()) {
                    oneStyle = stStyles.nextToken();
                    File f = new File(oneStyle);
                    if (f.exists() && f.canRead()) {
                        File[] tabfiles = null;
                        // A directory contributes its direct children that are not directories, in
                        // the order File.listFiles returns them, which is not guaranteed;
                        // subdirectories are not entered.
                        if (f.isDirectory()) {
                            tabfiles = f.listFiles();
                        } else {
                            tabfiles = new File[1];
                            tabfiles[0] = f;
                        }
                        FileInputStream fis = null;
                        BufferedReader br = null;
                        String line = null;
                        for (int i = 0; i < tabfiles.length; i++) {
                            if (!tabfiles[i].isDirectory()) {
                                fis = new FileInputStream(tabfiles[i]);
                                br = new BufferedReader(new InputStreamReader(fis));
                                while ((line = br.readLine()) != null) {
                                    // Lines are joined with no separator before the pattern
                                    // replacement below.
                                    styleCss.append(line);
                                }
                                fis.close();
                            }
                        }
                    }
                }
                // Each match of the model's CSS pattern is replaced by a single space in the
                // combined text.
                szStyle = Modelemail._patternCSS.matcher(styleCss.toString()).replaceAll(" ");
            } catch (Exception e) {
                // Any exception is logged and the method returns an empty string, so callers get
                // no CSS rather than an error.
                Modelemail.LOGGER.error("Exception lors de la lecture du fichier des "+
                        			    "styles css de la newsletter", e);
            }
        }
        return szStyle;
    }

    /**
     * Retourne le contenu des styles css de la newsletter generaliste
     * @return style
     * @throws IOException
     */
    public static String getNewsletterStyle() throws IOException {
        // An empty alias skips the site-specific property, so only the general styles are read.
        return getNewsletterStyle("");
    }
    
    /**
     * Retourne le chemin racine de la newsletter
     * @return String
     */
    public static String getNewsletterPath() {
        // Resolves the extension path under the "newsletter" alias.
        return WebAppUtil.getRelativeExtensionPath(CONTEXTE_NEWSLETTER);
    }
}

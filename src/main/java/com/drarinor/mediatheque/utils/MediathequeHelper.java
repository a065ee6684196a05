package com.drarinor.mediatheque.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * Emplacement de la médiathèque.
 */
public final class MediathequeHelper {

    /**
     * @return l'adresse des fichiers de la médiathèque depuis la racine du site, avec une barre
     *         finale (réglage système media.url-pattern, "/medias/" par défaut)
     */
    public static String getUrlRelativePath() {
        return StringUtils.removeEnd(System.getProperty("media.url-pattern", "/medias/*"), "*");
    }
}

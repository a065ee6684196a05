package com.ixtevo.seo.util;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;

/**
 * Les réglages (extensions/seo.properties) et les messages (messages/seo) du référencement.
 */
public final class SEOUtil {

    public static final String ID_EXTENSION = "seo";

    /**
     * @return le réglage du référencement, sinon celui du coeur ; null s'il n'existe pas
     */
    public static String getProperty(final String cle) {
        return PropertyHelper.getProperty(ID_EXTENSION, cle);
    }

    /**
     * @return le message du référencement, sinon celui du coeur ; vide s'il n'existe pas
     */
    public static String getMessage(final String cle) {
        return MessageHelper.getMessage(ID_EXTENSION, cle);
    }
}

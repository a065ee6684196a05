/*
 * Deprecated static facade over the PropertyConfigurer singleton's Properties, which is read on
 * each call; refresh has an empty body.
 */
package com.jaldavex.jtf.core;

import com.calrafen.core.config.PropertyConfigurer;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Proxy sur les paramètres. Deprecated
 */
@Deprecated
public class ParametresProcessus {

    /**
     * Returns the value with surrounding whitespace removed, or null when the key is absent, since
     * StringUtils.trim passes null through.
     */
    public static String getProperty(String key) {
        return StringUtils.trim(getProperties().getProperty(key));
    }

    public static void refresh() {
    }

    private static Properties getProperties() {
        return PropertyConfigurer.getInstance().getProperties();
    }

    public static Enumeration<?> getListeProperties() {
        return getProperties().keys();
    }
}

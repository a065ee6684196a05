package com.calrafen.core.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the settings: the core ones (jtf.properties, see {@link PropertyConfigurer}) and those of
 * each extension (extensions/&lt;id&gt;.properties on the classpath).
 */
public final class PropertyHelper {

    public static final String CORE = "core";

    private static final Map<String, Properties> EXTENSIONS = new ConcurrentHashMap<>();

    public static String getCoreProperty(final String key) {
        return PropertyConfigurer.getProperty(key);
    }

    /**
     * The property of the extension only; an empty or "core" extension reads the core settings.
     */
    public static String getExtensionProperty(final String extension, final String key) {
        if (StringUtils.isEmpty(extension) || CORE.equals(extension)) {
            return getCoreProperty(key);
        }
        return getExtensionProperties(extension).getProperty(key);
    }

    /**
     * The property of the extension, else the core one.
     */
    public static String getProperty(final String extension, final String key) {
        final String value = getExtensionProperty(extension, key);
        return value != null ? value : getCoreProperty(key);
    }

    public static Properties getExtensionProperties(final String extension) {
        return EXTENSIONS.computeIfAbsent(extension, id -> {
            final Properties properties = new Properties();
            try (InputStream in = PropertyHelper.class.getResourceAsStream("/extensions/" + id + ".properties")) {
                if (in != null) {
                    properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Unable to read the settings of extension " + id, e);
            }
            return properties;
        });
    }
}

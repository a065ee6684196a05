package com.calrafen.core.config;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.support.PropertiesLoaderSupport;

/**
 * Loads and merges properties files; a later location overrides an earlier one.
 */
public class PropertiesLoader extends PropertiesLoaderSupport {

    public PropertiesLoader() {
        setFileEncoding("UTF-8");
        setIgnoreResourceNotFound(true);
    }

    public Properties loadProperties() throws IOException {
        return mergeProperties();
    }
}

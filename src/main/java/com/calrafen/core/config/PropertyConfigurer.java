package com.calrafen.core.config;

import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The core settings: the declarations of the core extension (extensions/core.properties: its
 * processus, ...), then the files env*.properties of the conf dir or of the classpath, else
 * jtf.properties of the classpath (as ContextLoaderListener reads them), overridden by the system
 * properties. Also resolves the ${...} placeholders of the Spring contexts.
 */
public class PropertyConfigurer extends PropertySourcesPlaceholderConfigurer {

    private static final Logger LOG = LoggerFactory.getLogger(PropertyConfigurer.class);

    private static PropertyConfigurer instance;

    private final Properties properties = new Properties();

    private PropertyConfigurer() {
        final PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        try {
            final String confDir = System.getProperty("conf.dir", "");
            Resource[] resources = resolver.getResources(confDir.isEmpty() ? "classpath*:env*.properties"
                    : "file:" + confDir + "/env*.properties");
            if (resources.length == 0) {
                resources = resolver.getResources("classpath*:jtf.properties");
            }
            final PropertiesLoader loader = new PropertiesLoader();
            loader.setLocations(ArrayUtils.insert(0, resources, resolver.getResource("classpath:extensions/core.properties")));
            properties.putAll(loader.loadProperties());
        } catch (Exception e) {
            LOG.error("Unable to read the settings", e);
        }
        properties.putAll(System.getProperties());
        setProperties(properties);
    }

    public static synchronized PropertyConfigurer getInstance() {
        if (instance == null) {
            instance = new PropertyConfigurer();
        }
        return instance;
    }

    public Properties getProperties() {
        return properties;
    }

    public static String getProperty(final String key) {
        return getInstance().getProperties().getProperty(key);
    }
}

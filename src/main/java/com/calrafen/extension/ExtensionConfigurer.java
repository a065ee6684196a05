package com.calrafen.extension;

import java.util.Observable;

/**
 * Where the Spring contexts of the core and of the extensions are found: one XML file per
 * context, named after its id (core.xml, newsletter.xml, ...). Its observers are told when the
 * contexts must be reloaded.
 */
public class ExtensionConfigurer extends Observable {

    public static final String DEFAULT_LOCATION = "classpath*:context/*.xml";

    private String location = DEFAULT_LOCATION;

    public String getLocation() {
        return location;
    }

    public void setLocation(final String location) {
        this.location = location;
    }
}

package com.calrafen.extension;

import java.io.File;
import java.util.Observable;

import com.calrafen.core.webapp.WebAppUtil;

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

    /**
     * Whether the context of that id is loaded: not when its extension was removed, that is when
     * its folder is gone and ExtensionManager.removeExtension archived it under the backup path.
     */
    public boolean isLoaded(final String id) {
        return new File(WebAppUtil.getAbsoluteExtensionsPath() + id).exists()
                || !new File(WebAppUtil.getSauvegardePath() + "/extensions/" + id).exists();
    }
}

package com.calrafen.extension.module;

import java.util.Locale;

/**
 * A module of an extension: a bean of the extension's Spring context (its id), which reads the
 * settings and messages of that extension.
 */
public interface IModule {

    String getId();

    String getIdExtension();

    void setIdExtension(String idExtension);

    String getLibelle();

    void setLibelle(String libelle);

    /**
     * A setting of the module's extension (else of the core).
     */
    String getProperty(String key);

    /**
     * A message of the module's extension (else of the core).
     */
    String getMessage(Locale locale, String key);
}

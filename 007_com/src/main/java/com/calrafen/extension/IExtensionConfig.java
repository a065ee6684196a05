package com.calrafen.extension;

/**
 * Interface à implementer dans une classe de contexte d'applications afin d'être appelé lors de l'installation de l'extension.
 * Ex : Initialisation de paramètres, d'entrées en base de données, etc.
 */
public interface IExtensionConfig {
    /**
     * Méthode appelée lors de l'installation de l'extension
     * @param extension
     * @param oldVersion
     */
    public void init(IExtension extension, Version oldVersion) throws Exception;

    /**
     * Called on removal after the data dump and before the folder is archived and the tables are
     * dropped. Throwing stops the removal.
     */
    public void clean(IExtension extension) throws Exception;
}

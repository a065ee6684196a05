package com.calrafen.extension.module.service;

import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.calrafen.extension.module.IModule;

import java.util.Collection;

public interface ServiceContenuModule {

    /**
     * FICHE is used for shared objects; TECHNIQUE is used for plugin fiches and rubriques.
     */
    enum TypeContenu {
        TECHNIQUE,
        FICHE,
        AUTRE_CONTENU
    }

    /**
     * Type de contenu des modules gérés par le service
     *
     * @see TypeContenu
     */
    TypeContenu getTypeContenu();

    /**
     * L'ensemble des modules gérables par l'implémentation du service
     */
    Collection<? extends IModule> getModules();

    /**
     * Services used for export, import, deletion and references of the managed modules.
     */
    ServiceBeanExport<?> getServiceBeanExport();

    /**
     * Construit les paramètres d'export du module parmi les modules exportés
     */
    String[] recupereParamsExport(IModule moduleAExporter, Collection<IModule> modulesExportes);

    ServiceBeanImport<?> getServiceBeanImport();

    ServiceBeanDeletion getServiceBeanDeletion();

    ServiceBeanReference getServiceBeanReference();

    /**
     * Initialise les modules gérés par le service
     */
    void init();


}

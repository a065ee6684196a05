/*
 * Builds its module list from bean ids looked up in its own Spring context and exposes the export,
 * import, deletion and reference services it was given as properties. Spring injects the ids and
 * the context, and then init() turns each id found in the context into an IModule. getModules()
 * returns only what the last init() built. The content type and the empty export parameters are
 * the same for every module.
 */
package com.calrafen.extension.module.service.impl;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.service.ServiceBeanDeletion;
import com.calrafen.extension.module.service.ServiceBeanExport;
import com.calrafen.extension.module.service.ServiceBeanImport;
import com.calrafen.extension.module.service.ServiceContenuModule;
import com.ixtevo.usinesite.reference.ServiceBeanReference;

/**
 * Service de contenu déclaré comme bean : ses modules sont les beans de son contexte nommés par
 * idModules, ses services d'export, d'import, de suppression et de références sont des propriétés.
 */
public class DefaultServiceContenuModule implements ServiceContenuModule, ApplicationContextAware {

    /**
     * Stays null until init() runs, and each later init() replaces the whole collection.
     */
    protected Collection<? extends IModule> modules;

    private List<String> idModules;

    private ApplicationContext applicationContext;

    private ServiceBeanExport<?> serviceBeanExport;

    private ServiceBeanImport<?> serviceBeanImport;

    private ServiceBeanDeletion serviceBeanDeletion;

    private ServiceBeanReference serviceBeanReference;

    /**
     * Les modules sont les beans de idModules trouvés dans le contexte du service.
     */
    @Override
    public void init() {
        // Order and duplicates follow idModules, and ids with no bean in the context are skipped
        // without error, e.g. ids [a, b, c] with only a and c declared give [a, c]. getBean with
        // IModule.class throws if a named bean is not an IModule.
        modules = idModules.stream().filter(applicationContext::containsBean).map(id -> applicationContext.getBean(id, IModule.class))
                .collect(Collectors.toList());
    }

    @Override
    public TypeContenu getTypeContenu() {
        return TypeContenu.AUTRE_CONTENU;
    }

    @Override
    public Collection<? extends IModule> getModules() {
        return modules;
    }

    /**
     * Aucun paramètre : l'export de ces modules ne dépend pas des autres modules exportés.
     */
    @Override
    public String[] recupereParamsExport(final IModule moduleAExporter, final Collection<IModule> modulesExportes) {
        // The shared empty array, so callers get a non-null result that has no elements.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public ServiceBeanExport<?> getServiceBeanExport() {
        return serviceBeanExport;
    }

    public void setServiceBeanExport(final ServiceBeanExport<?> serviceBeanExport) {
        this.serviceBeanExport = serviceBeanExport;
    }

    @Override
    public ServiceBeanImport<?> getServiceBeanImport() {
        return serviceBeanImport;
    }

    public void setServiceBeanImport(final ServiceBeanImport<?> serviceBeanImport) {
        this.serviceBeanImport = serviceBeanImport;
    }

    @Override
    public ServiceBeanDeletion getServiceBeanDeletion() {
        return serviceBeanDeletion;
    }

    public void setServiceBeanDeletion(final ServiceBeanDeletion serviceBeanDeletion) {
        this.serviceBeanDeletion = serviceBeanDeletion;
    }

    @Override
    public ServiceBeanReference getServiceBeanReference() {
        return serviceBeanReference;
    }

    public void setServiceBeanReference(final ServiceBeanReference serviceBeanReference) {
        this.serviceBeanReference = serviceBeanReference;
    }

    /**
     * Must be set before init(), which streams this list.
     */
    public void setIdModules(final List<String> idModules) {
        this.idModules = idModules;
    }

    /**
     * Called by Spring as an ApplicationContextAware bean, so the context used by init() is the
     * one that declares this service.
     */
    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
}

package com.calrafen.extension;

import com.calrafen.core.context.MergedContextBean;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Charge les extensions dans le gestionnaire d'extensions qu'il nomme (par défaut le bean
 * "extensionManager" du core) : son refresh installe ou met à jour chaque extension. Comme tout
 * {@link MergedContextBean}, il est appelé une fois tous les contextes chargés, donc au démarrage
 * et à chaque rechargement des contextes. Obligatoire : sans extension core, le chargement échoue.
 */
public class ExtensionLoader implements MergedContextBean {

    private String idBeanToMerge = ExtensionManager.ID_BEAN;

    private String idExtensionToMerge = ApplicationContextManager.CORE;

    @Override
    public String getIdBeanToMerge() {
        return idBeanToMerge;
    }

    @Override
    public void setIdBeanToMerge(final String idBeanToMerge) {
        this.idBeanToMerge = idBeanToMerge;
    }

    @Override
    public String getIdExtensionToMerge() {
        return idExtensionToMerge;
    }

    @Override
    public void setIdExtensionToMerge(final String idExtensionToMerge) {
        this.idExtensionToMerge = idExtensionToMerge;
    }

    @Override
    public void merge() throws Exception {
        ((ExtensionManager) ApplicationContextManager.getBean(idExtensionToMerge, idBeanToMerge)).refresh();
    }

    @Override
    public boolean isMandatory() {
        return true;
    }
}

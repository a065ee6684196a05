package com.calrafen.extension.module.bean;

import java.io.Serializable;
import java.util.Map;

import com.drarinor.objetspartages.bean.MediaBean;

/**
 * Un contenu exporté d'un module : le bean qui porte ses données, l'identifiant du module qui l'a
 * exporté et les médias qu'il cite (par leur identifiant).
 */
public abstract class AbstractBeanExport<T extends Serializable> implements Serializable {

    private static final long serialVersionUID = -6460208453934016233L;

    private String idModule;

    private T bean;

    private Map<String, MediaBean> medias;

    public String getIdModule() {
        return idModule;
    }

    public void setIdModule(final String idModule) {
        this.idModule = idModule;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(final T bean) {
        this.bean = bean;
    }

    public Map<String, MediaBean> getMedias() {
        return medias;
    }

    public void setMedias(final Map<String, MediaBean> medias) {
        this.medias = medias;
    }
}

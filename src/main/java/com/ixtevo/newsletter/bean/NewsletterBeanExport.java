package com.ixtevo.newsletter.bean;

import java.util.List;

import com.calrafen.extension.module.bean.AbstractBeanExport;
import com.drarinor.objetspartages.bean.RessourceBean;

/**
 * Un modèle de lettre exporté, avec ses ressources (fichiers joints) et les médias qu'il cite.
 */
public class NewsletterBeanExport extends AbstractBeanExport<ModelemailBean> {

    private static final long serialVersionUID = 1822069478613203587L;

    private List<RessourceBean> ressources;

    public List<RessourceBean> getRessources() {
        return ressources;
    }

    public void setRessources(final List<RessourceBean> ressources) {
        this.ressources = ressources;
    }
}

package com.calrafen.extension.module.service;

import com.calrafen.extension.module.bean.AbstractBeanExport;

import java.io.Serializable;

/**
 * Service d'import de BeanExport.
 * L'implémentation de cette interface permet de traiter un BeanExport en créant des données de module en conséquence.
 *
 */
public interface ServiceBeanImport<T extends Serializable> {

    /**
     * Importe et créé les données du module à partir du bean et des informations passées en paramètre
     */
    String importBeanExport(AbstractBeanExport<?> generiqueBean, String codeRubrique);
}

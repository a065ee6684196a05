package com.calrafen.extension.module.service;

import com.calrafen.extension.module.bean.BeanExportMap;

import java.io.Serializable;
import java.util.List;

/**
 * Service d'export de BeanExport.
 * L'implémentation de cette interface permet de transposer les données d'un module de la rubrique courante en BeanExport
 *
 */
public interface ServiceBeanExport<T extends Serializable> {

    /**
     * Recherche l'ensemble des données du module par rubrique source, et retourne les beans correspondant aux données de la source.
     * Les paramètres sont construits par {@link ServiceContenuModule#recupereParamsExport(com.calrafen.extension.module.IModule, java.util.Collection)}
     *
     * @param codesRubrique par quelle(s) rubrique(s) source filtrer les données
     * @param codeRubrique la rubrique courante
     * @param codeLangue la langue sous laquelle la rubrique courante est affichée
     * @param params les paramètres construits lors de la récupération du bean d'export
     */
    BeanExportMap<T> getBeansByRubrique(List<String> codesRubrique, String codeRubrique, String codeLangue, String... params) throws Exception;
}

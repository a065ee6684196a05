package com.calrafen.extension.module.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Les beans exportés d'un module, par leur clé (code ou identifiant du contenu), dans l'ordre où ils
 * ont été lus.
 */
public class BeanExportMap<T extends Serializable> extends LinkedHashMap<String, T> {

    private static final long serialVersionUID = 2286379366906391962L;
}

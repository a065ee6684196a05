package com.calrafen.extension.module.bean;

import java.io.Serializable;

/**
 * Une rubrique exportée, avec les médias qu'elle cite.
 */
public class RubriqueBeanExport extends AbstractBeanExport<Serializable> {

    private static final long serialVersionUID = 7493213745151427360L;
}

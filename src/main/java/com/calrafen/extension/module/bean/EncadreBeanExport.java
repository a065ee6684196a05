/*
 * Holds an exported encadré as the generic export: its bean, module id and cited media.
 */
package com.calrafen.extension.module.bean;

import java.io.Serializable;

/**
 * Un encadré exporté.
 */
public class EncadreBeanExport extends AbstractBeanExport<Serializable> {

    private static final long serialVersionUID = -1903457040460315373L;
}

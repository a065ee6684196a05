/*
 * Wraps a FilBean in the generic export bean and adds no fields.
 */
package com.ixtevo.fil.bean;

import com.calrafen.extension.module.bean.AbstractBeanExport;

/**
 * Une liste manuelle exportée.
 */
public class FilBeanExport extends AbstractBeanExport<FilBean> {

    private static final long serialVersionUID = -7733839208581069826L;
}

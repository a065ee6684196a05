package com.calrafen.extension.module;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.BeanNameAware;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;

/**
 * A module declared as a bean of an extension's context: its id is the bean's name unless set,
 * its settings and messages those of its extension.
 */
public class DefaultModuleImpl implements IModule, BeanNameAware {

    private String id;

    private String idExtension = PropertyHelper.CORE;

    private String libelle;

    @Override
    public void setBeanName(final String name) {
        if (StringUtils.isEmpty(id)) {
            id = name;
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String getIdExtension() {
        return idExtension;
    }

    @Override
    public void setIdExtension(final String idExtension) {
        this.idExtension = idExtension;
    }

    @Override
    public String getLibelle() {
        return libelle;
    }

    @Override
    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }

    @Override
    public String getProperty(final String key) {
        return PropertyHelper.getProperty(idExtension, key);
    }

    @Override
    public String getMessage(final Locale locale, final String key) {
        return MessageHelper.getExtensionMessage(idExtension, locale, key);
    }
}

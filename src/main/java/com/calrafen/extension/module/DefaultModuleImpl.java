/*
 * Gives a module bean its identity and its extension's settings and messages. Spring calls the
 * aware callbacks after injecting properties, so an idExtension set in the bean definition is
 * kept. Lookups then use getIdExtension(), and messages fall back to the core's.
 */
package com.calrafen.extension.module;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;

/**
 * A module declared as a bean of an extension's context: its id is the bean's name and its
 * extension the context's unless set; its settings and messages are those of its extension (else
 * the core's).
 */
public class DefaultModuleImpl implements IModule, BeanNameAware, ApplicationContextAware {

    private String id;

    private String idExtension;

    private String libelle;

    @Override
    public void setBeanName(final String name) {
        // Keeps an id already present; otherwise the bean's name is used, e.g. a bean named
        // monModule gets id monModule.
        if (StringUtils.isEmpty(id)) {
            id = name;
        }
    }

    @Override
    public void setApplicationContext(final ApplicationContext applicationContext) {
        // Fills the extension only when none was injected; in a context whose id is newsletter, an
        // unset idExtension becomes newsletter.
        if (StringUtils.isEmpty(idExtension)) {
            idExtension = applicationContext.getId();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getIdExtension() {
        // Null or empty falls back to the core's id for every lookup below.
        return StringUtils.defaultIfEmpty(idExtension, PropertyHelper.CORE);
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
        return PropertyHelper.getProperty(getIdExtension(), key);
    }

    @Override
    public String getMessage(final Locale locale, final String key) {
        final String message = MessageHelper.getExtensionMessage(getIdExtension(), locale, key);
        // A message that is null or empty in the extension is looked up again under the core; a
        // miss there is returned as is.
        return StringUtils.isEmpty(message) ? MessageHelper.getExtensionMessage(PropertyHelper.CORE, locale, key) : message;
    }
}

package com.ixtevo.service.impl;

import org.springframework.core.GenericTypeResolver;

import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Finds the service of a bean type among the {@link AbstractServiceBean} beans of every context.
 */
public final class ServiceManager {

    /**
     * @throws IllegalArgumentException when no service handles this bean type
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <S extends AbstractServiceBean<?, ?>> S getServiceForBean(final Class<?> beanClass) {
        for (AbstractServiceBean service : ApplicationContextManager.getAllBeansOfType(AbstractServiceBean.class).values()) {
            final Class<?>[] types = GenericTypeResolver.resolveTypeArguments(service.getClass(), AbstractServiceBean.class);
            if (types != null && types[0] == beanClass) {
                return (S) service;
            }
        }
        throw new IllegalArgumentException("No service for the beans " + beanClass.getName());
    }
}

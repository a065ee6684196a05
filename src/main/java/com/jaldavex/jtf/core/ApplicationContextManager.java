package com.jaldavex.jtf.core;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import com.calrafen.core.context.BeanUtil;
import com.calrafen.core.context.MergedContextBean;
import com.calrafen.core.context.OverridedContextBean;
import com.calrafen.extension.ExtensionConfigurer;

/**
 * Holds the Spring core context and one context per extension, each child of the core one. Once
 * they are loaded, the beans of type {@link MergedContextBean} add their content to the beans they
 * name, and a bean of type {@link OverridedContextBean} replaces the bean it names.
 */
public final class ApplicationContextManager {

    public static final String CORE = "core";

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationContextManager.class);

    private static Map<String, GenericXmlApplicationContext> contexts;

    private static Map<String, Object> overrides = Collections.emptyMap();

    private static synchronized Map<String, GenericXmlApplicationContext> contexts() {
        if (contexts == null) {
            refresh(new ExtensionConfigurer());
        }
        return contexts;
    }

    /**
     * Closes the loaded contexts and loads them again from the configurer's location, but for the
     * extensions that the configurer no longer loads (see {@link ExtensionConfigurer#isLoaded}).
     */
    public static synchronized void refresh(final ExtensionConfigurer configurer) {
        final Map<String, Resource> files = new HashMap<>();
        try {
            for (Resource resource : new PathMatchingResourcePatternResolver().getResources(configurer.getLocation())) {
                final String id = FilenameUtils.getBaseName(resource.getFilename());
                if (configurer.isLoaded(id)) {
                    files.putIfAbsent(id, resource);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to list the Spring contexts", e);
        }
        if (!files.containsKey(CORE)) {
            throw new IllegalStateException("No core context at " + configurer.getLocation());
        }
        final Map<String, GenericXmlApplicationContext> old = contexts;
        final Map<String, GenericXmlApplicationContext> loaded = new LinkedHashMap<>();
        contexts = loaded;
        overrides = Collections.emptyMap();
        if (old != null) {
            old.values().forEach(GenericXmlApplicationContext::close);
        }
        try {
            loaded.put(CORE, load(CORE, files.remove(CORE), null));
            for (Map.Entry<String, Resource> file : files.entrySet()) {
                loaded.put(file.getKey(), load(file.getKey(), file.getValue(), loaded.get(CORE)));
            }
        } catch (RuntimeException e) {
            loaded.values().forEach(GenericXmlApplicationContext::close);
            contexts = null;
            throw e;
        }
        final Map<String, Object> replaced = new HashMap<>();
        for (OverridedContextBean bean : getAllBeansOfType(OverridedContextBean.class).values()) {
            replaced.put(BeanUtil.getBeanKey(bean.getIdBeanToOverride(), bean.getIdExtensionToOverride()), bean);
        }
        overrides = replaced;
        for (Map.Entry<String, MergedContextBean> entry : getAllBeansOfType(MergedContextBean.class).entrySet()) {
            try {
                entry.getValue().merge();
            } catch (Exception e) {
                if (entry.getValue().isMandatory()) {
                    throw new IllegalStateException("Unable to merge " + entry.getKey(), e);
                }
                LOG.warn("Unable to merge {}: {}", entry.getKey(), e.getMessage());
            }
        }
    }

    /**
     * Loads a context, whose id is the extension's.
     */
    private static GenericXmlApplicationContext load(final String id, final Resource resource,
            final ApplicationContext parent) {
        final GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        context.setId(id);
        context.setParent(parent);
        context.load(resource);
        context.refresh();
        return context;
    }

    /**
     * The bean of the extension's context (the core one for an empty extension), or the bean that
     * overrides it; null when there is none.
     */
    public static synchronized Object getBean(final String extension, final String idBean) {
        final String idExtension = StringUtils.defaultIfEmpty(extension, CORE);
        final Map<String, GenericXmlApplicationContext> all = contexts();
        final Object override = overrides.get(BeanUtil.getBeanKey(idBean, idExtension));
        if (override != null) {
            return override;
        }
        final ApplicationContext context = all.get(idExtension);
        return context != null && context.containsBean(idBean) ? context.getBean(idBean) : null;
    }

    public static <T> T getBean(final String extension, final String idBean, final Class<T> type) {
        return type.cast(getBean(extension, idBean));
    }

    public static Object getCoreContextBean(final String idBean) {
        return getBean(CORE, idBean);
    }

    public static <T> T getCoreContextBean(final String idBean, final Class<T> type) {
        return type.cast(getCoreContextBean(idBean));
    }

    /**
     * The first bean of this id and type found in any context.
     */
    public static <T> T getEveryContextBean(final String idBean, final Class<T> type) {
        for (String idExtension : contexts().keySet()) {
            final Object bean = getBean(idExtension, idBean);
            if (type.isInstance(bean)) {
                return type.cast(bean);
            }
        }
        return null;
    }

    /**
     * The beans of this type defined in the extension's own context, by bean id.
     */
    public static <T> Map<String, T> getBeansOfType(final String extension, final Class<T> type) {
        final ApplicationContext context = contexts().get(StringUtils.defaultIfEmpty(extension, CORE));
        return context == null ? Collections.<String, T> emptyMap() : context.getBeansOfType(type);
    }

    /**
     * The beans of this type of every context, by bean key (see {@link BeanUtil#getBeanKey}).
     */
    public static <T> Map<String, T> getAllBeansOfType(final Class<T> type) {
        final Map<String, T> beans = new LinkedHashMap<>();
        for (Map.Entry<String, GenericXmlApplicationContext> context : contexts().entrySet()) {
            context.getValue().getBeansOfType(type)
                    .forEach((id, bean) -> beans.put(BeanUtil.getBeanKey(id, context.getKey()), bean));
        }
        return beans;
    }

    public static Map<String, ApplicationContext> getAllApplicationContext() {
        return Collections.unmodifiableMap(contexts());
    }
}

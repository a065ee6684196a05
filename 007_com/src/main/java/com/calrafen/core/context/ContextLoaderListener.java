/*
 * Servlet context listener that, on startup, first fills JVM system properties from defaults and
 * environment property files, then registers the application's servlets and filters in code, and
 * finally loads the Spring contexts. The ServletContext is kept in a static field so that the
 * public static ajouterServlet and ajouterFilter helpers can reach it; they work only after
 * contextInitialized has stored it. Each helper skips a name that is already registered, so a
 * servlet or filter declared elsewhere under the same name keeps its own declaration. Property
 * loading must come before registration because three of the URL patterns are read from system
 * properties.
 */
package com.calrafen.core.context;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.core.LogAppFilter;
import com.jaldavex.jtf.core.SG;
import com.ixtevo.usinesite.servlet.FichiersUASServlet;
import com.calrafen.captcha.CaptchaServlet;
import com.calrafen.core.ErrorServlet;
import com.calrafen.core.config.PropertiesLoader;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.ihm.FrontOfficeFilter;
import com.calrafen.pdf.PDFFilter;
import com.calrafen.pdf.PDFServlet;
import com.calrafen.servlet.KeepAliveServlet;
import com.drarinor.autocomplete.servlet.AutoCompletionServlet;
import com.drarinor.collaboratif.utils.LectureFichiergw;
import com.drarinor.datagrid.servlet.DatagridServlet;
import com.drarinor.datagrid.servlet.LienPopupServlet;
import com.drarinor.tree.servlet.JsTreeServlet;
import com.drarinor.url.ContentServlet;
import com.drarinor.url.RubriqueServlet;
import com.drarinor.utils.FileReaderServlet;
import com.drarinor.utils.LectureImageToolbox;
import com.drarinor.utils.filter.ContexteFilter;
import com.drarinor.utils.filter.ForwardContexteFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.WebFilter;
import javax.servlet.annotation.WebInitParam;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

import org.apache.catalina.filters.SetCharacterEncodingFilter;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.Resource;

import ro.isdc.wro.http.WroContextFilter;
import ro.isdc.wro.http.WroFilter;

public class ContextLoaderListener implements ServletContextListener {

    /**
     * Name shared by the error servlet registration and by the filter mappings that target that
     * servlet by name with the ERROR dispatcher.
     */
    public static final String ERROR_SERVLET_NAME = "errorServlet";

    /**
     * Fallback file, searched across the whole classpath, used only when no env*.properties
     * resource is found.
     */
    private static final String JTF_PROPERTIES_FILE = "jtf.properties";

    /**
     * Used as a system property key, not as a file name: it holds the resource pattern searched
     * for env files, for example classpath*:env*.properties.
     */
    private static final String ENV_PROPERTIES_FILE = "env.properties";

    /**
     * Defaults written to system properties before the files load, so an entry with the same key
     * in a property file replaces them.
     */
    private static final String DEFAULT_RUBRIQUE_URL_PATTERN = "/";

    private static final String DEFAULT_MEDIA_URL_PATTERN = "/medias/*";

    private static final String DEFAULT_CONTENT_URL_PATTERN = "*.kjsp";

    /**
     * System property keys from which the content, rubrique and media servlet patterns are read
     * during registration.
     */
    public static final String MEDIA_URL_PATTERN = "media.url-pattern";

    private static final String RUBRIQUE_URL_PATTERN = "rubrique.url-pattern";

    private static final String CONTENT_URL_PATTERN = "content.url-pattern";

    /**
     * System property key set to the configuration directory URL, or to classpath*: when no
     * directory is configured.
     */
    private static final String PATH_ENV_PROPERTIES = "path.properties";

    private static final String ENV_ETOILE_PROPERTIES_FILE = "env*.properties";

    /**
     * Set by contextInitialized and read by every registration helper, so a helper called before
     * that point fails on a null context.
     */
    private static ServletContext context = null;

    /**
     * Nothing registered at startup is removed or undone here.
     */
    @Override
    public void contextDestroyed(ServletContextEvent arg0) {
    }

    /**
     * Registers a servlet class under a name unless a registration with that name already exists,
     * in which case its mappings and startup order are left as they are. A loadOnStartup of -1
     * leaves the startup order unset, so the container loads the servlet when it chooses; 0 or
     * more asks for loading at startup, lower values first.
     */
    public static void ajouterServlet(final String servletName, final Class<? extends HttpServlet> servletClass,
            final int loadOnStartup, final List<String> mapping) {
        ServletRegistration servletRegistration = context.getServletRegistration(servletName);
        if (servletRegistration == null) {
            ServletRegistration.Dynamic servlet = context.addServlet(servletName, servletClass);
            for (String urlMapping : mapping) {
                servlet.addMapping(urlMapping);
            }
            if (loadOnStartup != -1) {
                servlet.setLoadOnStartup(loadOnStartup);
            }
        }
    }

    public static void ajouterServlet(final HttpServlet declaration) {
        WebServlet conf = declaration.getClass().getAnnotation(WebServlet.class);
        if (conf != null) {
            ajouterServlet(conf.name(), declaration.getClass(), conf.loadOnStartup(),
                    Arrays.asList(conf.urlPatterns()));
        }
    }

    public static void ajouterFilter(final Filter filter) {
        WebFilter conf = filter.getClass().getAnnotation(WebFilter.class);
        if (conf != null) {
            final HashMap<String, String> initParameters = new HashMap<String, String>();
            if (conf.initParams().length > 0) {
                for (WebInitParam param : conf.initParams()) {
                    initParameters.put(param.name(), param.value());
                }
            }

            // For urlPatterns {"/a","/b"} and dispatcherTypes {REQUEST}, this yields /a→[REQUEST]
            // and /b→[REQUEST].
            Map<String, List<DispatcherType>> dispatchersByPattern = new HashMap<>();
            for (String pattern : conf.urlPatterns()) {
                dispatchersByPattern.put(pattern, Arrays.asList(conf.dispatcherTypes()));
            }

            Map<String, List<DispatcherType>> dispatchersByServlet = new HashMap<>();
            for (String servlet : conf.servletNames()) {
                dispatchersByServlet.put(servlet, Arrays.asList(conf.dispatcherTypes()));
            }

            ajouterFilter(conf.filterName(), filter.getClass(), dispatchersByPattern, dispatchersByServlet,
                    initParameters, conf.asyncSupported());
        }
    }

    /**
     * Registers with no init parameters and with async support off, whatever the parameters
     * argument holds.
     */
    private static void ajouterFilter(final String filterName,
            final Class<? extends Filter> filterClass,
            final Map<String, List<DispatcherType>> dispatcherByPattern,
            final Map<String, List<DispatcherType>> dispatchersByServlet, final Map<String, String> parameters) {
        ajouterFilter(filterName, filterClass, dispatcherByPattern, dispatchersByServlet, Collections.<String, String> emptyMap(), false);
    }

    /**
     * Does nothing if a filter with that name already exists. Otherwise each dispatcher in each
     * list becomes its own mapping; isMatchAfter false places these mappings before any declared
     * in the deployment descriptor.
     */
    public static void ajouterFilter(final String filterName,
            final Class<? extends Filter> filterClass,
            final Map<String, List<DispatcherType>> dispatchersByPattern,
            final Map<String, List<DispatcherType>> dispatchersByServlet, final Map<String, String> parameters,
            final boolean asyncSupported) {
        FilterRegistration filterRegistration = context.getFilterRegistration(filterName);
        if (filterRegistration == null) {
            FilterRegistration.Dynamic filter = context.addFilter(filterName, filterClass);

            if (parameters != null && MapUtils.isNotEmpty(parameters)) {
                filter.setInitParameters(parameters);
            }

            for (Map.Entry<String, List<DispatcherType>> pattern : dispatchersByPattern.entrySet()) {
                for (DispatcherType dispatcher : pattern.getValue())
                    filter.addMappingForUrlPatterns(EnumSet.of(dispatcher), false, pattern.getKey());
            }

            for (Map.Entry<String, List<DispatcherType>> servlet : dispatchersByServlet.entrySet()) {
                for (DispatcherType dispatcher : servlet.getValue())
                    filter.addMappingForServletNames(EnumSet.of(dispatcher), false, servlet.getKey());
            }

            // Async support is only ever switched on here, never explicitly off.
            if (asyncSupported) {
                filter.setAsyncSupported(asyncSupported);
            }
        }
    }

    @Override
    public void contextInitialized(final ServletContextEvent event) {
        // Stored before anything else because initSystemProperties, setPropertiesNonSurchargeable
        // and all the registration helpers read this static field.
        context = event.getServletContext();
        // Must run before the servlet registrations, because the content, rubrique and media
        // patterns below are read from the system properties it sets.
        initSystemProperties(context);

        // With only the defaults, contentServlet gets *.kjsp and rubriqueServlet gets /, the
        // default-servlet mapping, so rubriqueServlet receives every request that no other mapping
        // matches.
        ajouterServlet("contentServlet", ContentServlet.class, -1,
                Arrays.asList(System.getProperty(CONTENT_URL_PATTERN)));

        ajouterServlet("rubriqueServlet", RubriqueServlet.class, -1,
                Arrays.asList(System.getProperty(RUBRIQUE_URL_PATTERN)));

        ajouterServlet("sg", SG.class, -1, Arrays.asList("/servlet/com.jaldavex.jtf.core.SG"));

        // captchaServlet and uasServlet pass 0 and are the only servlets here loaded at startup;
        // all the others pass -1.
        ajouterServlet("captchaServlet", CaptchaServlet.class, 0, Arrays.asList("/captcha"));

        ajouterServlet("uasServlet", FichiersUASServlet.class, 0,
                Arrays.asList(WebAppUtil.getRelatifFichiersSitesPath() + "*"));

        ajouterServlet("pdfServlet", PDFServlet.class, -1,
                Arrays.asList("/servlet/com.calrafen.pdf.PDFServlet"));

        ajouterServlet("lectureFichiergw", LectureFichiergw.class, -1,
                Arrays.asList("/servlet/com.drarinor.collaboratif.utils.LectureFichiergw",
                        System.getProperty(MEDIA_URL_PATTERN)));

        ajouterServlet("fileReaderServlet", FileReaderServlet.class, -1,
                Arrays.asList("/servlet/com.drarinor.utils.FileReaderServlet"));

        ajouterServlet("lectureImageToolbox", LectureImageToolbox.class, -1,
                Arrays.asList("/servlet/com.drarinor.utils.LectureImageToolbox"));

        ajouterServlet("datagridServlet", DatagridServlet.class, -1,
                Arrays.asList("/servlet/com.drarinor.datagrid.servlet.DatagridServlet"));

        ajouterServlet("autoCompletionServlet", AutoCompletionServlet.class, -1,
                Arrays.asList("/servlet/com.calrafen.servlet.autoCompletionServlet/*"));

        ajouterServlet("lienPopupServlet", LienPopupServlet.class, -1,
                Arrays.asList("/servlet/com.calrafen.servlet.LienPopupServlet"));

        ajouterServlet("jsTreeServlet", JsTreeServlet.class, -1,
                Arrays.asList("/servlet/com.calrafen.servlet.JsTreeServlet/*"));

        ajouterServlet("keepAliveServlet", KeepAliveServlet.class, -1,
                Arrays.asList("/servlet/com.calrafen.servlet.KeepAliveServlet"));

        ajouterServlet(ERROR_SERVLET_NAME, ErrorServlet.class, -1,
                Arrays.asList("/servlet/com.calrafen.core.ErrorServlet"));

        // Filtres

        Map<String, String> parameters = new HashMap<>();

        // These two maps and the parameters map are reused for every filter below, so each block
        // first clears or refills them; an entry left over from an earlier block would be
        // registered again.
        Map<String, List<DispatcherType>> dispatchersByPattern = new HashMap<>();

        Map<String, List<DispatcherType>> dispatchersByServlet = new HashMap<>();

        parameters.put("encoding", "UTF-8");
        dispatchersByPattern.put("/*", Arrays.asList(DispatcherType.REQUEST));
        ajouterFilter("setCharacterEncodingFilter", SetCharacterEncodingFilter.class, dispatchersByPattern, dispatchersByServlet,
                parameters, true);

        // The parameters map is emptied; the filters that follow get an empty map through the
        // five-argument overload anyway.
        dispatchersByPattern.clear();
        parameters.clear();

        dispatchersByPattern.put("/*", Arrays.asList(DispatcherType.REQUEST));
        // contexteFilter runs on direct requests and on error dispatches to the error servlet.
        dispatchersByServlet.put(ERROR_SERVLET_NAME, Arrays.asList(DispatcherType.ERROR));
        ajouterFilter("contexteFilter", ContexteFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());

        dispatchersByPattern.clear();
        dispatchersByServlet.clear();
        // forwardContexteFilter covers only FORWARD dispatches; dispatchersByServlet has just been
        // cleared, so it gets no servlet-name mapping.
        dispatchersByPattern.put("/*", Arrays.asList(DispatcherType.FORWARD));
        ajouterFilter("forwardContexteFilter", ForwardContexteFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());

        dispatchersByPattern.clear();
        // pdfFilter has no URL pattern, only these two servlet names, so it runs only for direct
        // requests handled by contentServlet or rubriqueServlet.
        dispatchersByServlet.put("contentServlet", Arrays.asList(DispatcherType.REQUEST));
        dispatchersByServlet.put("rubriqueServlet", Arrays.asList(DispatcherType.REQUEST));
        ajouterFilter("pdfFilter", PDFFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());

        dispatchersByServlet.clear();
        // frontOfficeFilter covers JSPs on direct requests and forwards, plus error dispatches to
        // the error servlet; the servlet map was cleared just before, so the pdf entries are not
        // carried over.
        dispatchersByPattern.put("*.jsp", Arrays.asList(DispatcherType.REQUEST, DispatcherType.FORWARD));
        dispatchersByServlet.put(ERROR_SERVLET_NAME, Arrays.asList(DispatcherType.ERROR));
        ajouterFilter("frontOfficeFilter", FrontOfficeFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());

        dispatchersByPattern.clear();
        dispatchersByServlet.clear();
        dispatchersByPattern.put("/wro/*", Arrays.asList(DispatcherType.REQUEST, DispatcherType.REQUEST));
        ajouterFilter("wroFilter", WroFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());

        dispatchersByPattern.clear();
        dispatchersByPattern.put("/*", Arrays.asList(DispatcherType.REQUEST));
        // wroContextFilter, like contexteFilter, covers every direct request and error dispatches
        // to the error servlet.
        dispatchersByServlet.put(ERROR_SERVLET_NAME, Arrays.asList(DispatcherType.ERROR));
        ajouterFilter("wroContextFilter", WroContextFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());

        dispatchersByPattern.clear();
        dispatchersByServlet.clear();
        dispatchersByPattern.put("/*", Arrays.asList(DispatcherType.REQUEST));
        // logAppFilter is the last filter registered here and covers direct requests only.
        ajouterFilter("logAppFilter", LogAppFilter.class, dispatchersByPattern, dispatchersByServlet,
                Collections.<String, String> emptyMap());
        dispatchersByPattern.clear();

        // Loads the Spring contexts, which installs the extensions.
        ApplicationContextManager.getAllApplicationContext();
    }

    /**
     * Writes the defaults first and then every property found in the environment files, so file
     * entries override the defaults. server.html_path is written last so that no file can change
     * it.
     */
    private void initSystemProperties(final ServletContext context) {
        System.setProperty(CONTENT_URL_PATTERN, DEFAULT_CONTENT_URL_PATTERN);
        System.setProperty(MEDIA_URL_PATTERN, DEFAULT_MEDIA_URL_PATTERN);
        System.setProperty(RUBRIQUE_URL_PATTERN, DEFAULT_RUBRIQUE_URL_PATTERN);

        // Used here only to resolve resource patterns, including classpath*: and wildcards; no
        // beans are registered in it.
        GenericApplicationContext gctx = new GenericApplicationContext();
        Properties propsFromFile = new Properties();

        try {
            if (StringUtils.isNotEmpty(WebAppUtil.getConfDir())) {
                System.setProperty(PATH_ENV_PROPERTIES, "file:///" + WebAppUtil.getConfDir() + File.separator);
                System.setProperty(ENV_PROPERTIES_FILE, "file:///" + WebAppUtil.getConfDir() + File.separator
                        + ENV_ETOILE_PROPERTIES_FILE);
            } else {
                System.setProperty(PATH_ENV_PROPERTIES, "classpath*:");
                System.setProperty(ENV_PROPERTIES_FILE, "classpath*:" + ENV_ETOILE_PROPERTIES_FILE);
            }

            Resource[] resources = gctx.getResources(System.getProperty(ENV_PROPERTIES_FILE));

            // Falls back to jtf.properties only when no env file matched.
            if (resources.length == 0) {
                resources = gctx.getResources("classpath*:" + JTF_PROPERTIES_FILE);
            }

            // If neither search finds anything, propsFromFile stays empty and only the defaults
            // remain.
            if (resources.length > 0) {
                PropertiesLoader pl = new PropertiesLoader();
                pl.setLocations(resources);
                propsFromFile = pl.loadProperties();
            }
        } catch (Exception e) {
            // A failure is only logged; propsFromFile is still the empty object at this point, so
            // startup continues with the defaults.
            context.log("Unable to load the environment properties", e);
        }

        // Ajout des propriétés personnalisées
        for (String prop : propsFromFile.stringPropertyNames()) {
            // Each loaded entry becomes a system property for the whole JVM and replaces any
            // earlier value under the same key.
            System.setProperty(prop, propsFromFile.getProperty(prop));
        }

        setPropertiesNonSurchargeable();
    }

    /**
     * Runs after the file properties have been copied, so this value replaces any server.html_path
     * coming from a file. For example, a real path of /opt/app/ becomes /opt/app.
     */
    private void setPropertiesNonSurchargeable() {
        // Chemin réel de la webapp, sans séparateur final
        System.setProperty("server.html_path",
                StringUtils.removeEnd(context.getRealPath(File.separator), File.separator));
    }
}

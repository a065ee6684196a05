/*
 * Starts the context listener against a ServletContext built from a dynamic proxy. The proxy
 * records each servlet and filter the listener adds, with its class, mappings, load-on-startup
 * value and init parameters, into two insertion-ordered maps. The first test checks the whole set
 * of registrations and the order in which the filters were added. The second reports one servlet
 * name as already declared and checks that the listener then does not add it. System properties
 * are copied before each test and put back after, because the listener writes server.html_path.
 */
package com.calrafen.core.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletRegistration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calrafen.captcha.CaptchaServlet;
import com.calrafen.pdf.PDFFilter;
import com.drarinor.url.ContentServlet;
import com.jaldavex.jtf.core.LogAppFilter;

import ro.isdc.wro.http.WroFilter;

/**
 * The start: the listener registers its servlets and filters in the servlet context, with their
 * mappings, the filters in their order; a name already declared keeps its declaration.
 */
class ContextLoaderListenerTest {

    /** What the context was given for a servlet or a filter. */
    static class Enregistrement {
        /**
         * This is the class passed as the second argument of addServlet or addFilter.
         */
        Class<?> classe;
        final List<String> mappings = new ArrayList<>();
        final Map<String, String> parametres = new LinkedHashMap<>();
        /**
         * It stays null when setLoadOnStartup is never called, which the test checks for the
         * servlet sg.
         */
        Integer loadOnStartup;
    }

    /**
     * When a name is added twice, put keeps only the later record.
     */
    private final Map<String, Enregistrement> servlets = new LinkedHashMap<>();

    /**
     * A LinkedHashMap keeps the order of the addFilter calls, and the assertion on the filter
     * order reads it through keySet.
     */
    private final Map<String, Enregistrement> filtres = new LinkedHashMap<>();

    private Properties proprietesSysteme;

    @BeforeEach
    void sauver() {
        // The copy is needed because the listener writes into the live system properties;
        // restaurer puts the copy back so later tests do not see server.html_path.
        proprietesSysteme = (Properties) System.getProperties().clone();
    }

    @AfterEach
    void restaurer() {
        System.setProperties(proprietesSysteme);
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(final Class<T> type, final java.lang.reflect.InvocationHandler handler) {
        // Builds a JDK proxy implementing only the given interface, and every call on it goes to
        // the handler.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, handler);
    }

    /** A servlet context that records the registrations; the names given are already declared. */
    private ServletContext contexte(final String... declares) {
        final List<String> dejaDeclares = Arrays.asList(declares);
        // Dispatch is on the method name only, so overloads share a branch, and any method not
        // listed returns null.
        return proxy(ServletContext.class, (p, methode, args) -> {
            switch (methode.getName()) {
                case "getServletRegistration":
                    // A non-null registration for a name in declares tells the listener that the
                    // servlet already exists; that registration answers null to every call.
                    return dejaDeclares.contains(args[0]) ? proxy(ServletRegistration.class, (p2, m2, a2) -> null) : null;
                case "getFilterRegistration":
                    // Filters are never reported as declared, so each filter the listener adds
                    // gets recorded.
                    return null;
                case "addServlet": {
                    final Enregistrement e = new Enregistrement();
                    // args[0] is the servlet name and args[1] the class; the cast relies on the
                    // listener using the Class overload.
                    e.classe = (Class<?>) args[1];
                    servlets.put((String) args[0], e);
                    return proxy(ServletRegistration.Dynamic.class, (p2, m2, a2) -> {
                        if ("addMapping".equals(m2.getName())) {
                            // addMapping receives its patterns as a varargs array in a2[0].
                            e.mappings.addAll(Arrays.asList((String[]) a2[0]));
                        } else if ("setLoadOnStartup".equals(m2.getName())) {
                            e.loadOnStartup = (Integer) a2[0];
                        }
                        return null;
                    });
                }
                case "addFilter": {
                    final Enregistrement e = new Enregistrement();
                    e.classe = (Class<?>) args[1];
                    filtres.put((String) args[0], e);
                    return proxy(FilterRegistration.Dynamic.class, (p2, m2, a2) -> {
                        if ("addMappingForUrlPatterns".equals(m2.getName())) {
                            for (String pattern : (String[]) a2[2]) {
                                e.mappings.add(a2[0] + " " + pattern);
                            }
                        } else if ("addMappingForServletNames".equals(m2.getName())) {
                            for (String servlet : (String[]) a2[2]) {
                                e.mappings.add(a2[0] + " servlet:" + servlet);
                            }
                        } else if ("setInitParameters".equals(m2.getName())) {
                            // All the given init parameters are merged into the record; the
                            // encoding filter is expected to have exactly one.
                            e.parametres.putAll((Map<String, String>) a2[0]);
                        }
                        return null;
                    });
                }
                case "getRealPath":
                    // the real folder: the listener loads the contexts, which install the extensions from it
                    return new java.io.File("src/main/webapp").getAbsolutePath() + "/";
                default:
                    return null;
            }
        });
    }

    @Test
    void servletsEtFiltresEnregistres() {
        // With an empty declares list, no servlet is reported as already declared.
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(contexte()));

        // Fifteen servlet names are expected here; the second test expects fourteen once
        // captchaServlet is reported as declared.
        assertEquals(15, servlets.size());
        assertEquals(ContentServlet.class, servlets.get("contentServlet").classe);
        assertEquals(List.of("*.kjsp"), servlets.get("contentServlet").mappings);
        assertEquals(List.of("/"), servlets.get("rubriqueServlet").mappings);
        assertEquals(CaptchaServlet.class, servlets.get("captchaServlet").classe);
        assertEquals(List.of("/captcha"), servlets.get("captchaServlet").mappings);
        assertEquals(0, servlets.get("captchaServlet").loadOnStartup);
        assertEquals(List.of("/fichiers_sites/*"), servlets.get("uasServlet").mappings);
        assertEquals(List.of("/servlet/com.drarinor.collaboratif.utils.LectureFichiergw", "/medias/*"),
                servlets.get("lectureFichiergw").mappings);
        // sg is registered without ever getting a load-on-startup value.
        assertEquals(null, servlets.get("sg").loadOnStartup);
        // The listener derives this property from getRealPath and drops the trailing slash.
        assertEquals(new java.io.File("src/main/webapp").getAbsolutePath(), System.getProperty("server.html_path"));

        // The keys are compared as a list, so the order of the filters counts and not only their
        // names.
        assertEquals(List.of("setCharacterEncodingFilter", "contexteFilter", "forwardContexteFilter", "pdfFilter",
                "frontOfficeFilter", "wroFilter", "wroContextFilter", "logAppFilter"), new ArrayList<>(filtres.keySet()));
        assertEquals(Map.of("encoding", "UTF-8"), filtres.get("setCharacterEncodingFilter").parametres);
        assertTrue(filtres.get("contexteFilter").mappings.containsAll(List.of("[REQUEST] /*", "[ERROR] servlet:errorServlet")));
        assertEquals(List.of("[FORWARD] /*"), filtres.get("forwardContexteFilter").mappings);
        assertEquals(PDFFilter.class, filtres.get("pdfFilter").classe);
        assertTrue(filtres.get("pdfFilter").mappings.containsAll(List.of("[REQUEST] servlet:contentServlet", "[REQUEST] servlet:rubriqueServlet")));
        // pdfFilter has exactly the two servlet-name mappings and no URL pattern.
        assertEquals(2, filtres.get("pdfFilter").mappings.size());
        assertTrue(filtres.get("frontOfficeFilter").mappings.containsAll(
                List.of("[REQUEST] *.jsp", "[FORWARD] *.jsp", "[ERROR] servlet:errorServlet")));
        assertEquals(WroFilter.class, filtres.get("wroFilter").classe);
        assertEquals(LogAppFilter.class, filtres.get("logAppFilter").classe);
        assertEquals(List.of("[REQUEST] /*"), filtres.get("logAppFilter").mappings);
    }

    @Test
    void servletDejaDeclareeGardeSaDeclaration() {
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(contexte("captchaServlet")));
        assertEquals(14, servlets.size());
        // captchaServlet was never passed to addServlet, so no record exists for it.
        assertTrue(!servlets.containsKey("captchaServlet"));
    }
}

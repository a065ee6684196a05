package com.calrafen.test.web;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

import com.drarinor.url.ContentServlet;
import com.drarinor.utils.filter.ContexteFilter;
import com.jaldavex.jtf.core.ProcessusHelper;
import com.jaldavex.jtf.core.SG;

/**
 * The pages of the program as Tomcat serves them on a free port of this machine: the JSPs of
 * src/main/webapp, the fiches' pages (*.kjsp) and SG, behind the request context filter; and a
 * browser (it keeps its session cookie) that reads them.
 */
public final class ServeurPages implements AutoCloseable {

    private final Tomcat tomcat = new Tomcat();

    private final HttpClient navigateur = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    private int statut;

    public ServeurPages(final Path dossier) throws LifecycleException {
        tomcat.setBaseDir(dossier.toString());
        tomcat.setPort(0);
        final Context site = tomcat.addContext("", new File("src/main/webapp").getAbsolutePath());
        site.addServletContainerInitializer(new JasperInitializer(), null);
        Tomcat.addServlet(site, "jsp", new JspServlet());
        site.addServletMappingDecoded("*.jsp", "jsp");
        Tomcat.addServlet(site, "contenu", new ContentServlet());
        site.addServletMappingDecoded("*.kjsp", "contenu");
        Tomcat.addServlet(site, "sg", new SG());
        site.addServletMappingDecoded(ProcessusHelper.URL_SG, "sg");
        final FilterDef filtre = new FilterDef();
        filtre.setFilterName("contexte");
        filtre.setFilter(new ContexteFilter());
        site.addFilterDef(filtre);
        final FilterMap pages = new FilterMap();
        pages.setFilterName("contexte");
        pages.addURLPattern("/*");
        site.addFilterMap(pages);
        tomcat.getConnector();
        tomcat.start();
    }

    /**
     * A page read as a browser reads it: a GET, or a POST of the fields of a form (encoded), to a
     * URL from the site's root as a page writes it ("&amp;amp;" between its parameters).
     *
     * @return its text, unescaped from HTML
     */
    public String lire(final String url, final String champs) throws Exception {
        final HttpRequest.Builder requete = HttpRequest.newBuilder(URI.create("http://localhost:" + tomcat.getConnector().getLocalPort()
                + StringEscapeUtils.unescapeHtml4(url)));
        if (champs != null) {
            requete.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(champs));
        }
        final HttpResponse<String> reponse = navigateur.send(requete.build(), HttpResponse.BodyHandlers.ofString());
        statut = reponse.statusCode();
        return StringEscapeUtils.unescapeHtml4(reponse.body());
    }

    /** The HTTP status of the last page read. */
    public int getStatut() {
        return statut;
    }

    @Override
    public void close() throws LifecycleException {
        tomcat.stop();
        tomcat.destroy();
    }
}

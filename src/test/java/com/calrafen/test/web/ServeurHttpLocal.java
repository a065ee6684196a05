/*
 * Runs the JDK's HttpServer on the loopback address, on a port the system picks, and maps each
 * path given to servir onto a servlet. Each exchange is copied into a MockHttpServletRequest
 * (method, path, query parameters, headers, body) and served into a ReponseHttp. The status,
 * content type and body are then written back to the client. The server starts in the constructor
 * and stops in close, so it fits try-with-resources.
 */
package com.calrafen.test.web;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.lang3.StringUtils;
import org.springframework.mock.web.MockHttpServletRequest;

import com.drarinor.utils.ContexteUtil;
import com.sun.net.httpserver.HttpServer;

/**
 * An HTTP server on this machine (a free port) whose paths are served by servlets, through mock
 * requests and responses: what the program asks of its own site over HTTP, in a test.
 */
public final class ServeurHttpLocal implements AutoCloseable {

    private final HttpServer serveur;

    public ServeurHttpLocal() throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 asks for the system default.
        serveur = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serveur.start();
    }

    /** http://localhost:port */
    public String getUrl() {
        // Reads the port actually bound, since the constructor asked for 0.
        return "http://localhost:" + serveur.getAddress().getPort();
    }

    public void servir(final String chemin, final HttpServlet servlet) {
        // HttpServer picks the context with the longest matching path prefix, so a servlet also
        // receives sub-paths of chemin.
        serveur.createContext(chemin, echange -> {
            // the content type is given without the mock's parsing (a class of spring-web, which the tests do not have)
            final String type = echange.getRequestHeaders().getFirst("Content-Type");
            // Only the path goes into the URI; the query is handled separately below.
            final MockHttpServletRequest requete = new MockHttpServletRequest(echange.getRequestMethod(), echange.getRequestURI().getPath()) {

                @Override
                public String getContentType() {
                    return type;
                }
            };
            requete.setQueryString(echange.getRequestURI().getRawQuery());
            // A null query becomes "" and yields no pieces. Each piece is split at its first '='
            // and both sides are decoded as UTF-8. For example, "a=1&b" gives a=1 and b="",
            // because substringAfter returns "" when there is no '='.
            for (String parametre : StringUtils.split(StringUtils.defaultString(echange.getRequestURI().getRawQuery()), '&')) {
                requete.addParameter(URLDecoder.decode(StringUtils.substringBefore(parametre, "="), StandardCharsets.UTF_8),
                        URLDecoder.decode(StringUtils.substringAfter(parametre, "="), StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, List<String>> entete : echange.getRequestHeaders().entrySet()) {
                // Content-Type is skipped here because getContentType above already returns it.
                if (!"Content-Type".equalsIgnoreCase(entete.getKey())) {
                    entete.getValue().forEach(valeur -> requete.addHeader(entete.getKey(), valeur));
                }
            }
            requete.setContent(echange.getRequestBody().readAllBytes());
            final ReponseHttp reponse = new ReponseHttp();
            try {
                // A ServletException becomes status 500; an IOException or runtime exception
                // leaves the handler unhandled.
                servlet.service(requete, reponse);
            } catch (ServletException e) {
                reponse.setStatus(500);
            } finally {
                // Runs even on failure, so the serving thread does not keep the context the
                // servlet may have set.
                ContexteUtil.releaseContexteUniv();
            }
            final byte[] corps = reponse.getContentAsByteArray();
            if (reponse.getContentType() != null) {
                echange.getResponseHeaders().add("Content-Type", reponse.getContentType());
            }
            // A length of -1 tells HttpServer there is no body; otherwise the body is sent with
            // that fixed length.
            echange.sendResponseHeaders(reponse.getStatus(), corps.length == 0 ? -1 : corps.length);
            try (OutputStream out = echange.getResponseBody()) {
                out.write(corps);
            }
        });
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        serveur.stop(0);
    }
}

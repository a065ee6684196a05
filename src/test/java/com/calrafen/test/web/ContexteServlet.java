package com.calrafen.test.web;

import java.net.URLConnection;

import org.springframework.mock.web.MockServletContext;

/**
 * A mock servlet context whose types of files come from the JDK's table (the mock reads them with
 * a class of spring-web, which the tests do not have).
 */
public class ContexteServlet extends MockServletContext {

    @Override
    public String getMimeType(final String filePath) {
        return URLConnection.guessContentTypeFromName(filePath);
    }
}

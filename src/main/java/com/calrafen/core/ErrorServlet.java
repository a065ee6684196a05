/*
 * Reads the error attributes that the container sets on an error dispatch, chooses a status and a
 * message from them, and writes a small HTML page by hand.
 */
package com.calrafen.core;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.lang.CharEncoding;

/**
 * The error page: on an error dispatch, answers the status of the error with a page giving that
 * status, its message (else the one of the exception) and the page asked for.
 */
public class ErrorServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final Integer code = (Integer) req.getAttribute(RequestDispatcher.ERROR_STATUS_CODE);
        // Without the status attribute, as on a request that did not come through an error
        // dispatch, the page answers 500.
        final int statut = code != null ? code : HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        String message = (String) req.getAttribute(RequestDispatcher.ERROR_MESSAGE);
        final Throwable exception = (Throwable) req.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
        // isEmpty is true for both null and "", so an empty container message also falls back to
        // the exception; an exception with no message leaves the message null, and its paragraph
        // is skipped.
        if (StringUtils.isEmpty(message) && exception != null) {
            message = exception.getMessage();
        }
        final String uri = (String) req.getAttribute(RequestDispatcher.ERROR_REQUEST_URI);

        resp.setStatus(statut);
        resp.setContentType("text/html");
        // The encoding is set before getWriter, because a writer that already exists keeps the
        // charset it was created with.
        resp.setCharacterEncoding(CharEncoding.DEFAULT);
        final PrintWriter out = resp.getWriter();
        out.println("<!DOCTYPE html>");
        out.println("<html><head><meta charset=\"UTF-8\"><title>Erreur " + statut + "</title></head><body>");
        out.println("<h1>Erreur " + statut + "</h1>");
        if (StringUtils.isNotEmpty(message)) {
            // The message and the URI come from the request or the exception, so they are escaped
            // to be shown as text and not read as markup.
            out.println("<p>" + StringEscapeUtils.escapeHtml4(message) + "</p>");
        }
        if (StringUtils.isNotEmpty(uri)) {
            out.println("<p>" + StringEscapeUtils.escapeHtml4(uri) + "</p>");
        }
        out.println("</body></html>");
    }
}

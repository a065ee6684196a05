package com.calrafen.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.jaldavex.jtf.lang.CharEncoding;

/**
 * Keeps the session of the user alive while a page stays open: each call touches the session
 * (without creating one) and answers the seconds it now stays alive without a request, 0 when
 * there is no session.
 */
public class KeepAliveServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        final HttpSession session = req.getSession(false);
        final int dureeRestante = session == null ? 0 : session.getMaxInactiveInterval();
        // Each call must reach the server to touch the session.
        resp.setHeader("Cache-Control", "no-cache, no-store");
        resp.setContentType("text/plain");
        resp.setCharacterEncoding(CharEncoding.DEFAULT);
        resp.getWriter().write(String.valueOf(dureeRestante));
    }

    @Override
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws IOException {
        doGet(req, resp);
    }
}

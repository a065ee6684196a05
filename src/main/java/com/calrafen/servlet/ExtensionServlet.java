package com.calrafen.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the servlets an extension brings, which the container registers by their
 * {@code @WebServlet}: a servlet that is not active (see {@link #isActive()}) answers 404.
 */
public abstract class ExtensionServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(final HttpServletRequest req, final HttpServletResponse resp)
            throws ServletException, IOException {
        if (!isActive()) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        super.service(req, resp);
    }

    /**
     * Whether the servlet serves requests; a servlet whose service depends on a setting or an
     * extension overrides it. Active by default.
     */
    public boolean isActive() {
        return true;
    }
}

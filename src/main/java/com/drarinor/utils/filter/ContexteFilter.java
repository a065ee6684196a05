/*
 * Builds one context per request before the rest of the filter chain runs, filling it from the
 * request, the response, the session user's code and the LANGUE parameter. The context is
 * published through ContexteUtil and as a request attribute, and the finally block releases it
 * even when the chain throws.
 */
package com.drarinor.utils.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * Gives each request its context ({@link ContexteUtil#getContexteUniv()}, request attribute
 * "calrafen.ctx"): the request and response, the connected user of the session, the locale, and
 * releases it (its connection goes back to the pool) once the request is served.
 */
public class ContexteFilter implements Filter {

    /**
     * ForwardContexteFilter sets this attribute again on a forwarded request, so a forwarded page
     * finds the same context under this name.
     */
    public static final String ATTRIBUT_CONTEXTE = "calrafen.ctx";

    @Override
    public void init(final FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        final HttpServletRequest requete = (HttpServletRequest) request;
        final ContexteUniv ctx = new ContexteUniv(requete.getRequestURI());
        ctx.setRequeteHTTP(requete);
        ctx.setReponseHTTP((HttpServletResponse) response);
        // false avoids creating a session for anonymous visitors; with no session, or none holding
        // a SessionUtilisateur, the context code stays unset.
        final HttpSession session = requete.getSession(false);
        final SessionUtilisateur sessionUtilisateur = session == null ? null
                : (SessionUtilisateur) session.getAttribute(SessionUtilisateur.ATTRIBUT_SESSION);
        if (sessionUtilisateur != null) {
            // A null CODE in the user infos becomes "".
            ctx.setCode(StringUtils.defaultString((String) sessionUtilisateur.getInfos().get("CODE")));
        }
        // An empty or absent LANGUE falls back to the default locale.
        ctx.setLocale(StringUtils.isNotEmpty(request.getParameter("LANGUE"))
                ? LangueUtil.getLocale(request.getParameter("LANGUE")) : LangueUtil.getDefaultLocale());
        ContexteUtil.setContexteUniv(ctx);
        request.setAttribute(ATTRIBUT_CONTEXTE, ctx);
        try {
            chain.doFilter(request, response);
        } finally {
            ContexteUtil.releaseContexteUniv();
        }
    }

    @Override
    public void destroy() {
    }
}

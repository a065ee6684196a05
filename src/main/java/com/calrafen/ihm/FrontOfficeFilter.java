package com.calrafen.ihm;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.filter.ContexteFilter;
import com.jaldavex.jtf.lang.CharEncoding;

/**
 * Prepares the pages of the front office (JSP requested or forwarded to, error page): the page is
 * HTML in the encoding of the application unless it says otherwise, and the context of the request
 * (request attribute {@link ContexteFilter#ATTRIBUT_CONTEXTE}) works on the request and response
 * the page gets, which may be wrapped by a filter or a forward; they come back to the previous
 * ones afterwards.
 */
public class FrontOfficeFilter implements Filter {

    @Override
    public void init(final FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        response.setContentType("text/html");
        response.setCharacterEncoding(CharEncoding.DEFAULT);
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        final HttpServletRequest requetePrecedente = ctx.getRequeteHTTP();
        final HttpServletResponse reponsePrecedente = ctx.getReponseHTTP();
        ctx.setRequeteHTTP((HttpServletRequest) request);
        ctx.setReponseHTTP((HttpServletResponse) response);
        request.setAttribute(ContexteFilter.ATTRIBUT_CONTEXTE, ctx);
        try {
            chain.doFilter(request, response);
        } finally {
            ctx.setRequeteHTTP(requetePrecedente);
            ctx.setReponseHTTP(reponsePrecedente);
        }
    }

    @Override
    public void destroy() {
    }
}

package com.drarinor.utils.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

/**
 * On a forward, the page forwarded to works in the context of the request that forwarded it: the
 * context follows the forwarded request, and comes back to the original one afterwards.
 */
public class ForwardContexteFilter implements Filter {

    @Override
    public void init(final FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
            throws IOException, ServletException {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        final HttpServletRequest origine = ctx.getRequeteHTTP();
        ctx.setRequeteHTTP((HttpServletRequest) request);
        request.setAttribute(ContexteFilter.ATTRIBUT_CONTEXTE, ctx);
        try {
            chain.doFilter(request, response);
        } finally {
            ctx.setRequeteHTTP(origine);
        }
    }

    @Override
    public void destroy() {
    }
}

package com.drarinor.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import com.jaldavex.jtf.webutils.ContextePage;

/**
 * The context of a request of the site (see {@link ContexteUtil}): its data context, the HTTP
 * request and response, the connected user and what the pages being built need.
 */
public class ContexteUniv extends ContextePage {

    private HttpServletRequest requeteHTTP;

    private HttpServletResponse reponseHTTP;

    private JspWriter jspWriter;

    private String code = "";

    private boolean calculListeResultatsFront;

    public ContexteUniv(final String nomPage) {
        super(nomPage);
    }

    public HttpServletRequest getRequeteHTTP() {
        return requeteHTTP;
    }

    public void setRequeteHTTP(final HttpServletRequest requeteHTTP) {
        this.requeteHTTP = requeteHTTP;
    }

    public HttpServletResponse getReponseHTTP() {
        return reponseHTTP;
    }

    public void setReponseHTTP(final HttpServletResponse reponseHTTP) {
        this.reponseHTTP = reponseHTTP;
    }

    /**
     * The writer of the JSP being built; null outside a page.
     */
    public JspWriter getJspWriter() {
        return jspWriter;
    }

    public void setJspWriter(final JspWriter jspWriter) {
        this.jspWriter = jspWriter;
    }

    /**
     * The code of the connected user; empty for an anonymous one.
     */
    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    /**
     * True when the page is a preview (request parameter APERCU=1).
     */
    public boolean isApercu() {
        return requeteHTTP != null && "1".equals(requeteHTTP.getParameter("APERCU"));
    }

    public boolean isCalculListeResultatsFront() {
        return calculListeResultatsFront;
    }

    public void setCalculListeResultatsFront(final boolean calculListeResultatsFront) {
        this.calculListeResultatsFront = calculListeResultatsFront;
    }
}

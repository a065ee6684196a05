package com.calrafen.test.web;

import org.springframework.mock.web.MockHttpServletResponse;

/**
 * A mock response whose content type is kept as given (the mock parses it with a class of
 * spring-web, which the tests do not have).
 */
public class ReponseHttp extends MockHttpServletResponse {

    private String type;

    @Override
    public void setContentType(final String contentType) {
        if (!isCommitted()) {
            type = contentType;
        }
    }

    @Override
    public String getContentType() {
        return type;
    }

    @Override
    public void reset() {
        super.reset();
        type = null;
    }
}

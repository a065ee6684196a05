package com.ixtevo.layout.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Base des balises de mise en page : le modèle de vue est l'attribut {@link #retrieveKey} de la
 * page (ou de la requête, de la session, de l'application) ; l'attribut de balise "front" choisit
 * la vue du site plutôt que celle du back-office.
 *
 * @param <T> le modèle de vue
 */
public abstract class AbstractLayoutTag<T> extends TagSupport {

    private static final long serialVersionUID = -2618473542383455637L;

    protected String retrieveKey;

    protected boolean front;

    protected T viewModel;

    public void setFront(final boolean front) {
        this.front = front;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int doStartTag() throws JspException {
        viewModel = (T) pageContext.findAttribute(retrieveKey);
        return SKIP_BODY;
    }

    protected void includeJSP(final String path) throws JspException {
        try {
            pageContext.include(path);
        } catch (Exception e) {
            throw new JspException("Inclusion de " + path + " impossible", e);
        }
    }
}

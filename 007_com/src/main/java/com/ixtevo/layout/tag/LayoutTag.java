/*
 * JSP tag that runs the parent's start handling, includes the layout's front or back-office view
 * and skips its body.
 */
package com.ixtevo.layout.tag;

import com.ixtevo.layout.view.model.LayoutViewModel;

import javax.servlet.jsp.JspException;

public class LayoutTag extends AbstractLayoutTag<LayoutViewModel> {

    public static final String LAYOUT_VIEW_MODEL = "layoutViewModel";

    public LayoutTag() {
        super();
        this.retrieveKey = "LAYOUT_VIEW_MODEL";
    }

    @Override
    public int doStartTag() throws JspException {
        super.doStartTag();
        // When front is true this includes getView(), otherwise getViewBo(); the value returned by
        // super.doStartTag() is ignored.
        includeJSP(front ? viewModel.getLayout().getView() : viewModel.getLayout().getViewBo());
        return SKIP_BODY;
    }
}

/*
 * Subclasses Pluto's render request without adding behaviour; the constructor hands the portlet
 * window and servlet request straight to the parent.
 */
package com.drarinor.portail.core.impl;

import javax.servlet.http.HttpServletRequest;

import org.apache.pluto.om.window.PortletWindow;

/**
 * La demande d'affichage d'une portlet, celle de Pluto.
 */
public class RenderRequestImpl extends org.apache.pluto.core.impl.RenderRequestImpl {

    public RenderRequestImpl(final PortletWindow portletWindow, final HttpServletRequest servletRequest) {
        super(portletWindow, servletRequest);
    }
}

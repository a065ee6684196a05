package com.drarinor.portail.core.impl;

import javax.servlet.http.HttpServletRequest;

import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.services.title.DynamicTitleService;

/**
 * Le titre qu'une portlet se donne pendant la demande : un attribut de la demande propre à sa
 * fenêtre.
 */
public class DynamicTitleServiceImpl implements DynamicTitleService {

    public static final String ATTRIBUT_TITRE = "com.drarinor.portail.titre.";

    @Override
    public void setDynamicTitle(final PortletWindow portletWindow, final HttpServletRequest request, final String dynamicTitle) {
        request.setAttribute(ATTRIBUT_TITRE + portletWindow.getId(), dynamicTitle);
    }
}

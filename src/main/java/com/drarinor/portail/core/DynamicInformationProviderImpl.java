package com.drarinor.portail.core;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;

import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.services.information.ResourceURLProvider;

/**
 * Les informations dynamiques d'une demande du portail, dont les URL de ressources des portlets
 * sont celles de {@link ResourceURLProviderImpl} (sous portlet.path).
 */
public class DynamicInformationProviderImpl extends org.apache.pluto.portalImpl.core.DynamicInformationProviderImpl {

    public DynamicInformationProviderImpl(final HttpServletRequest request, final ServletConfig config) {
        super(request, config);
    }

    @Override
    public ResourceURLProvider getResourceURLProvider(final PortletWindow portletWindow) {
        return new ResourceURLProviderImpl(this, portletWindow);
    }
}

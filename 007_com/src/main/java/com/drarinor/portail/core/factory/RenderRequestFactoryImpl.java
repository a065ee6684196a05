/*
 * Supplies Pluto with render requests, each a new RenderRequestImpl wrapping the portlet window
 * and servlet request. init and destroy are empty, so the factory holds no state.
 */
package com.drarinor.portail.core.factory;

import com.drarinor.portail.core.impl.RenderRequestImpl;

import java.util.Map;

import javax.portlet.RenderRequest;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.pluto.factory.RenderRequestFactory;
import org.apache.pluto.om.window.PortletWindow;

/**
 * 
 * Creation d'un RenderRequest
 */
public class RenderRequestFactoryImpl implements RenderRequestFactory {

	 /**
     * {@inheritDoc}
     */
	public void destroy() throws Exception {
	}

	 /**
     * {@inheritDoc}
     */
	public RenderRequest getRenderRequest(PortletWindow portletWindow,
			HttpServletRequest servletRequest,
			HttpServletResponse servletResponse) {
        // The servlet response is not passed on; the request object reads what it needs from the
        // window and the servlet request.
        return new RenderRequestImpl(portletWindow, servletRequest);
	}

	/**
     * {@inheritDoc}
     */
	public void init(ServletConfig config, Map properties) throws Exception {

	}

}

/*
 * Supplies Pluto with action requests, each a new ActionRequestImpl wrapping the portlet window
 * and servlet request. init and destroy are empty, so the factory holds no state.
 */
package com.drarinor.portail.core.factory;

import com.drarinor.portail.core.impl.ActionRequestImpl;

import java.util.Map;

import javax.portlet.ActionRequest;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.pluto.factory.ActionRequestFactory;
import org.apache.pluto.om.window.PortletWindow;

/**
 * 
 * Creation d'une actionRequest
 */
public class ActionRequestFactoryImpl implements ActionRequestFactory{

	 /**
     * {@inheritDoc}
     */
	public void destroy() throws Exception {
	}

	 /**
     * {@inheritDoc}
     */
	public ActionRequest getActionRequest(PortletWindow portletWindow,
			HttpServletRequest servletRequest,
			HttpServletResponse servletResponse) {
		// The servlet response is not passed on; the request object reads the session and user
		// context from the servlet request itself.
		return new ActionRequestImpl(portletWindow, servletRequest);
	}

	 /**
     * {@inheritDoc}
     */
	public void init(ServletConfig config, Map properties) throws Exception {
	}

}

/*
 * Gives Pluto its dynamic title service, creating a new DynamicTitleServiceImpl on each call; init
 * and destroy are empty.
 */
package com.drarinor.portail.core.factory;

import com.drarinor.portail.core.impl.DynamicTitleServiceImpl;

import java.util.Map;

import javax.servlet.ServletConfig;

import org.apache.pluto.portalImpl.factory.DynamicTitleServiceFactory;
import org.apache.pluto.services.title.DynamicTitleService;

/**
 * 
 * Recuperation du titre dynamique de la portlet
 */
public class DynamicTitleServiceFactoryImpl implements DynamicTitleServiceFactory{

	 /**
     * {@inheritDoc}
     */
	@Override
	public DynamicTitleService getDynamicTitleService() {
		// Nothing is cached, so every caller receives a separate service object.
		return new DynamicTitleServiceImpl();
	}

	 /**
     * {@inheritDoc}
     */
	public void init(ServletConfig config, Map properties) throws Exception {
	}
	 /**
     * {@inheritDoc}
     */
	public void destroy() throws Exception {
	}

}

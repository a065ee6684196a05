/*
 * Builds Pluto object identifiers for portlets by handing the given GUID string to
 * ObjectIDImpl.createFromString; init and destroy are empty, so the factory keeps no state between
 * calls.
 */
package com.drarinor.portail.core;

import com.drarinor.portail.util.ObjectIDImpl;

import java.util.Map;

import javax.servlet.ServletConfig;

import org.apache.pluto.factory.ObjectIDFactory;
import org.apache.pluto.om.common.ObjectID;

/**
 * 
 * Recuperation d'un identifiant unique par portlet
 */
public class ObjectIDFactoryImpl implements ObjectIDFactory{

    /**
     * {@inheritDoc}
     */
	public ObjectID createObjectID(String portletGUID) {
		return ObjectIDImpl.createFromString(portletGUID);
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

package com.drarinor.portail.om.definition.impl;

/**
 * La définition d'une application de portlets chargée, celle de Pluto.
 */
public class PortletApplicationDefinitionImpl extends org.apache.pluto.portalImpl.om.portlet.impl.PortletApplicationDefinitionImpl {

    private static final long serialVersionUID = -1489208526101493218L;
}

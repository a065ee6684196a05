/*
 * Holds the loaded portlet application definitions as a HashSet and adds lookup by identifier plus
 * an indented text dump. Both get methods scan the set one element at a time and return the first
 * definition whose id matches, or null. toString() delegates to toString(0), which renders each
 * element two columns deeper than the list header.
 */
package com.drarinor.portail.om.definition.impl;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.portlet.PortletApplicationDefinition;
import org.apache.pluto.om.portlet.PortletApplicationDefinitionList;
import org.apache.pluto.util.StringUtils;

/**
 * Représente la liste des définitions d'applications portlets chargées.
 */
public class PortletApplicationDefinitionListImpl extends HashSet<PortletApplicationDefinition> implements PortletApplicationDefinitionList,
		Serializable {

	private static final long serialVersionUID = -5041680494445247880L;

	@Override
	public PortletApplicationDefinition get(final ObjectID objectId) {
		final Iterator<PortletApplicationDefinition> iterList = iterator();
		PortletApplicationDefinition portletApplicationDefinition;
		while (iterList.hasNext()) {
			portletApplicationDefinition = iterList.next();
			// Matching relies on ObjectID.equals. HashSet iteration order is unspecified, so if
			// two definitions share an id, which one is returned is not fixed.
			if (portletApplicationDefinition.getId().equals(objectId)) {
				return portletApplicationDefinition;
			}
		}
		// Reached when the set is empty or nothing matches.
		return null;
	}

	public PortletApplicationDefinition get(final String objectId) {
		final Iterator<PortletApplicationDefinition> iterList = iterator();
		PortletApplicationDefinition portletApplicationDefinition;
		while (iterList.hasNext()) {
			portletApplicationDefinition = iterList.next();
			// Compares the textual form of each id, so callers can look up with a plain string. A
			// null argument never matches, because String.equals(null) is false.
			if (portletApplicationDefinition.getId().toString().equals(objectId)) {
				return portletApplicationDefinition;
			}
		}
		return null;
	}

	/**
	 * Retourne une chaine de caractères décrivant cette liste.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toString(0);
	}

	public String toString(final int indent) {
		final StringBuffer buffer = new StringBuffer(50);
		// Le StringUtils du projet Pluto gère le retour à la ligne et l'indentation.
		StringUtils.newLine(buffer, indent);
		buffer.append(getClass().toString());
		buffer.append(": ");
		for (final Iterator<PortletApplicationDefinition> iterList = iterator(); iterList.hasNext();) {
			// Each element is cast to PortletApplicationDefinitionImpl to reach its indented
			// toString. A definition of any other implementation in the set makes this throw
			// ClassCastException.
			buffer.append(((PortletApplicationDefinitionImpl) iterList.next()).toString(indent + 2));
		}
		return buffer.toString();
	}

}

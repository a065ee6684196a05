package com.drarinor.portail.om.window.impl;

import com.drarinor.portail.util.ObjectIDImpl;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.entity.PortletEntity;
import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.om.window.PortletWindowCtrl;

/**
 * Représente une fenêtre de portlet et l'entité qui lui est associée.
 */
public class PortletWindowImpl implements PortletWindow, PortletWindowCtrl {
	/**
	 * Derived from id on first use and cached.
	 */
	private ObjectID objectId;
	private String id;
	private PortletEntity portletEntity;

	public PortletWindowImpl(String id) {
		this.id = id;
	}

	/**
	 * Retourne l'identifiant de cette instance.
	 * 
	 * @return L'identifiant de cette instance.
	 */
	@Override
	public ObjectID getId() {
		// Parses id only once. Later calls return the same ObjectID.
		if (objectId == null) {
			objectId = ObjectIDImpl.createFromString(id);
		}

		return objectId;
	}

	/**
	 * Retourne la portlet associée à cette instance.
	 * 
	 * @return La portlet associée à cette instance.
	 */
	@Override
	public PortletEntity getPortletEntity() {
		return portletEntity;
	}

	public void setId(String id) {
		this.id = id;
		// Dropping the cached ObjectID makes the next getId reflect the new id.
		objectId = null;
	}

	/**
	 * Definit l'objet portlet pour cette fenêtre.
	 * 
	 * @param portletEntity
	 *            L'objet entité de cette portlet.
	 */
	@Override
	public void setPortletEntity(PortletEntity portletEntity) {
		this.portletEntity = portletEntity;
	}

}

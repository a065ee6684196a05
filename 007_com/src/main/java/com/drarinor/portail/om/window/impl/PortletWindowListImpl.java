/*
 * Stores portlet windows in a HashMap keyed by the toString of their ObjectID. Any id passed to
 * get or remove must produce the same string as the window's own id did when it was added.
 */
package com.drarinor.portail.om.window.impl;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.pluto.om.common.ObjectID;
import org.apache.pluto.om.window.PortletWindow;
import org.apache.pluto.om.window.PortletWindowList;
import org.apache.pluto.om.window.PortletWindowListCtrl;

/**
 * Implémentation concrète de la liste des fenêtres de portlets.
 */
public class PortletWindowListImpl implements PortletWindowList, PortletWindowListCtrl {
	HashMap<String, PortletWindow> windows = null;

	public PortletWindowListImpl() {
		this.windows = new HashMap<String, PortletWindow>();
	}

	public Iterator<PortletWindow> iterator() {
		return windows.values().iterator();
	}

	public PortletWindow get(final ObjectID id) {
		return windows.get(id.toString());
	}

	@Override
	public void add(final PortletWindow window) {
		if (window != null) {
			// A window whose id string is already present replaces the earlier entry. A null
			// window is ignored.
			windows.put(window.getId().toString(), window);
		}
	}

	public void remove(final ObjectID id) {
		if (id != null) {
			windows.remove(id.toString());
		}
	}
}

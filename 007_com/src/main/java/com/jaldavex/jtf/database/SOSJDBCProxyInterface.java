/*
 * Extra methods every proxy also exposes: its proxied interface, the wrapped object, and the
 * connection's paired resource lists.
 */
package com.jaldavex.jtf.database;

import java.util.List;

public interface SOSJDBCProxyInterface {

	public Class<?> getClazz();
	
	public Object getWrapped();
	
	public void addResource(Object original, Object proxy);
	
	public void removeResource(Object obj);
	
	public List<Object> getResourcesProxy();
	
	public List<Object> getResourcesOriginales();
}

/*
 * Contract exposing two pairs of bean and extension ids: one identifies this bean, the other names
 * the bean it is declared to override.
 */
package com.calrafen.core.context;

public interface OverridedContextBean {

	public abstract String getIdBean();

	public abstract void setIdBean(String idBean);

	public abstract String getIdExtension();

	public abstract void setIdExtension(String idExtension);

	public abstract String getIdBeanToOverride();

	public abstract void setIdBeanToOverride(String idBeanToOverride);

	public abstract String getIdExtensionToOverride();

	public abstract void setIdExtensionToOverride(String idExtensionToOverride);

}

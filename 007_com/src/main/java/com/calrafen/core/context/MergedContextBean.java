/*
 * Contract for beans that, when merge is called, add content to another bean named by bean id and
 * extension id, and expose a flag through isMandatory.
 */
package com.calrafen.core.context;

public interface MergedContextBean {

	public abstract String getIdBeanToMerge();

	public abstract void setIdBeanToMerge(String idBeanToMerge);

	public abstract String getIdExtensionToMerge();

	public abstract void setIdExtensionToMerge(String idExtensionToMerge);

	public abstract void merge() throws Exception;

	public abstract boolean isMandatory();
}

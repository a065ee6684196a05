/*
 * Copies the configured entries into a map owned by another bean when merge is called. The target
 * bean is looked up by extension id and bean id. If that bean is itself a Map, it receives the
 * entries; otherwise a public no-argument getter named after mapToMerge must return the map.
 */
package com.calrafen.core.context;

import com.jaldavex.jtf.core.ApplicationContextManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MapToAddBean implements MergedContextBean {
	
	/**
	 * Stays false unless it is set, and it is only reported through isMandatory.
	 */
	boolean mandatory = false;
	
	String idBeanToMerge = "";

	String idExtensionToMerge = "";

	/**
	 * Property name used only when the target bean is not a Map: "labels" gives getLabels.
	 */
	String mapToMerge = "";
	
	Map<Object,Object> add = new HashMap<>();
	
	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#getIdBeanToMerge()
	 */
	@Override
	public String getIdBeanToMerge() {
		return idBeanToMerge;
	}

	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#setIdBeanToMerge(java.lang.String)
	 */
	@Override
	public void setIdBeanToMerge(String idBeanToMerge) {
		this.idBeanToMerge = idBeanToMerge;
	}

	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#getIdExtensionToMerge()
	 */
	@Override
	public String getIdExtensionToMerge() {
		return idExtensionToMerge;
	}

	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#setIdExtensionToMerge(java.lang.String)
	 */
	@Override
	public void setIdExtensionToMerge(String idExtensionToMerge) {
		this.idExtensionToMerge = idExtensionToMerge;
	}

	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#merge()
	 */
	@Override
	public void merge() throws Exception {
		// putAll replaces the value of any key already present in the target, so the configured
		// entries win on a clash.
		getMap().putAll(add);
	}

	public void setAdd(Map<Object,Object> add) {
		this.add = add;
	}

	@SuppressWarnings("unchecked")
	private Map<Object,Object> getMap() throws Exception {
		Object beanToMerge = ApplicationContextManager.getBean(idExtensionToMerge, idBeanToMerge);
		if(beanToMerge instanceof Map<?, ?>) {
			return (Map<Object,Object>) beanToMerge;
		}
		// An empty mapToMerge fails here with an index error, and a missing public getter fails at
		// getMethod; merge passes either exception on.
		final String methodName = "get"+mapToMerge.substring(0, 1).toUpperCase()+mapToMerge.substring(1);
		final Class<?>[] noparams = new Class[0];
		final Object[] noargs = new Object[0];

		Method method = beanToMerge.getClass().getMethod(methodName, noparams);
		return (Map<Object,Object>) method.invoke(beanToMerge, noargs);
	}

	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#isMandatory()
	 */
	@Override
	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setMapToMerge(String mapToMerge) {
		this.mapToMerge = mapToMerge;
	}
}

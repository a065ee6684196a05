/*
 * Appends the configured items to a list owned by another bean when merge is called. The target
 * bean is looked up by extension id and bean id. If that bean is itself a List, it receives the
 * items; otherwise a public no-argument getter named after listToMerge must return the list.
 */
package com.calrafen.core.context;

import com.jaldavex.jtf.core.ApplicationContextManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListToAddBean implements MergedContextBean {

	/**
	 * Stays false unless it is set, and it is only reported through isMandatory.
	 */
	boolean mandatory = false;

	String idBeanToMerge = "";

	String idExtensionToMerge = "";

	/**
	 * Property name used only when the target bean is not a List: "items" gives getItems.
	 */
	String listToMerge = "";

	/**
	 * Items appended on merge, in order; empty unless set, in which case merge adds nothing.
	 */
	List<Object> add = new ArrayList<>();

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

	public String getListToMerge() {
		return listToMerge;
	}

	public void setListToMerge(String listNameToMerge) {
		this.listToMerge = listNameToMerge;
	}

	public void setAdd(List<Object> add) {
		this.add = add;
	}

	/* (non-Javadoc)
	 * @see com.calrafen.core.context.MergedContextBean#merge()
	 */
	@Override
	public void merge() throws Exception {
		// addAll keeps duplicates and order, and throws if the target list cannot be modified;
		// calling merge twice appends the items twice.
		getList().addAll(add);
	}

	@SuppressWarnings("unchecked")
	private List<Object> getList() throws Exception {
		Object beanToMerge = ApplicationContextManager.getBean(idExtensionToMerge, idBeanToMerge);
		if(beanToMerge instanceof List<?>) {
			return (List<Object>) beanToMerge;
		}

		// An empty listToMerge fails here with an index error, and a missing public getter fails
		// at getMethod; merge passes either exception on.
		final String methodName = "get"+listToMerge.substring(0, 1).toUpperCase()+listToMerge.substring(1);
		final Class<?>[] noparams = new Class[0];
		final Object[] noargs = new Object[0];

		Method method = beanToMerge.getClass().getMethod(methodName, noparams);
		return (List<Object>) method.invoke(beanToMerge, noargs);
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

}

/*
 * Imports one exported fil by copying its bean onto a new Fil object and adding it, inside a DAO
 * context that try-with-resources opens and closes for each call.
 */
package com.ixtevo.fil.service.impl.beanimport;

import com.ixtevo.fil.bean.FilBeanExport;
import com.ixtevo.fil.om.Fil;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.AbstractBeanExport;
import com.calrafen.extension.module.service.ServiceBeanImport;
import com.drarinor.utils.ContexteDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceBeanImportFil implements ServiceBeanImport<FilBeanExport> {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ServiceBeanImportFil.class);

	@Override
	public String importBeanExport(AbstractBeanExport<?> beanExport, String pathImport) {
		FilBeanExport filBean = (FilBeanExport) beanExport;
		try (ContexteDao contexteDao = new ContexteDao()) {
			addFil(contexteDao, filBean);
		} catch (Exception e) {
			// Any failure is rethrown as an unchecked IllegalStateException whose message includes
			// the bean's string form, with the original exception as cause.
			throw new IllegalStateException(String.format("Une erreur est survenue lors de l'import du fil \"%s\"", filBean), e);
		}
		// Returns null in every successful case.
		return null;
	}

	/**
	 * Permet de faire la création du fil de publication
	 * @throws Exception
	 */
	private void addFil(ContexteDao contexteDao, FilBeanExport filBeanExport) throws Exception {
		Fil fil = new Fil();
		fil.init();
		// The object is bound to the caller's context before the properties are copied and the row
		// is added.
		fil.setCtx(contexteDao);
		UASOmHelper.copyProperties(fil, filBeanExport.getBean());
		fil.add();
	}
}

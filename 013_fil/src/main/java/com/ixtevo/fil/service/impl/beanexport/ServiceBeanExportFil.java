/*
 * Exports the fils of the given rubriques: one query on FIL filtered by CODE_RUBRIQUE, then each
 * row read through the cursor is copied into a FilBean, wrapped in a FilBeanExport tagged with the
 * module id and stored under the fil code.
 */
package com.ixtevo.fil.service.impl.beanexport;

import com.ixtevo.fil.bean.FilBean;
import com.ixtevo.fil.bean.FilBeanExport;
import com.ixtevo.fil.om.Fil;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.BeanExportMap;
import com.calrafen.extension.module.service.ServiceBeanExport;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.util.List;

public class ServiceBeanExportFil implements ServiceBeanExport<FilBeanExport> {

	@Override
	public BeanExportMap<FilBeanExport> getBeansByRubrique(List<String> codesRubrique, String idModule, String pathExport, String... params) throws Exception {
		BeanExportMap<FilBeanExport> fils = new BeanExportMap<>();

		ContexteDao ctx = new ContexteDao();
		try {
			Fil fil = new Fil();
			fil.init();
			// The object is bound to the context opened here, so its query runs on that
			// connection.
			fil.setCtx(ctx);

			RequeteSQL requete = new RequeteSQL();
			ClauseWhere where = new ClauseWhere();
			where.setPremiereCondition(ConditionHelper.in("T1.CODE_RUBRIQUE", codesRubrique));
			requete.where(where);
			// The formatted WHERE text is appended to the object's base query; the condition uses
			// alias T1 to match it.
			fil.select(requete.formaterRequete());

			while (fil.nextItem()) {
				// Only the first row seen for a code is kept; later rows with the same code are
				// skipped.
				if (!fils.containsKey(fil.getCode())) {
					FilBeanExport filBeanExport = new FilBeanExport();

					FilBean filBean = new FilBean();
					UASOmHelper.copyProperties(filBean, fil);
					fil.setIntitule(fil.getIntitule());

					filBeanExport.setIdModule(idModule);
					filBeanExport.setBean(filBean);
					fils.put(filBean.getCode(), filBeanExport);
				}
			}
		} finally {
			// The context is closed in finally, even when the query or copy fails.
			ctx.close();
		}

		return fils;
	}
}

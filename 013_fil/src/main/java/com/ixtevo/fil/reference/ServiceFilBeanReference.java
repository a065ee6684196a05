package com.ixtevo.fil.reference;

import com.ixtevo.fil.bean.FilBeanExport;
import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Builds two reference sets for the exported fils: existing codes are mapped to new codes, and
 * existing ids are mapped to "0".
 */
public class ServiceFilBeanReference implements ServiceBeanReference {

	@Override
	public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor processor) throws ErreurReferenceException {
		Collection<BeanReference> referencesToUpdate = new ArrayList<>();

		// Only the first bean's module id is used for both searches. An empty map has no
		// reference to update.
		if (beansOrig.isEmpty()) {
			return referencesToUpdate;
		}
		FilBeanExport filBeanExport = (FilBeanExport) beansOrig.values().iterator().next();
		Collection<String> moduleToSearch = new ArrayList<>();
		moduleToSearch.add(filBeanExport.getIdModule());
		// In the FIL= pattern below, the code must be followed by '#', ';' or ']', so a code that
		// is a prefix of another code does not match.
		BeanReference referencesByCode = new BeanReference();

		// Cherche toutes les références "code" pour les remplacer
		referencesByCode.addModulesBySearchString("\"code\":\"%1$s\"", moduleToSearch);

		// Cherche toutes les références du bean dans les autres beans avec l'ancien code pour la remplacer
		referencesByCode.addModulesBySearchString("FIL=%1$s(#|;|\\])", Collections.emptyList());

		BeanReference referencesById = new BeanReference();

		// Cherche toutes les références "id_fil" pour les remplacer
		referencesById.addModulesBySearchString("\"id_fil\":\"%1$s\"", moduleToSearch);

		for (String codeFil : beansOrig.keySet()) {
			filBeanExport = (FilBeanExport) beansOrig.get(codeFil);

			// Each code gets its own DAO context, which is closed in finally even when the query
			// fails.
			ContexteDao ctx = new ContexteDao();

			try (PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT T1.ID_FIL FROM FIL T1 WHERE T1.CODE = ?")) {
				stmt.setString(1, codeFil);
				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) {
						// Only codes already present in the FIL table are remapped. nanoTime
						// supplies a new numeric code for each one.
						referencesByCode.addNewValueByOldValue(codeFil, Long.toString(System.nanoTime()));
						referencesById.addNewValueByOldValue(Long.toString(rs.getLong(1)), "0");
					}
				}
			} catch (Exception e) {
				throw new ErreurReferenceException("Erreur lors de la récupération des formulaires en bdd", e);
			} finally {
				ctx.close();
			}
		}
		referencesToUpdate.add(referencesByCode);
		referencesToUpdate.add(referencesById);
		return referencesToUpdate;
	}
}

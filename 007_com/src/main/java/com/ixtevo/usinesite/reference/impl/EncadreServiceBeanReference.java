package com.ixtevo.usinesite.reference.impl;

import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.calrafen.extension.module.bean.EncadreBeanExport;
import com.drarinor.objetspartages.om.Encadre;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Service permettant de gérer les références aux fiches encadres lors de l'import
 *
 */
public class EncadreServiceBeanReference implements ServiceBeanReference {

    /**
     * cf. {@link ServiceBeanReference#check(Map, ReferenceProcessor)}
     */
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor referenceProcessor) throws ErreurReferenceException {

        // Only the first bean is read, to get the module id used by both references. An empty map
        // has no reference to update.
        if (beansOrig.isEmpty()) {
            return new ArrayList<>();
        }
        EncadreBeanExport encadreBean = ((EncadreBeanExport) beansOrig.values().iterator().next());
        Collection<BeanReference> BeansReferences = new ArrayList<>();

        BeanReference referenceById = new BeanReference();
        referenceById.addModulesBySearchString("\"id_encadre\":\"" + S1 + "\"", Arrays.asList(encadreBean.getIdModule()));

        BeanReference referenceByCode = new BeanReference();
        referenceByCode.addModulesBySearchString("\"code\":\"" + S1 + "\"", Arrays.asList(encadreBean.getIdModule()));

        for (String codeEncadre : beansOrig.keySet()) {

            try (ContexteDao ctx = new ContexteDao()) {
                Encadre encadre = new Encadre();
                encadre.init();
                encadre.setCtx(ctx);

                // Échappement du code avant son insertion dans la clause SQL
                String codeEchappe = codeEncadre.replace("\\", "\\\\").replace("'", "''");
                if (encadre.select("WHERE CODE='" + codeEchappe + "'") > 0) {
                    encadre.nextItem();

                    //Pas de notion de langue sur les encadres
                    referenceById.addNewValueByOldValue(encadre.getIdEncadre().toString(), "0");

                    // Only codes already present in the database get a new value, taken from
                    // System.nanoTime(). Codes that are not found are left unmapped.
                    referenceByCode.addNewValueByOldValue(encadre.getCode(), String.valueOf(System.nanoTime()));
                }

            } catch (Exception e) {
                // A failure on any code aborts the whole check, and no partial list of references
                // is returned.
                throw new ErreurReferenceException("Erreurs lors de la récupération des encadres", e);
            }
        }

        // The id reference always comes before the code reference in the result.
        BeansReferences.add(referenceById);
        BeansReferences.add(referenceByCode);

        return BeansReferences;
    }


}

/*
 * Marks which exported resources already exist in the database. Each key of the input map is read
 * as a numeric resource id and the matching Ressource is loaded. Each one found is mapped, in a
 * single BeanReference, from its id to "0".
 */
package com.ixtevo.usinesite.reference.impl;

import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Gestion des references des ressources
 */
public class RessourceServiceBeanReference implements ServiceBeanReference {


    @Override
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor processor) throws ErreurReferenceException {

        Collection<BeanReference> beansReferences = new ArrayList<>();


        BeanReference beanRef = new BeanReference();
        // Ids whose retrieve throws are skipped. A key that is not a number makes Long.valueOf
        // throw inside the outer try, so it aborts the check as ErreurReferenceException.
        for (String idRessource : beansOrig.keySet()) {
            beansOrig.get(idRessource);
            try (ContexteDao ctx = new ContexteDao()) {
                Ressource ressource = new Ressource();
                ressource.init();
                ressource.setCtx(ctx);
                ressource.setIdRessource(Long.valueOf(idRessource));
                try {
                    ressource.retrieve();
                } catch (Exception e) {
                    continue;
                }

                beanRef.addNewValueByOldValue(idRessource, "0");

            } catch (Exception e) {
                throw new ErreurReferenceException("Erreurs lors de la récupération des ressources", e);
            }
        }
        // Returns exactly one BeanReference, which is empty when the input map is empty or no
        // resource is found.
        beansReferences.add(beanRef);
        return beansReferences;
    }


}

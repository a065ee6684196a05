/*
 * Marks which exported publication rubriques already exist in the database. Every key of the input
 * map is taken as a numeric Rubriquepublication id and loaded. Each one found is mapped, in one
 * BeanReference, from its id to "0".
 */
package com.ixtevo.usinesite.reference.impl;

import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.drarinor.objetspartages.om.Rubriquepublication;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Gestion des références des rubriques de publication
 */
public class RubriquePublicationServiceBeanReference implements ServiceBeanReference {

    @Override
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor processor) throws ErreurReferenceException {

        Collection<BeanReference> beansReferences = new ArrayList<>();

        BeanReference beanRef = new BeanReference();
        // A missing row, seen as an exception from retrieve, only skips that id. A non-numeric key
        // makes new Long throw inside the outer try and ends the whole check with
        // ErreurReferenceException.
        for (String idRubPub : beansOrig.keySet()) {
            beansOrig.get(idRubPub);
            try (ContexteDao ctx = new ContexteDao()) {
                Rubriquepublication rub = new Rubriquepublication();
                rub.init();
                rub.setCtx(ctx);
                rub.setIdRubriquepublication(new Long(idRubPub));
                try {
                    rub.retrieve();
                } catch (Exception e) {
                    continue;
                }
                beanRef.addNewValueByOldValue(idRubPub, "0");

            } catch (Exception e) {
                throw new ErreurReferenceException("Erreur lors de la récupération de la rubrique de publication", e);
            }
        }
        // A single BeanReference is returned even when nothing matched or the input was empty.
        beansReferences.add(beanRef);
        return beansReferences;
    }

}

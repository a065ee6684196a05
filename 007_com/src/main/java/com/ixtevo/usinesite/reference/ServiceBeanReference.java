package com.ixtevo.usinesite.reference;

import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Conseil API , définit le contrat permettant d'interagir
 * avec les services métiers Annuaire , Encadré....
 *
 */
public interface ServiceBeanReference {

    /**
     * Positional placeholder for the first argument, in java.util.Formatter syntax. Every search
     * string built by the implementations embeds it where the old or new value belongs.
     */
    String S1 = "%1$s";


    /**
     * Construit les bean de references correpondant à l’ensemble des bean passés en paramètre.
     * S’il n’y a pas déjà de références pour ce type de bean, des valeurs par défaut peuvent être ajoutées
     * Applique en sus le traitement sur la valeur de la référence
     *
     * @param referenceProcessor : traitement appliqué sur la valeur de la référence
     * @return Collection<BeanReference>
     */
    Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor referenceProcessor) throws ErreurReferenceException;

}

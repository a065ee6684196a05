/*
 * Contract for deleting module data by section for given language codes.
 */
package com.calrafen.extension.module.service;

import java.util.Collection;

public interface ServiceBeanDeletion {

    void deleteByRubrique(Collection<String> codesLangues, String... params) throws Exception;
}

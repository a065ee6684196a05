/*
 * Content service for sections, typed as technical content. Everything else is inherited from
 * DefaultServiceContenuModule.
 */
package com.calrafen.extension.module.service.impl;

import com.calrafen.extension.module.service.ServiceContenuModule;

public class RubriqueServiceContenuModule extends DefaultServiceContenuModule {

    public static final String ID_BEAN = "serviceContenuRubrique";

    @Override
    public ServiceContenuModule.TypeContenu getTypeContenu() {
        return ServiceContenuModule.TypeContenu.TECHNIQUE;
    }
}

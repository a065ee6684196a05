/*
 * Content service for shared object types, typed as FICHE content. Its modules are the sorted list
 * of shared objects, and exporting one yields that object's code.
 */
package com.calrafen.extension.module.service.impl;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.service.ServiceContenuModule;
import com.drarinor.objetspartages.om.ReferentielObjets;

import java.util.Collection;

import org.apache.commons.lang3.ArrayUtils;

public class FicheServiceContenuModule extends DefaultServiceContenuModule {

    @Override
    public void init() {
        this.modules = ReferentielObjets.getObjetsPartagesTries();
    }

    @Override
    public ServiceContenuModule.TypeContenu getTypeContenu() {
        return ServiceContenuModule.TypeContenu.FICHE;
    }

    @Override
    public String[] recupereParamsExport(IModule moduleAExporter, Collection<IModule> modulesExportes) {
            String[] paramsExport = null;
            // Returns null when the module is not among the exported ones; otherwise it returns a
            // one-element array holding the object's code. The cast assumes the module is an
            // Objetpartage.
            if (modulesExportes.contains(moduleAExporter)) {
                paramsExport = ArrayUtils.add(paramsExport, ((Objetpartage) moduleAExporter).getCodeObjet());
            }
            return paramsExport;
    }
}

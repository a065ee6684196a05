/*
 * Content service for record plugins, typed as technical content. init keeps the registered record
 * plugins minus the excluded kinds. recupereParamsExport turns one of those plugins into export
 * parameters. It first adds one META_CODE_OBJET= entry for each exported object type the plugin
 * applies to, then one CLASSE= entry for each of the plugin's objects. It returns null when
 * nothing applies.
 */
package com.calrafen.extension.module.service.impl;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheObjet;
import com.calrafen.extension.module.service.ServiceContenuModule;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.processus.ControleurFichiergw;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class PluginFicheServiceContenuModule extends DefaultServiceContenuModule {

    public static final String PARAM_META_CODE_OBJET = "META_CODE_OBJET=";

    public static final String PARAM_CLASSE = "CLASSE=";

    @Override
    public void init() {
        this.modules = PluginFicheHelper.getPlugins();

        // suppression du contrôleur fichiergw, des PluginFicheObjet, des plugins sans objets
        // et des plugins dont la liste de classes est vide
        for (IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
            // A plugin is dropped when its class is ControleurFichiergw or a supertype of it, when
            // it is a PluginFicheObjet, when it has no objects, or when its class list is non-null
            // but empty. A null class list is kept.
            if(plugin.getClass().isAssignableFrom(ControleurFichiergw.class)
            || plugin instanceof PluginFicheObjet
            ||CollectionUtils.isEmpty(plugin.getObjets()) || (plugin.getClasses() != null && plugin.getClasses().isEmpty())) {
                modules.remove(plugin);
            }
        }
    }

    @Override
    public ServiceContenuModule.TypeContenu getTypeContenu() {
        return ServiceContenuModule.TypeContenu.TECHNIQUE;
    }

    @Override
    public String[] recupereParamsExport(IModule moduleAExporter, Collection<IModule> modulesExportes) {
        String[] paramsExport = null;
        // Only plugins kept by init produce parameters; any other module gives null.
        if (this.modules.contains(moduleAExporter)) {
            // Attention plugin devrait être encapsulé dans une classe métier
            IPluginFiche plugin = (IPluginFiche) moduleAExporter;
            // Each class name is mapped to an object type code and then to its object, and an
            // entry is added only if that object is being exported. For example, with classes A
            // and B where only B's object, of code X, is exported, the result is
            // {META_CODE_OBJET=X}.
            if (plugin.getClasses() != null) {
                for (String nomClasse : plugin.getClasses()) {
                    Objetpartage moduleObjet = ReferentielObjets.getObjetByCode(ReferentielObjets.getCodeObjetParClasse(nomClasse));
                    if (modulesExportes.contains(moduleObjet)) {
                        paramsExport = ArrayUtils.add(paramsExport, PARAM_META_CODE_OBJET + moduleObjet.getCodeObjet());
                    }
                }
            }else {
                // A null class list makes the plugin apply to every exported shared object, and
                // other module kinds are skipped.
                for (IModule module : modulesExportes) {
                    if(module instanceof Objetpartage){
                        paramsExport = ArrayUtils.add(paramsExport, PARAM_META_CODE_OBJET + ((Objetpartage) module).getCodeObjet());
                    }
                }
            }
            // CLASSE= entries are appended only after at least one object type matched, so a
            // plugin that matches no exported object still yields null. A full result looks like
            // {META_CODE_OBJET=X, CLASSE=o1, CLASSE=o2}.
            if (ArrayUtils.isNotEmpty(paramsExport)) {
                for (String objet : plugin.getObjets()) {
                    paramsExport = ArrayUtils.add(paramsExport, PARAM_CLASSE + objet);
                }
            }
        }
        return paramsExport;
    }
}

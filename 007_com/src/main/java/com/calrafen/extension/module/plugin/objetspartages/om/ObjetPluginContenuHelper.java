/*
 * Gives plugin content objects a shared way to reach their parent record, by passing the object's
 * meta identifier to the record lookup helper.
 */
package com.calrafen.extension.module.plugin.objetspartages.om;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.utils.FicheUnivHelper;

/**
 * Classe utilitaire pour les {@link ObjetPluginContenu}
 *
 */
public class ObjetPluginContenuHelper {

    public static FicheUniv renvoyerFicheParente(ObjetPluginContenu objetPluginContenu) throws Exception {
    	return FicheUnivHelper.getFicheParIdMeta(objetPluginContenu.getIdMeta());
    }

}

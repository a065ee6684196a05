package com.calrafen.extension.module.plugin.objetspartages;

import java.util.Map;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;

/**
 * Un plugin de la saisie des fiches déclaré comme bean : il intervient avant chaque action du
 * processus de saisie d'une fiche des classes auxquelles il s'applique.
 */
public abstract class DefaultPluginSaisieFiche extends AbstractPluginFiche {

    /**
     * Traitement fait avant l'action de l'utilisateur sur la fiche.
     *
     * @param meta la métadonnée de la fiche ; null quand la fiche n'est pas encore chargée
     */
    public abstract void preTraiterAction(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception;
}

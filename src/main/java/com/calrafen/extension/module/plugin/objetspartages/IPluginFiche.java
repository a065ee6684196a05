package com.calrafen.extension.module.plugin.objetspartages;

import java.util.List;

import com.calrafen.extension.module.plugin.IPlugin;

/**
 * Un plugin de fiche : un module qui prend part à la saisie, à l'enregistrement et à la
 * suppression des fiches de certaines classes, et qui peut rattacher à une fiche des objets de
 * son extension ({@link com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu}).
 * {@link PluginFicheHelper} les trouve parmi les beans des contextes.
 */
public interface IPluginFiche extends IPlugin {

    /**
     * @return les noms des classes de fiches auxquelles le plugin s'applique ; null pour toutes
     */
    List<String> getClasses();

    /**
     * @return les noms des classes des objets que le plugin rattache aux fiches ; null ou vide s'il
     * n'en rattache pas
     */
    List<String> getObjets();

    /**
     * @param classe le nom de la classe d'une fiche
     * @return vrai si le plugin s'applique aux fiches de cette classe
     */
    boolean isActive(String classe);
}

package com.calrafen.extension.module.plugin.objetspartages;

import java.util.List;
import java.util.Map;

import com.calrafen.extension.module.DefaultModuleImpl;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;

/**
 * Un plugin de la saisie des fiches déclaré comme bean : il intervient avant chaque action du
 * processus de saisie d'une fiche des classes auxquelles il s'applique.
 */
public abstract class DefaultPluginSaisieFiche extends DefaultModuleImpl implements IPluginFiche {

    private List<String> classes;

    private List<String> objets;

    @Override
    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(final List<String> classes) {
        this.classes = classes;
    }

    @Override
    public List<String> getObjets() {
        return objets;
    }

    public void setObjets(final List<String> objets) {
        this.objets = objets;
    }

    @Override
    public boolean isActive(final String classe) {
        return classes == null || classes.contains(classe);
    }

    /**
     * Traitement fait avant l'action de l'utilisateur sur la fiche.
     *
     * @param meta la métadonnée de la fiche ; null quand la fiche n'est pas encore chargée
     */
    public abstract void preTraiterAction(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception;
}

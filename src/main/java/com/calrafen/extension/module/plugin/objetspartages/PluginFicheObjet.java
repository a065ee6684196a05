package com.calrafen.extension.module.plugin.objetspartages;

import java.util.Map;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.FicheUnivMgr;

/**
 * Un plugin dont les objets sont eux-mêmes des fiches rattachées à une fiche parente (ex. les
 * commentaires) : ses traitements de la saisie reçoivent la métadonnée {@link Metatag}, et à
 * l'enregistrement de la fiche parente les métadonnées de ses objets sont recopiées à nouveau.
 */
public abstract class PluginFicheObjet extends DefaultPluginFiche {

    @Override
    public void preparerPrincipal(final Map<String, Object> infoBean, final FicheUniv ficheUniv, final MetatagBean meta) throws Exception {
        preparerPrincipal(infoBean, ficheUniv, (Metatag) meta);
    }

    @Override
    public void traiterPrincipal(final Map<String, Object> infoBean, final FicheUniv ficheUniv, final MetatagBean meta) throws Exception {
        traiterPrincipal(infoBean, ficheUniv, (Metatag) meta);
    }

    public abstract void preparerPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception;

    public abstract void traiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, Metatag meta) throws Exception;

    /**
     * Recopie dans leur métadonnée les fiches de la classe donnée rattachées à la fiche parente :
     * leur libellé, leur rubrique ou leur diffusion peuvent dépendre de la fiche parente.
     */
    public void synchroniserObjets(final FicheUniv ficheUniv, final Metatag meta, final String classeObjet) throws Exception {
        for (ObjetPluginContenu objet : lireObjets(meta, classeObjet)) {
            FicheUnivMgr.synchroniserMetaTag((FicheUniv) objet, "");
        }
    }
}

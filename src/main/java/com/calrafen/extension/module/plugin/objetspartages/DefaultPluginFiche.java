package com.calrafen.extension.module.plugin.objetspartages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.bean.MetatagBean;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.operande.TypeOperande;

/**
 * Un plugin de fiche déclaré comme bean ({@link AbstractPluginFiche}). Il prépare l'écran principal de la saisie
 * d'une fiche et traite son enregistrement ; à la suppression d'une fiche, ses objets rattachés à
 * la métadonnée de la fiche sont supprimés avec elle.
 */
public abstract class DefaultPluginFiche extends AbstractPluginFiche {

    /**
     * Remplit les données de l'écran principal de la saisie de la fiche.
     *
     * @param meta la métadonnée de la fiche (identifiant 0 pour une fiche nouvelle)
     */
    public abstract void preparerPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) throws Exception;

    /**
     * Traite l'enregistrement de la fiche, une fois la fiche et sa métadonnée enregistrées.
     */
    public abstract void traiterPrincipal(Map<String, Object> infoBean, FicheUniv ficheUniv, MetatagBean meta) throws Exception;

    /**
     * Supprime les objets de la classe donnée rattachés à la métadonnée de la fiche ; un objet qui est
     * lui-même une fiche est supprimé avec sa métadonnée.
     */
    public void supprimerObjets(final FicheUniv ficheUniv, final Metatag meta, final String classeObjet) throws Exception {
        for (ObjetPluginContenu objet : lireObjets(meta, classeObjet)) {
            if (objet instanceof FicheUniv) {
                FicheUnivMgr.supprimerFiche((FicheUniv) objet, true);
            } else {
                objet.delete();
            }
        }
    }

    /**
     * Les objets de la classe donnée rattachés à la métadonnée, de tous états, chacun chargé dans le
     * contexte du fil courant ; aucun pour une métadonnée pas encore enregistrée.
     */
    protected static List<ObjetPluginContenu> lireObjets(final Metatag meta, final String classeObjet) throws Exception {
        final List<Long> identifiants = new ArrayList<>();
        final ObjetPluginContenu selection = instancier(classeObjet);
        final RequeteSQL parMeta = new RequeteSQL();
        parMeta.where(new ClauseWhere(ConditionHelper.egal("ID_META", meta.getIdMetatag(), TypeOperande.LONG)));
        if (meta.getIdMetatag() != null && meta.getIdMetatag() != 0 && selection.select(parMeta.formaterRequete()) > 0) {
            while (selection.nextItem()) {
                identifiants.add(selection.getIdObjet());
            }
        }
        final List<ObjetPluginContenu> lus = new ArrayList<>();
        for (Long identifiant : identifiants) {
            final ObjetPluginContenu objet = instancier(classeObjet);
            objet.setIdObjet(identifiant);
            objet.retrieve();
            lus.add(objet);
        }
        return lus;
    }

    /**
     * Un objet vide de la classe donnée, dans le contexte du fil courant.
     */
    protected static ObjetPluginContenu instancier(final String classeObjet) throws Exception {
        final ObjetPluginContenu objet = (ObjetPluginContenu) Class.forName(classeObjet).getDeclaredConstructor().newInstance();
        objet.setCtx(ContexteUtil.getContexteUniv());
        objet.init();
        return objet;
    }
}

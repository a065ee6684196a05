package com.calrafen.extension.module.plugin.objetspartages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Le registre des plugins de fiches : les beans {@link IPluginFiche} de tous les contextes Spring,
 * et la lecture et l'écriture des objets que ces plugins rattachent à une fiche (import et export
 * des fiches).
 */
public final class PluginFicheHelper {

    /**
     * @return les plugins de fiches de tous les contextes, dans une liste nouvelle à chaque appel
     */
    public static List<IPluginFiche> getPlugins() {
        return new ArrayList<>(ApplicationContextManager.getAllBeansOfType(IPluginFiche.class).values());
    }

    /**
     * Les objets de la classe donnée rattachés à la fiche par sa métadonnée.
     */
    public static List<ObjetPluginContenu> lireObjets(final FicheUniv fiche, final Metatag meta, final String classeObjet) throws Exception {
        return DefaultPluginFiche.lireObjets(meta, classeObjet);
    }

    /**
     * Rattache les objets à la fiche par sa métadonnée et les ajoute.
     *
     * @param classeObjet seuls les objets de cette classe sont ajoutés ; tous si null
     */
    public static void ajouterObjets(final FicheUniv fiche, final Metatag meta, final Collection<ObjetPluginContenu> objets,
            final String classeObjet) throws Exception {
        for (ObjetPluginContenu objet : objets) {
            if (classeObjet == null || classeObjet.equals(objet.getClass().getName())) {
                objet.setCtx(ContexteUtil.getContexteUniv());
                objet.setIdMeta(meta.getIdMetatag());
                objet.add();
            }
        }
    }

    /**
     * Remplace les objets rattachés à la fiche par ceux de la liste, pour chaque classe d'objets des
     * plugins qui s'appliquent à la fiche : les objets enregistrés sont supprimés, ceux de la liste
     * ajoutés.
     */
    public static void synchroniserListeObjets(final FicheUniv fiche, final Metatag meta, final List<ObjetPluginContenu> objets)
            throws Exception {
        for (IPluginFiche plugin : getPlugins()) {
            if (plugin instanceof DefaultPluginFiche && plugin.isActive(fiche.getClass().getName()) && plugin.getObjets() != null) {
                for (String classeObjet : plugin.getObjets()) {
                    ((DefaultPluginFiche) plugin).supprimerObjets(fiche, meta, classeObjet);
                    ajouterObjets(fiche, meta, objets, classeObjet);
                }
            }
        }
    }
}

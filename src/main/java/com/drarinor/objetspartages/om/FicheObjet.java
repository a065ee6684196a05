package com.drarinor.objetspartages.om;

import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;

/**
 * Une fiche qui est aussi un objet rattaché à une autre fiche par un plugin (ex. un commentaire) :
 * elle a sa propre table et sa métadonnée, et pointe sa fiche parente par ID_META.
 */
public interface FicheObjet extends FicheUniv, ObjetPluginContenu {
}

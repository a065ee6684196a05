package com.drarinor.objetspartages.om;

import org.w3c.dom.Node;

/**
 * Une fiche qui sait s'écrire en XML pour l'export temps réel.
 */
public interface FicheExportableXML {

    /**
     * @param liste le noeud de la liste exportée, dont le document crée l'élément
     * @param formatExport le format demandé
     * @return l'élément de la fiche, non rattaché
     */
    Node exportNodeFiche(Node liste, String formatExport) throws Exception;
}

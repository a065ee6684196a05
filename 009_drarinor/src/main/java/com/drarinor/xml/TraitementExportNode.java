/*
 * Runs a search request and builds a DOM list element that holds one exported node per result.
 * exportNode reads the "objet" and "format" parameters from the request, runs it through
 * RequeteUtil and loads each hit's record. It then asks each record that implements
 * FicheExportableXML to export itself in that format.
 */
package com.drarinor.xml;

import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.textsearch.ResultatRecherche;
import com.drarinor.objetspartages.om.FicheExportableXML;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.utils.RequeteUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Export XML d'une requete - renvoie le resultat sous forme de noeud
 */
public class TraitementExportNode {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementExportNode.class);

    public static Node exportNode(OMContext _ctx, Element _rootElement, String _requete) {
        String format = RequeteUtil.renvoyerParametre(_requete, "format");
        // For example, objet=actualite names the element LISTE_actualiteS. The element is created
        // in the root's document but is not attached to it; the caller appends it.
        Node liste = _rootElement.getOwnerDocument().createElement("LISTE_" + RequeteUtil.renvoyerParametre(_requete, "objet") + "S");
        try {
            List<ResultatRecherche> listeFiches = RequeteUtil.traiterRequete(_ctx, _requete);
            for (ResultatRecherche res : listeFiches) {
                FicheUniv fiche = RequeteUtil.lireFiche(res);
                // Records that do not implement FicheExportableXML are skipped without a log
                // entry.
                if (fiche instanceof FicheExportableXML) {
                    try {
                        Node nodeFiche = ((FicheExportableXML) fiche).exportNodeFiche(liste, format);
                        liste.appendChild(nodeFiche);
                    } catch (Exception e) {
                        // A failing record is logged and left out, and the loop carries on with
                        // the next one.
                        LOG.error("Erreur sur une fiche dans l'export : requete = " + _requete + ", ID_fiche = " + fiche.getIdFiche(), e);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("erreur lors du traitement de la requete", e);
            // A failure of the query itself, or of reading a record, ends the export, wrapped in
            // IllegalStateException.
            throw new IllegalStateException("erreur lors du traitement de la requete", e);
        }
        return liste;
    }
}

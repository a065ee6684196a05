package com.drarinor.xml.exports;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.pws.ExportFicheIntrospection;
import com.drarinor.xml.NodeUtil;
import com.jaldavex.jtf.database.OMContext;

/**
 * L'export des fiches d'une requête au format des fichiers d'import : ITEMS, un ITEM par fiche,
 * avec son ENTETE (OBJET, CODE, LANGUE, ETAT_OBJET, ACTION IMPORTER) et ses DONNEES telles que
 * {@link ExportFicheIntrospection} les exporte (objets liés compris), sans ses identifiants ni ses
 * fichiers : le fichier réimporté met la fiche de même code et langue à jour, ou la crée. C'est le
 * contenu de la page d'export des fiches (réglage importsexports.jspexportfiche).
 */
public final class ExportFicheItems {

    private static final List<String> ENTETE = List.of("CODE", "LANGUE", "ETAT_OBJET");

    /** Ce qui n'est pas une donnée de la fiche : ses identifiants, sa date de suppression. */
    private static final List<String> EXCLUS = List.of("ID_FICHE", "ID_OBJET", "META_DATE_SUPPRESSION");

    private ExportFicheItems() {
    }

    /**
     * Écrit en UTF-8 l'export des fiches de la requête (OBJET=...&amp;critères de la fiche).
     */
    public static void exporter(final OMContext ctx, final String requete, final Writer writer) throws Exception {
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        final Element items = document.createElement("ITEMS");
        document.appendChild(items);
        final Node liste = ExportFicheIntrospection.executeExport(ctx, items, requete);
        for (Node fiche = liste.getFirstChild(); fiche != null; fiche = fiche.getNextSibling()) {
            final String idTable = "ID_" + ReferentielObjets.getNomTableSql(ReferentielObjets.getCodeObjet(fiche.getNodeName()));
            final Node item = items.appendChild(document.createElement("ITEM"));
            final Node entete = item.appendChild(document.createElement("ENTETE"));
            final Node donnees = item.appendChild(document.createElement("DONNEES"));
            NodeUtil.addNode(entete, "OBJET", fiche.getNodeName());
            NodeUtil.addNode(entete, "ACTION", "IMPORTER");
            final List<Node> champs = new ArrayList<>();
            for (Node champ = fiche.getFirstChild(); champ != null; champ = champ.getNextSibling()) {
                champs.add(champ);
            }
            for (Node champ : champs) {
                final String nom = champ.getNodeName();
                if (ENTETE.contains(nom)) {
                    NodeUtil.addNode(entete, nom, champ.getTextContent());
                }
                if (!EXCLUS.contains(nom) && !nom.equals(idTable) && !nom.startsWith("liste")) {
                    donnees.appendChild(champ);
                }
            }
        }
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(document), new StreamResult(writer));
    }
}

package com.drarinor.xml.exports;

import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.ClassUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.pws.ExportFicheIntrospection;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.xml.ImportExportManager;
import com.drarinor.xml.NodeUtil;
import com.drarinor.xml.extraction.impl.ExtracteurPDF;
import com.jaldavex.jtf.database.OMContext;

/**
 * L'export des fiches d'une requête au format des fichiers d'import : ITEMS, un ITEM par fiche,
 * avec son ENTETE (OBJET, CODE, LANGUE, ETAT_OBJET, ACTION IMPORTER) et ses DONNEES telles que
 * {@link ExportFicheIntrospection} les exporte (objets liés compris), sans ses identifiants, ses
 * fichiers ni ses champs qui ne sont pas des valeurs enregistrées : le fichier réimporté met la
 * fiche de même code et langue à jour, ou la crée. C'est le contenu de la page d'export des fiches
 * (réglage importsexports.jspexportfiche) ; pour un export PDF (CODE_EXPORT), la page est en XHTML :
 * chaque fiche y est un tableau de ses champs, nom et valeur.
 */
public final class ExportFicheItems {

    private static final List<String> ENTETE = List.of("CODE", "LANGUE", "ETAT_OBJET");

    /** Ce qui n'est pas une donnée de la fiche : ses identifiants, sa date de suppression. */
    private static final List<String> EXCLUS = List.of("ID_FICHE", "ID_OBJET", "META_DATE_SUPPRESSION");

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
            final Set<String> nonEnregistres = getChampsNonEnregistres(fiche.getNodeName());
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
                if (!EXCLUS.contains(nom) && !nom.equals(idTable) && !nom.startsWith("liste") && !nonEnregistres.contains(nom)) {
                    donnees.appendChild(champ);
                }
            }
        }
        final String codeExport = RequeteUtil.renvoyerParametre(requete, "CODE_EXPORT");
        final boolean pdf = !codeExport.isEmpty() && ImportExportManager.getInstance().getInfosExport(codeExport).getExtracteur() instanceof ExtracteurPDF;
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(pdf ? enXHTML(document) : document), new StreamResult(writer));
    }

    /**
     * Les champs qui ne sont pas des valeurs enregistrées de la fiche (texte, nombre, date) : listes
     * calculées d'après d'autres (ex. VECTEUR_CATEGORIES d'après CATEGORIE), objets ; l'import ne
     * les relit pas.
     */
    private static Set<String> getChampsNonEnregistres(final String objet) {
        final Set<String> champs = new HashSet<>();
        final Object fiche = ReferentielObjets.instancierFiche(objet);
        for (Map.Entry<String, Method> getter : IntrospectionWrapper.getIntrospectionWrapper(fiche.getClass()).getLstGetter().entrySet()) {
            final Class<?> type = getter.getValue().getReturnType();
            if (!ClassUtils.isPrimitiveOrWrapper(type) && !String.class.equals(type) && !Date.class.isAssignableFrom(type)) {
                champs.add(ExportFicheIntrospection.formatNodeLibelle(getter.getKey()));
            }
        }
        return champs;
    }

    /**
     * Le XHTML le plus simple des items : pour chaque fiche, un tableau de ses champs (ENTETE puis
     * DONNEES), nom et valeur ; un champ qui en contient d'autres (objets liés) y est suivi des
     * lignes de ceux-ci.
     */
    private static Document enXHTML(final Document items) throws Exception {
        final Document xhtml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        final Element html = xhtml.createElement("html");
        html.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");
        final Node body = xhtml.appendChild(html).appendChild(xhtml.createElement("body"));
        for (Node item = items.getDocumentElement().getFirstChild(); item != null; item = item.getNextSibling()) {
            final Node table = body.appendChild(xhtml.createElement("table"));
            ajouterLignes(table, item.getFirstChild());
            ajouterLignes(table, item.getLastChild());
        }
        return xhtml;
    }

    private static void ajouterLignes(final Node table, final Node parent) {
        final Document xhtml = table.getOwnerDocument();
        for (Node champ = parent.getFirstChild(); champ != null; champ = champ.getNextSibling()) {
            final Node ligne = table.appendChild(xhtml.createElement("tr"));
            ligne.appendChild(xhtml.createElement("th")).setTextContent(champ.getNodeName());
            final Node valeur = ligne.appendChild(xhtml.createElement("td"));
            if (champ.getFirstChild() instanceof Element) {
                ajouterLignes(table, champ);
            } else {
                valeur.setTextContent(champ.getTextContent());
            }
        }
    }
}

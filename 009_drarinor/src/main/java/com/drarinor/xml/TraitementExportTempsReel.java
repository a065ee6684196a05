/*
 * Answers network requests by writing an XML document to a Writer. It can validate an SSO ticket,
 * validate a session id, or export the result of a search request. validerTicket and exportSSO
 * each work out a return code and an SSOBean and hand both to exportSSOKsession, which writes a
 * REPONSE_CALRAFEN document. exportTempsReel wraps the list from TraitementExportNode in a ROOT
 * element. All output is written by a default Transformer with the encoding set to utf-8.
 */
package com.drarinor.xml;

import com.drarinor.objetspartages.om.SSOBean;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.RequeteConnecteur;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.ServicesUtil;

import java.io.IOException;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * permet de traiter une demande via le réseau
 */
public class TraitementExportTempsReel {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementExportTempsReel.class);

    /**
     * Permet de valider un ticket dans le SSO Calrafen
     */
    public static void validerTicket(Writer writer, String requete) throws Exception {
        // "0" means success, and any other code set below means the response carries only
        // CODE_RETOUR. The empty ksession and blank SSOBean are the values sent when validation
        // fails before they are replaced.
        String codeRetour = "0";
        String ksession = "";
        SSOBean ssoBean = new SSOBean();
        // 500 : URL appelante invalide
        String kreferer = RequeteUtil.renvoyerParametre(requete, "kreferer");
        // An empty kreferer skips the URL check. A non-empty one that fails gives code 500, and
        // then the ticket is never checked.
        if (!kreferer.equals("")) {
            if (!ServicesUtil.validerUrl(kreferer)) {
                codeRetour = "500";
            }
        }
        if (codeRetour.equals("0")) {
            try {
                String kticket = RequeteUtil.renvoyerParametre(requete, "kticket");
                // An IOException here gives 100 and any other exception gives 400. Once the ticket
                // is valid, the nested try turns an IOException from reading the bean into 200
                // instead of 100.
                ksession = ServicesUtil.validerTicket(kticket);
                try {
                    // le ticket est valide - on lit le bean
                    ssoBean = RequeteConnecteur.lireBeanSSO(ksession);
                    // A bean with an empty user code counts as an expired session, code 200.
                    if (ssoBean.getCodeCalrafen().length() == 0) {
                        // 200 est aussi utilisé quand la session a expiré coté Kportail
                        codeRetour = "200";
                    }
                } catch (IOException e) {
                    // 200 est aussi utilisé quand la session a expiré coté Kportail
                    codeRetour = "200";
                }
            } catch (IOException e) {
                // 100 : ticket invalide
                codeRetour = "100";
                LOG.error("ticket invalide", e);
            } catch (Exception e) {
                // 400 : pb technique
                codeRetour = "400";
                LOG.error("probleme technique", e);
            }
        }
        exportSSOKsession(writer, ksession, codeRetour, ssoBean);
    }

    /**
     * Permet de valider une ksession dans le SSO Calrafen
     */
    public static void exportSSO(Writer writer, String requete) throws Exception {
        String codeRetour = "0";
        SSOBean ssoBean = new SSOBean();
        // 400, erreur technique
        // 200 , session expirée
        String ksession = RequeteUtil.renvoyerParametre(requete, "ksession");
        // A null or empty ksession gives 200 with no lookup. An IOException gives 200 and any
        // other exception gives 400; unlike validerTicket, neither case is logged.
        if (ksession != null && ksession.length() != 0) {
            try {
                ssoBean = RequeteConnecteur.lireBeanSSO(ksession);
                if (ssoBean.getCodeCalrafen().length() == 0)
                    codeRetour = "200";
            } catch (IOException e) {
                codeRetour = "200";
            } catch (Exception e) {
                codeRetour = "400";
            }
        } else {
            codeRetour = "200";
        }
        exportSSOKsession(writer, ksession, codeRetour, ssoBean);
    }

    /** Generer une réponse */
    private static void exportSSOKsession(Writer writer, String _ksession, String _codeRetour, SSOBean _ssoBean) throws Exception {
        // Each response is built in a new, empty DOM document.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        Node nodeFiche = document.createElement("REPONSE_CALRAFEN");

        NodeUtil.addNode(nodeFiche, "CODE_RETOUR", _codeRetour);

        // The user fields, ending with KSESSION, are written only for code "0".
        if (_codeRetour.equals("0")) {
            NodeUtil.addNode(nodeFiche, "CODE_UTILISATEUR_CALRAFEN", _ssoBean.getCodeCalrafen());
            NodeUtil.addNode(nodeFiche, "CODE_UTILISATEUR_GESTION", _ssoBean.getCodeGestion());
            NodeUtil.addNode(nodeFiche, "CIVILITE", _ssoBean.getCivilite());
            NodeUtil.addNode(nodeFiche, "NOM", _ssoBean.getNom());
            NodeUtil.addNode(nodeFiche, "PRENOM", _ssoBean.getPrenom());
            NodeUtil.addNode(nodeFiche, "EMAIL", _ssoBean.getEmail());
            NodeUtil.addNode(nodeFiche, "STRUCTURE", _ssoBean.getStructure());
            NodeUtil.addNode(nodeFiche, "PROFIL", _ssoBean.getProfil());
            NodeUtil.addNode(nodeFiche, "GROUPES", _ssoBean.getGroupes());
            NodeUtil.addNode(nodeFiche, "KSESSION", _ksession);
        }
        document.appendChild(nodeFiche);
        DOMSource source = new DOMSource(document);
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        StreamResult result = new StreamResult(writer);
        // "encoding" is the same key as OutputKeys.ENCODING.
        transformer.setOutputProperty("encoding", "utf-8");
        transformer.transform(source, result);
    }


    /**
     * Permet de traiter une requete et de fournir le resultat en XML
     */
    public static void exportTempsReel(ContexteUniv ctx, Writer writer, String requete) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.newDocument();
        Element rootElement = document.createElement("ROOT");
        // The flag is set only around the export call and cleared once exportNode returns.
        ctx.setCalculListeResultatsFront(true);
        Node resultat = TraitementExportNode.exportNode(ctx, rootElement, requete);
        ctx.setCalculListeResultatsFront(false);
        rootElement.appendChild(resultat);
        document.appendChild(rootElement);
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(writer);

        transformer.setOutputProperty("encoding", "utf-8");
        transformer.transform(source, result);
    }

}

package com.drarinor.pws;

import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.batch.LogReportThread;
import com.drarinor.pws.om.SourceSynchronisation;
import com.drarinor.pws.om.Synchronisation;
import com.drarinor.utils.ContexteUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlrpc.XmlRpcException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Permet la synchronisation du contenu HWS par Web Service
 * 
 */
public class SynchroXmlRpcClient extends LogReportThread {
    /** indique si un thread est en cours d'exécution */
    private static Boolean running = false;

    private static final Object RUNNING_LOCK = new Object();

    private Synchronisation synchronisation = null;

    public Synchronisation getSynchronisation() {
        return synchronisation;
    }

    public void setSynchronisation(Synchronisation synchronisation) {
        this.synchronisation = synchronisation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarinor.batch.LogReportThread#perform()
     */
    @Override
    public void perform() {
        ContexteUtil.setContexteSansRequete();
        ContexteUtil.getContexteUniv().setConnectionLongue(true);
        // Permet de savoir si un processus de synchronisation est en cours
        synchronized (RUNNING_LOCK) {
            if (isHwsRunning()) {
                // une synchronisation est en cours - on quitte
                logger.error("Synchronisation d'une source de contenu en cours, impossible d'éxecuter " + synchronisation.getLibelle());
                return;
            } else {
                // on signale que la synchronisation est en cours et on lance le processus
                synchronisation.setEtat(1);
                synchronisation.setCtx(ContexteUtil.getContexteUniv());
                try {
                    synchronisation.update();
                } catch (Exception e) {
                    logger.error("Activation de la source impossible " + synchronisation.getLibelle(), e);
                }
                running = true;
            }
        }

        InputStream xmlInputStream = null;
        try {
            logger.info("Synchronisation : " + synchronisation.getLibelle());
            logger.info("Source : " + synchronisation.getSourceSynchronisation().getLibelle());

            logger.info("Collecte des fiches avant le synchronisation");
            // si import de fichier, pas de web service + possibilite de tester les erreurs
            // apparues lors des imports
            if (synchronisation.getFichierSynchro() == null) {
                logger.info("Appel du web service");
                // Appel du web service
                SourceSynchronisation sourceSynchronisation = synchronisation.getSourceSynchronisation();
                ExportFicheHandler export = new ExportFicheHandler(sourceSynchronisation.getUrl());
                export.setLogger(logger);
                String result = export.execute(sourceSynchronisation.getLogin(), sourceSynchronisation.getPassword(), synchronisation.getRequete());
                String charset = "UTF-8";
                if (StringUtils.containsIgnoreCase(result, "ISO-8859-1")) {
                    charset = "ISO-8859-1";
                }
                xmlInputStream = new ByteArrayInputStream(result.getBytes(charset));
            } else {
                logger.info("Import du fichier");
                xmlInputStream = new FileInputStream(synchronisation.getFichierSynchro());
            }

            // on regarde s'il existe un fichier XSL
            boolean transfoXSL = false;
            String xslPath = WebAppUtil.getXslPath();
            File xslFile = null;
            if (synchronisation.getSource() != null && xslPath != null) {
                xslFile = new File(WebAppUtil.getXslPath() + File.separator + "PWC_" + synchronisation.getSource() + ".xsl");
                if (xslFile.exists()) {
                    transfoXSL = true;
                }
            }

            Node nodeResult = null;
            if (transfoXSL) {// Transformation du flux

                logger.info("Transformation XSL");
                Transformer transformer = null;
                // Création de l'usine à TransFormer
                TransformerFactory tFactory = TransformerFactory.newInstance();
                tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                // Création du Transformer à partir de la feuille XSL
                transformer = tFactory.newTransformer(new StreamSource(xslFile));
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                DOMResult domResult = new DOMResult();

                StreamSource source = new StreamSource(xmlInputStream);
                transformer.transform(source, domResult);

                // Recherche de l'élement racine, dans le cas d'un document DOM il contient un seul fils
                nodeResult = domResult.getNode().getFirstChild();
            } else {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // pas de résolution d'entités externes dans le flux reçu
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(xmlInputStream);
                nodeResult = document.getDocumentElement();
            }

            // Traitement de l'import
            logger.info("Traitement de l'import");
            logger.debug(nodeResult.getNodeName());
            logger.info(ImportFicheIntrospection.importNode(ContexteUtil.getContexteUniv(), nodeResult, synchronisation));

        } catch (XmlRpcException e) {
            logger.error("Erreur XML-RPC", e);
        } catch (Exception e) {
            logger.error("Erreur XML-RPC", e);
        } finally {
            // Indique que l'on a fini le traitement
            synchronized (RUNNING_LOCK) {

                synchronisation.setEtat(0);
                try {
                    synchronisation.update();
                } catch (Exception e) {
                    logger.error("Erreur XML-RPC", e);
                }
                running = false;
            }
            if (xmlInputStream != null) {
                try {
                    xmlInputStream.close();
                } catch (IOException e) {
                    logger.error("Erreur XML-RPC", e);
                }
            }
            ContexteUtil.releaseContexteUniv();
        }
    }

    /**
     * Retourne TRUE si un thread est en cours
     * 
     * @return
     */
    public boolean isHwsRunning() {
        try {
            Synchronisation sync = new Synchronisation();
            sync.init();
            sync.setCtx(ContexteUtil.getContexteUniv());
            // On vérifie si un processus est en cours
            sync.select("WHERE ETAT='1'");
            return sync.nextItem();
        } catch (Exception e) {
            logger.error("Erreur XML-RPC", e);
            return true;
        }
    }
}

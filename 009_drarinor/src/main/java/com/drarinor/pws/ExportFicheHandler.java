package com.drarinor.pws;

import com.jaldavex.jtf.identification.GestionnaireIdentification;
import com.jaldavex.jtf.identification.SourceAuthDefautKbd;
import com.calrafen.core.webapp.WebAppUtil;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xmlrpc.AuthenticatedXmlRpcHandler;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@SuppressWarnings("deprecation")
public class ExportFicheHandler implements AuthenticatedXmlRpcHandler {

	/** Procédure appelée pour l'appel au serveur distant */
	public static String remoteProcedure = "ExportFicheHandler.execute";

	/** Servlet appelée pour l'appel de la procédure distante */
	public static String remoteServlet = "/servlet/com.drarinor.pws.SynchroXmlRpcServlet";

	/** Host du serveur distant */
	private String remoteHost = null;

	private Logger logger = null;

	public ExportFicheHandler() {
		;
	}

	public ExportFicheHandler(String host) {
		this.remoteHost = host;
	}

	/**
	 * Exécution de requête
	 *
	 * @param methodName
	 *            String
	 * @param parameters
	 *            Vector
	 * @param user
	 *            String
	 * @param password
	 *            String
	 * @throws Exception
	 * @return Object
	 */
	public Object execute(String methodName, Vector parameters, String user, String password) throws Exception {
		String requete = (String) parameters.firstElement();
		if (logger == null) {
			logger = LoggerFactory.getLogger(ExportFicheHandler.class);
		}

		return this.execute(user, password, requete);
	}

	/**
	 * Exécution de requête
	 *
	 * @param user
	 *            String
	 * @param password
	 *            String
	 * @param requete
	 *            String
	 * @return String
	 * @throws XmlRpcException
	 */
	@SuppressWarnings("unchecked")
    public String execute(String user, String password, String requete) throws XmlRpcException {
		String out = null;
		ContexteUniv ctx = ContexteUtil.getContexteUniv();
		try {
			// si hôte remote donné, effectuer la demande sur l'hôte remote
			if (this.remoteHost != null) {
				// URL du serveur
				URL urlClient = new URL(this.remoteHost + remoteServlet);

				// Implémentation du client XML-RPC
				XmlRpcClient xmlrpc = new XmlRpcClient(urlClient);
				// Setter l'authentification
				xmlrpc.setBasicAuthentication(user, password);

				// Construction de la requête
				Vector<String> paramHandler = new Vector<String>();
				paramHandler.addElement(requete);

				// Demande effective
				logger.info("Url : " + urlClient.toString());
				logger.info("Requête : " + requete);
				out = (String) xmlrpc.execute(remoteProcedure, paramHandler);
			}
			// sinon, effectuer la demande sur ce serveur
			else {
				logger.info("Export des fiches en ws");
				if (new SourceAuthDefautKbd().connecte(user, password, ctx)) {
					Utilisateur utilisateurCalrafen = GestionnaireIdentification.getInstance().estUtilisateurCalrafen(user, password, ctx);
					ctx.setCode(utilisateurCalrafen.getCode());
					ctx.setProfilDsi(utilisateurCalrafen.getProfilDsi());
				}
				// ouverture du document XML
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();

				// ouverture de la feuille de style
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = null;

				// Exécution de la requête
				Document document = builder.newDocument();
				Element rootElement = document.createElement("ROOT");

				logger.info("Requête : " + requete);
				Node resultat = ExportFicheIntrospection.executeExport(ctx, rootElement, requete);
				rootElement.appendChild(resultat);
				document.appendChild(rootElement);
				Node nodeOut = document;
				// Transformation standard ou spécifique
				boolean transfoXSL = false;
				// Détermination de l'existence d'une feuille de style
				// spécifique à un utilisateur
				String xslPath = WebAppUtil.getXslPath();
				File xslFile = null;
				if (xslPath != null) {
					xslFile = new File(WebAppUtil.getXslPath() + File.separator + "PWS_" + user.toUpperCase() + ".xsl");
					if (xslFile.exists()) {
						transfoXSL = true;
					}
				}

				if (transfoXSL) {
					logger.info("Transformation XSL");
					// utilisation de la feuille XSL
					DOMResult domResult = new DOMResult();
					transformer = tFactory.newTransformer(new StreamSource(xslFile));
					transformer.setOutputProperty("encoding", "UTF-8");
					transformer.setOutputProperty("method", "xml");
					transformer.transform(new DOMSource(document), domResult);
					nodeOut = domResult.getNode();
				}

				logger.info("Sauvegarde en XML");
				transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(nodeOut);
				StringWriter sw = new StringWriter();
				StreamResult result = new StreamResult(sw);
				// encodage par défaut
				transformer.setOutputProperty("encoding", "ISO-8859-1");
				transformer.transform(source, result);
				out = sw.toString();
			}
		} catch (Exception e) {
			if (e instanceof XmlRpcException) {
				logger.error(e.getMessage(), e);
				throw (XmlRpcException) e;
			} else {
				logger.error(e.getMessage(), e);
				throw new XmlRpcException(0, e.getMessage());
			}
		}
		return out;
	}

	/**
	 * Setter du champ logger
	 *
	 * @param logger
	 *            Le logger
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

}

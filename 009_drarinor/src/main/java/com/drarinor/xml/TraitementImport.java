/*
 * Reads repeated sub-object elements from a StAX event stream into new ObjetPluginContenu
 * instances, and keeps a ResultatImport for the run. The constructor copies the synchronisation
 * flag, type and source from InfosImport into the result, then clears the type on InfosImport.
 * importSousObjet reads events up to the closing plural tag and builds one object per singular
 * tag. It sets each property through the setter found by introspection, unless an extension
 * property turns that field off.
 */
package com.drarinor.xml;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.xml.util.InfosImport;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraitementImport {
	protected Logger logger = LoggerFactory.getLogger(TraitementImport.class);

	protected String inTree = "1";
	protected ResultatImport resultatImport = new ResultatImport();
	protected InfosImport infosImport = null;
	/**
	 * Read once, when the instance is created; only the exact value "1" allows empty values to be
	 * set.
	 */
	protected boolean bImportNoeudsVides = "1".equals(ExtensionUtil.getProperty("import.noeudsvides"));

	public TraitementImport(InfosImport infosImport) {
		this.infosImport = infosImport;
		resultatImport.isSynchronise = infosImport.isSynchronizedImport();
		resultatImport.typeImport = infosImport.getTypeImport();
		resultatImport.sourceImport = infosImport.getSourceImport();
		// The type is cleared only after it has been copied, so resultatImport keeps it.
		infosImport.setTypeImport("");
	}

	public ResultatImport getResultatImport() {
		return resultatImport;
	}

	public ArrayList<ObjetPluginContenu> importSousObjet(OMContext ctx, String nomObjet, String nomSousObjet, Class<?> classeSousObjet, XMLEventReader xmlr) throws Exception {
		IntrospectionWrapper wrapper = new IntrospectionWrapper((Class) classeSousObjet);

		ArrayList<ObjetPluginContenu> nouvellesValeurs = new ArrayList<>();
		XMLEvent xmlEvent;
		logger.debug("importSousObjet " + classeSousObjet + " tag <" + nomObjet + "><" + nomSousObjet + ">");

		xmlEvent = xmlr.nextEvent();
		// The loop ends at the closing plural tag; for example nomSousObjet "auteur" reads items
		// <AUTEUR> and stops at </AUTEURS>. Names are compared exactly, so the tags must be upper
		// case. If that closing tag never comes, nextEvent throws NoSuchElementException at the
		// end of the stream.
		while (!xmlEvent.isEndElement() || !xmlEvent.asEndElement().getName().getLocalPart().equals(nomSousObjet.toUpperCase() + "S")) { //Item par item
			if (xmlEvent.isStartElement() && xmlEvent.asStartElement().getName().getLocalPart().equals(nomSousObjet.toUpperCase())) {
				ObjetPluginContenu nouvelObjet = (ObjetPluginContenu) classeSousObjet.newInstance();
				nouvelObjet.init();
				nouvelObjet.setCtx(ctx);
				// The import's initial values are keyed by "nomObjet.nomSousObjet".
				TraitementImportHelper.initialiserValeursImport(nouvelObjet, nomObjet + "." + nomSousObjet);
				xmlEvent = xmlr.nextEvent();
				String nodename = "";
				String value = "";
				while (!xmlEvent.isEndElement() || !xmlEvent.asEndElement().getName().getLocalPart().equals(nomSousObjet.toUpperCase())) { //à chaque propriété
					if (xmlEvent.isStartElement()) {
						nodename = xmlEvent.asStartElement().getName().getLocalPart();
						// peek does not consume the text event, so nextEvent at the end of the
						// loop reads past it. Only the one Characters event right after the tag is
						// taken as the value.
						xmlEvent = xmlr.peek();
						value = "";
						if (xmlEvent != null && xmlEvent.isCharacters()) {
							value = xmlEvent.asCharacters().getData();
						}

						String nomAccesseur = "";
						// The key is import.<nomObjet>.<nomSousObjet>.<TAG>. Only the value "0"
						// skips the field; null, empty or any other value imports it.
						String importDonnee = ExtensionUtil.getProperty("import." + nomObjet + "." + nomSousObjet + "." + nodename);
						if (importDonnee == null || importDonnee.equals("") || !importDonnee.equals("0")) {
							// For example DATE_DEBUT gives "DateDebut". The negative limit keeps
							// trailing empty tokens, and substring(0, 1) throws on an empty token,
							// as with "A__B" or a trailing underscore.
							String[] tokens = nodename.split("_", -2);
							for (String token : tokens) {
								nomAccesseur += token.substring(0, 1).toUpperCase() + token.substring(1).toLowerCase();
							}

							Method accesseur = null;
							Object[] o = new Object[1];

							accesseur = wrapper.getSetter(nomAccesseur);
							// Tags with no matching setter are ignored. An empty value is set only
							// when bImportNoeudsVides is set.
							if (accesseur != null && (bImportNoeudsVides || !value.isEmpty())) {
								Class<?>[] parametres = accesseur.getParameterTypes();
								// TraitementImportHelper.format turns the text into the type of
								// the setter's first parameter.
								o[0] = TraitementImportHelper.format(parametres[0], value);
								accesseur.invoke(nouvelObjet, o);
							}
						}

					}
					xmlEvent = xmlr.nextEvent();
				}
				// This runs after the properties are set, so every imported object gets id 0 even
				// if a tag set its id.
				nouvelObjet.setIdObjet(new Long(0));
				nouvellesValeurs.add(nouvelObjet);
			}
			// Moves past an item's end tag or past any other event between items.
			xmlEvent = xmlr.nextEvent();
		}
		return nouvellesValeurs;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}
}

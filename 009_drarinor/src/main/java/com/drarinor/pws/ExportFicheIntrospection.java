/*
 * Builds an XML DOM tree of records that match a text query, for the web-service export.
 * executeExport instantiates a prototype of the requested object type to learn its getters. For
 * each search result it writes one element per non-null property, then the deletion date from the
 * record's metatag, the sub-objects of the active record plugins and, when enabled, the media
 * linked to the record. A record that fails is logged and left out, and the others are still
 * exported. Property names become element names through formatNodeLibelle.
 */
package com.drarinor.pws;

import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.textsearch.ResultatRecherche;
import com.ixtevo.importexport.util.ExtensionUtil;
import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.calrafen.extension.module.plugin.objetspartages.PluginFicheHelper;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.mediatheque.utils.MediathequeHelper;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.UnivWebFmt;
import com.drarinor.xml.NodeUtil;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Fonctions permettant d'exporter des données en XML.
 */
public class ExportFicheIntrospection {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExportFicheIntrospection.class);

	protected ContexteUniv ctx;

	/**
	 * A single formatter shared by all threads. SimpleDateFormat keeps internal state, hence the
	 * lock in formaterDate.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Exportation d'une fiche formatée en XML.
	 *
	 * @param _ctx Le contexte
	 * @param _rootElement L'élément racine
	 * @param _requete La requête
	 * @return L'élément contenant le résultat
	 * @throws Exception Exception
	 */
	@SuppressWarnings("unchecked")
    public static Node executeExport(OMContext _ctx, Node _rootElement, String _requete) throws Exception {
		// Upper-casing and decoding "%20" only serve to extract the OBJET parameter. The search
		// itself receives the raw query.
		String REQUETE = StringUtils.replace(_requete.toUpperCase(), "%20", " ");
		String objet = RequeteUtil.renvoyerParametre(REQUETE, "OBJET");
		FicheUniv ficheUniv = ReferentielObjets.instancierFiche(objet);
		// An unknown object type yields an empty LISTE_OBJETS element.
		if (ficheUniv == null) {
			return _rootElement.getOwnerDocument().createElement("LISTE_OBJETS");
		}
		ficheUniv.setCtx(_ctx);
		ficheUniv.init();
		// The getters are taken once from the prototype's class and then invoked on every record
		// read from the results.
		Map<String, Method> lstGetter = IntrospectionWrapper.getIntrospectionWrapper(ficheUniv.getClass()).getLstGetter();
		Node liste = _rootElement.getOwnerDocument().createElement("LISTE_OBJETS");

		try {
			List<ResultatRecherche> listeFiches = RequeteUtil.traiterRequete(_ctx, _requete);
			for (ResultatRecherche res : listeFiches) {
				FicheUniv fiche = null;
				try {
					fiche = RequeteUtil.lireFiche(res);

					Node listeResultat = liste.getOwnerDocument().createElement(objet);
					for (String libelleParametre : lstGetter.keySet()) {
						Method getter = lstGetter.get(libelleParametre);
						Object returnParam = getter.invoke(fiche);
						if (returnParam != null) {
							// SQL dates are written as yyyy-MM-dd, for example 2020-03-05.
							if (returnParam instanceof java.sql.Date) {
								String valeur = formaterDate(new java.util.Date(((java.sql.Date) returnParam).getTime()));
								NodeUtil.addNode(listeResultat, formatNodeLibelle(libelleParametre), valeur);
							} else {
								String valeur = returnParam.toString();
								// Values containing '[' are first turned into HTML by UnivWebFmt.
								// Any value that then contains '<' is stored in a CDATA section so
								// the markup is kept as text.
								if (valeur.indexOf('[') != -1) {
									valeur = UnivWebFmt.formaterEnHTML((ContexteUniv) _ctx, valeur);
								}
								if (valeur.indexOf('<') != -1) {
									saveNodeCData(listeResultat, formatNodeLibelle(libelleParametre), Chaine.encodeISO88591(valeur));
								} else {
									NodeUtil.addNode(listeResultat, formatNodeLibelle(libelleParametre), Chaine.encodeISO88591(valeur));
								}
							}
						}
					}

					Metatag meta = FicheUnivMgr.lireMeta(fiche);
					// The deletion date is only exported when the metatag has a positive id.
					if (meta.getIdMetatag() > 0) {
						Object returnParam = meta.getMetaDateSuppression();
						String valeur;
						if (returnParam instanceof java.sql.Date) {
							valeur = formaterDate(new java.util.Date(((java.sql.Date) returnParam).getTime()));

						} else {
							valeur = returnParam.toString();
						}
						NodeUtil.addNode(listeResultat, "META_DATE_SUPPRESSION", valeur);
					}

					// Gestion des plugins Fiche
					List<String> classNames = new ArrayList<String>();
					for (IPluginFiche plugin : PluginFicheHelper.getPlugins()) {
						if (plugin.isActive(fiche.getClass().getName()) && plugin.getObjets() != null) {
							classNames.addAll(plugin.getObjets());
						}
					}
					// Each plugin class name gives the element names from its last segment. For
					// example, "a.b.Piece" produces a PIECES list of PIECE elements.
					for (String name : classNames) {
						int indexDebutNomClasse = name.lastIndexOf(".");
						String nomSousObjet = name.substring(indexDebutNomClasse + 1).toUpperCase();

						Node listeSousObjets = liste.getOwnerDocument().createElement(nomSousObjet + "S");

						List<ObjetPluginContenu> lstObjets = PluginFicheHelper.lireObjets(fiche, meta, name);
						for (ObjetPluginContenu objetPluginContenu : lstObjets) {
							Node sousObjet = liste.getOwnerDocument().createElement(nomSousObjet);
							Map<String, Method> lstGetterSousObjet = IntrospectionWrapper.getIntrospectionWrapper(objetPluginContenu.getClass()).getLstGetter();

							for (String libelleParametre : lstGetterSousObjet.keySet()) {
									Method getter = lstGetterSousObjet.get(libelleParametre);
									Object returnParam = getter.invoke(objetPluginContenu);
									if (returnParam != null) {
										String valeur = null;
										// Date here is java.sql.Date. Unlike record properties,
										// sub-object values are never wrapped in CDATA.
										if (returnParam instanceof Date) {
											valeur = formaterDate(new java.util.Date(((Date) returnParam).getTime()));
										} else {
											valeur = returnParam.toString();
											if (valeur.indexOf('[') != -1) {
												valeur = UnivWebFmt.formaterEnHTML((ContexteUniv) _ctx, valeur);
											}
										}
										NodeUtil.addNode(sousObjet, formatNodeLibelle(libelleParametre), Chaine.encodeISO88591(valeur));
									}
							}

							listeSousObjets.appendChild(sousObjet);
						}
						listeResultat.appendChild(listeSousObjets);
					}

					// Export média
					if ("1".equals(ExtensionUtil.getProperty("hws.export.media"))) {
						// Détermination du chemin des médias
						Node listeMediathequePaths = liste.getOwnerDocument().createElement("listeMediathequePaths");
						listeResultat.appendChild(listeMediathequePaths);
						NodeUtil.addNode(listeMediathequePaths, "mediathequePath", MediathequeHelper.getUrlRelativePath());

						// Export des médias
						Node listeMedias = liste.getOwnerDocument().createElement("listeMediaRessources");
						listeResultat.appendChild(listeMedias);
						exportMedias(_ctx, fiche.getIdFiche().toString(), ReferentielObjets.getCodeObjet(objet), listeMedias);
					}
					liste.appendChild(listeResultat);
				} catch (Exception ex) {
					// Errors are caught per record, so one failing record does not stop the loop.
					LOGGER.error("Erreur lors de l'export de la fiche : requete = " + _requete + ", id_fiche = " + (fiche != null ? fiche.getIdFiche() : null), ex);
				}
			}
		} catch (Exception e) {
			// A failing search is logged, and the list built so far, possibly empty, is still
			// returned.
			LOGGER.error("Echec de l'introspection", e);
		}

		return liste;
	}

	/**
	 * Exportation des médias associés à une fiche formatée en XML.
	 *
	 * @param _ctx Le contexte
	 * @param idFiche L'id de la fiche
	 * @param typeFiche Le code de l'objet
	 * @param destNode Le noeud de destination
	 * @throws Exception Exception
	 */
	private static void exportMedias(OMContext _ctx, String idFiche, String typeFiche, Node destNode) throws Exception {
		PreparedStatement stmt = _ctx.getConnection().prepareStatement("SELECT * FROM MEDIA M, RESSOURCE R WHERE M.ID_MEDIA=R.ID_MEDIA AND (R.CODE_PARENT like ? OR R.CODE_PARENT like ?)");
		try {
			// The two LIKE patterns match resources whose parent code starts with the record id
			// followed by ",TYPE=FICHIER_<code>" or ",TYPE=<code>". For example, id 42 gives
			// "42,TYPE=FICHIER_<code>%".
			stmt.setString(1, idFiche + ",TYPE=FICHIER_" + typeFiche + "%");
			stmt.setString(2, idFiche + ",TYPE=" + typeFiche + "%");
			ResultSet rs = stmt.executeQuery();
			try {
				while (rs.next()) {
					Node mediaNode = destNode.getOwnerDocument().createElement("mediaRessource");
					destNode.appendChild(mediaNode);

					// JDBC column indexes start at 1, hence the loop bound of count + 1. Each
					// non-blank column becomes a child named after the column.
					for (int i = 1; i < (rs.getMetaData().getColumnCount() + 1); i++) {
						String columnName = rs.getMetaData().getColumnName(i);
						String columnValue = rs.getString(columnName);
						if (StringUtils.isNotBlank(columnValue)) {
							NodeUtil.addNode(mediaNode, columnName, Chaine.encodeISO88591(columnValue));
						}
					}
				}
			} finally {
				rs.close();
			}
		} finally {
			stmt.close();
		}
	}

	private static String formaterDate(java.util.Date date) {
		synchronized (sdf) {
			return sdf.format(date);
		}
	}

	/**
	 * Puts an underscore before each capital except the first character, then upper-cases the
	 * whole name. For example, "dateCreation" gives "DATE_CREATION" and "URL" gives "U_R_L".
	 */
	public static String formatNodeLibelle(String libelle) {
		String res = "";
		for (int j = 0; j < libelle.length(); ++j) {
			if (j != 0 && Character.isUpperCase(libelle.charAt(j))) {
				res = res + "_";
			}
			res = res + libelle.charAt(j);
		}
		return res.toUpperCase();
	}

	/**
	 * Adds a child element whose only content is a CDATA section, so characters such as '<' are
	 * not parsed as markup.
	 */
	public static void saveNodeCData(Node aNode, String nomDonnee, String cdatavaleur) {
		Node attribut = aNode.getOwnerDocument().createElement(nomDonnee);
		attribut.appendChild(aNode.getOwnerDocument().createCDATASection(cdatavaleur));
		aNode.appendChild(attribut);
	}
}

/*
 * Connects laboratory records to the shared search engine. preparerRECHERCHE fills the search
 * form's option lists. traiterRECHERCHE turns the submitted form values in the InfoBean into a
 * list of CritereRecherche stored under CRITERE_REQUETE. getCriteresRequete names the form fields
 * that count as query criteria. Each method acts only for the LABORATOIRE object, and otherwise
 * returns false or an empty list without touching the bean. The list codes used to fill the form
 * ("63", "61", "62") are the same ones used to label the matching criteria, so a value picked from
 * a list is labelled from that same list.
 */
package com.quanetra.objetspartages.misc;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.calrafen.cms.objetspartages.Objetpartage;
import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.objetspartages.util.CritereRechercheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Classe servant à effectuer la liaison entre un objet et le moteur de recherche du Front et du
 * Back
 */
public class RechercheRechercheetlabo extends AbstractRechercheExterne {

	@Override
	public boolean preparerRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception {
		boolean rechercheEffectue = false;
		// A missing OBJET becomes an empty string, so the comparison cannot fail on null. The
		// comparison ignores case, so "laboratoire" also matches.
		String objetID = StringUtils.defaultString(infoBean.getString("OBJET"), "");
		Locale locale = ctx.getLocale();

		if (objetID.equalsIgnoreCase("LABORATOIRE")) {
			infoBean.set("LISTE_STRUCTURES", Structure.getListeStructuresPremierNiveau(String.valueOf(LangueUtil.getIndiceLocale(locale)), true));
			infoBean.set("LISTE_TYPE_LABORATOIRES", Libelle.getListe("63", locale));
			infoBean.set("LISTE_AXE_RECHERCHE_ETABLISSEMENTS", Libelle.getListe("61", locale));
			infoBean.set("LISTE_DOMAINE_APPLICATIONS", Libelle.getListe("62", locale));
			// Returning true tells the caller that this class prepared the form.
			rechercheEffectue = true;
		}
		return rechercheEffectue;
	}

	@Override
	public boolean traiterRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception {
		boolean rechercheEffectue = false;
		// Uppercasing normalises the value stored in the OBJET criterion and in the property key
		// below. For example, "laboratoire" gives the key "fiche.LABORATOIRE.recherche_vide".
		String objet = StringUtils.defaultString(infoBean.getString("OBJET"), "").toUpperCase();

		if (objet.equals("LABORATOIRE")) {
			List<CritereRecherche> criteria = new ArrayList<>();

			// les critères
			criteria.add(new CritereRecherche("OBJET", objet, ""));

			// The extension supplies the messages, properties and extension id used by the
			// criteria and the empty-search check.
			Objetpartage extension = ReferentielObjets.getObjetByNom(objet);

			// addIgnoreNull adds a criterion only when the helper returns one, so a field with no
			// criterion does not count toward the size check below.
			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "LIBELLE"));
			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "TYPE_LABORATOIRE", "63"));
			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "REFERENCE_UMR"));
			// cas des booleans
			String structureEnseignement = infoBean.getString("STRUCTURE_ENSEIGNEMENT");
			// Only "0" or "1" add a criterion, and any other value, including null, is skipped.
			// The label key gets the value as a suffix, for example
			// JTF_LABORATOIRE_STRUCTURE_ENSEIGNEMENT_1.
			if ("0".equals(structureEnseignement) || "1".equals(structureEnseignement)) {
				String libelleStructEnseignement = extension.getMessage("JTF_LABORATOIRE_STRUCTURE_ENSEIGNEMENT_" + infoBean.getString("STRUCTURE_ENSEIGNEMENT"));
				criteria.add(new CritereRecherche("STRUCTURE_ENSEIGNEMENT", structureEnseignement, libelleStructEnseignement));
			}

			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereChaineAvecFichierDat(infoBean, "DIRECTION_SCIENTIFIQUE", "direction_scientifique", extension.getIdExtension()));
			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "AXE_RECHERCHE_ETABLISSEMENT", "61"));
			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "THEME"));
			CollectionUtils.addIgnoreNull(criteria, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "DOMAINE_APPLICATION", "62"));

			// controle si on a saisi au moins un critere, le critère OBJET étant toujours présent
			if ("0".equals(extension.getProperty("fiche." + objet + ".recherche_vide")) && criteria.size() <= 1) {
				// The OBJET criterion is always present, so a size of 1 or less means the user
				// gave no criterion. Such a search is refused only when the property is exactly
				// "0".
				throw new ErreurApplicative(extension.getMessage(ctx.getLocale(), "ST_RECHERCHE_SAISIR_UN_CRITERE"));
			}
			// Default criteria are appended after the check, so they never count as user input.
			rechercheEffectue = true;

			// Critères par défaut fournis par la classe abstraite
			criteria.addAll(getCritereDefaut(infoBean));

			infoBean.set("CRITERE_REQUETE", criteria);

			// On reporte le critère recherchable sur le bean utilisé par les modules de recherche de l'ancien front
			gestionAncienFront(infoBean, criteria);
		}
		return rechercheEffectue;
	}

	@Override
	public List<String> getCriteresRequete(String objet, boolean listeIncluse) {
		List<String> criteresRequete = new ArrayList<>();
		// The match is exact and case-sensitive, unlike the comparisons in the two methods above.
		if (objet.equals("LABORATOIRE")) {
			criteresRequete.add("TYPE_LABORATOIRE");
			criteresRequete.add("STRUCTURE_ENSEIGNEMENT");
			criteresRequete.add("DIRECTION_SCIENTIFIQUE");
			criteresRequete.add("AXE_RECHERCHE_ETABLISSEMENT");
			criteresRequete.add("DOMAINE_APPLICATION");
		}
		return criteresRequete;
	}
}

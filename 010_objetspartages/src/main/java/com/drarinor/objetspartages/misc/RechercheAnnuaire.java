/*
 * Builds and reads search forms for two kinds of object, DEFAULTSTRUCTURE and ANNUAIRE, chosen by
 * the OBJET value in the InfoBean. preparerRECHERCHE loads the form's choice lists.
 * traiterRECHERCHE turns the submitted fields into CritereRecherche entries, refuses an empty
 * search when the module is configured to, then adds default criteria and stores the list under
 * CRITERE_REQUETE. getCriteresRequete names the code-valued fields of each kind. Any other OBJET
 * makes both search methods return false without writing to the InfoBean.
 */
package com.drarinor.objetspartages.misc;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.core.config.MessageHelper;
import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.om.InfosStructure;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.objetspartages.util.CritereRechercheUtil;
import com.drarinor.objetspartages.util.LabelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RechercheAnnuaire extends AbstractRechercheExterne {

	private static final Logger LOG = LoggerFactory.getLogger(RechercheAnnuaire.class);

	/**
	 * OBJET is matched case-insensitively; a null OBJET matches neither branch, so the method
	 * returns false.
	 */
	public boolean preparerRECHERCHE(final InfoBean infoBean, final OMContext ctx) throws Exception {
		boolean rechercheEffectuee = false;
		Locale locale = ctx.getLocale();
		final String objetARechercher = StringUtils.defaultString(infoBean.getString("OBJET"), "");

		if ("DEFAULTSTRUCTURE".equalsIgnoreCase(infoBean.getString("OBJET"))) {
			// The label code "60" is the same one traiterRECHERCHE uses to label TYPE_STRUCTURE,
			// so the choices and the criterion labels agree.
			infoBean.set("LISTE_TYPES_STRUCTURE",LabelUtils.getLabelCombo("60", locale));
			rechercheEffectuee = true;
		} else if ("ANNUAIRE".equalsIgnoreCase(objetARechercher)) {
			infoBean.set("LISTE_TYPE_POPULATIONS", LabelUtils.getLabelCombo("10", locale));
			infoBean.set("LISTE_DISCIPLINES", LabelUtils.getLabelCombo("02", locale));
			infoBean.set("LISTE_STRUCTURES", Structure.getListeStructuresPremierNiveau(String.valueOf(LangueUtil.getIndiceLocale(locale)), true));
			rechercheEffectuee = true;
		}
		return rechercheEffectuee;
	}

	public boolean traiterRECHERCHE(final InfoBean infoBean, final OMContext ctx) throws Exception {
		boolean rechercheEffectuee = false;
		// Uppercasing makes the later equals checks exact; a null OBJET throws a
		// NullPointerException here.
		final String objet = infoBean.getString("OBJET").toUpperCase();

		List<CritereRecherche> criteres = new ArrayList<>();

		// OBJET is always the first criterion, so a size of 1 or less below means the user filled
		// in no field.
		criteres.add(new CritereRecherche("OBJET", objet, ""));
		Objetpartage module = ReferentielObjets.getObjetByNom(objet);

			if (objet.equals("DEFAULTSTRUCTURE")) {
				// addIgnoreNull drops fields for which the helper returns null, so they don't
				// count toward the empty-search check.
				CollectionUtils.addIgnoreNull(criteres,CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "LIBELLE_COURT"));
				CollectionUtils.addIgnoreNull(criteres,CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "LIBELLE"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "TYPE_STRUCTURE", "60"));

				// only the OBJET criterion present: empty search refused if configured so
				if ("0".equals(module.getProperty("fiche.DEFAULTSTRUCTURE.recherche_vide")) && criteres.size() <= 1) {
					throw new ErreurApplicative(module.getMessage(ctx.getLocale(), "ST_RECHERCHE_SAISIR_UN_CRITERE"));
				}

				rechercheEffectuee = true;
			} else if (objet.equals("ANNUAIRE")) {
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "NOM"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "PRENOM"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "FONCTION"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "THEME_RECHERCHE"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "TYPE_POPULATION", "10"));
				CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "DISCIPLINE", "02"));

				String listeRouge = infoBean.getString("LISTE_ROUGE");
				// Only "0" or "1" becomes a criterion, with the JTF_NON or JTF_OUI label; any
				// other value, null included, is ignored.
				if ("0".equals(listeRouge) || "1".equals(listeRouge)) {
					String libelleListeRouge = MessageHelper.getCoreMessage("JTF_OUI");
					if ("0".equals(listeRouge)) {
						libelleListeRouge = MessageHelper.getCoreMessage("JTF_NON");
					}
					criteres.add(new CritereRecherche("LISTE_ROUGE", listeRouge, libelleListeRouge));
				}

				String codeStructure = infoBean.getString("CODE_STRUCTURE");
				if (StringUtils.isNotBlank(codeStructure)) {
					// If the structure lookup throws, both structure criteria are skipped and the
					// search goes on with only a debug log, so the code no longer counts toward
					// the empty check.
					try {
						InfosStructure structure = Structure.renvoyerItemStructure(codeStructure, LangueUtil.getLangueLocale(ctx.getLocale()));
						String libelleStructure = structure.getLibelleLong();
						criteres.add(new CritereRecherche("CODE_STRUCTURE", codeStructure, libelleStructure));
						criteres.add(new CritereRecherche("LIBELLE_CODE_STRUCTURE", libelleStructure));
					} catch (final Exception e) {
						LOG.debug("impossible de récuperer le libelle structure dans la recherche");
					}
				}

				// Example: with recherche_vide set to "0" and only CODE_STRUCTURE filled but not
				// resolvable, the list holds just OBJET and the error is thrown.
				if ("0".equals(module.getProperty("fiche.ANNUAIRE.recherche_vide")) && criteres.size() <= 1) {
					throw new ErreurApplicative(module.getMessage(ctx.getLocale(), "ST_RECHERCHE_SAISIR_UN_CRITERE"));
				}

				rechercheEffectuee = true;
			}

		if (rechercheEffectuee) {
			// Default criteria are added only after the emptiness check, so they can never make an
			// empty search pass.
			criteres.addAll(getCritereDefaut(infoBean));
			infoBean.set("CRITERE_REQUETE", criteres);
			gestionAncienFront(infoBean, criteres);
		}
		return rechercheEffectuee;
	}

	/**
	 * An objet other than ANNUAIRE or DEFAULTSTRUCTURE gives an empty list; listeIncluse does not
	 * affect the result.
	 */
	public List<String> getCriteresRequete(final String objet, boolean listeIncluse) {
		List<String> criteres = new ArrayList<>();

		if (objet.equals("ANNUAIRE")) {
			criteres.add("TYPE_POPULATION");
			criteres.add("CODE_STRUCTURE");
			criteres.add("DISCIPLINE");
			criteres.add("LISTE_ROUGE");
		}
		if (objet.equals("DEFAULTSTRUCTURE")) {
			criteres.add("TYPE_STRUCTURE");
		}

		return criteres;
	}
}

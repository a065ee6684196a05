/*
 * Tag interpreter that splits the text between markers on semicolons. Three parts go to
 * TraitementFormulaire.formaterHtml and its HTML is returned. A single part is a command on the
 * AFFICHAGE_FORMULAIRE flag in the context data and outputs nothing: FORCER_AFFICHAGE saves the
 * current value under AFFICHAGE_FORMULAIRE_INITIAL and sets "1", and RESTAURER_AFFICHAGE puts the
 * saved value back. Any other part count is logged.
 */
package com.ixtevo.formulaire.module;

import com.ixtevo.formulaire.processus.TraitementFormulaire;
import com.calrafen.tag.interpreteur.impl.AbstractInterpreteurTag;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterpreteurTagTraitement extends AbstractInterpreteurTag {

	private static final Logger LOGGER = LoggerFactory.getLogger(InterpreteurTagTraitement.class);

	@Override
	public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
		return "";
	}

	@Override
	public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
		ContexteUniv ctx = ContexteUtil.getContexteUniv();
		if (ctx == null || ctx.getJspWriter() == null) {
			return "";
		}
		String param = StringUtils.substringBetween(texteAInterpreter, baliseOuvrante, baliseFermante);
		// A negative limit keeps trailing empty parts, so "a;b;" still yields three parts.
		String[] lstParam = param.split(";", -2);
		if (lstParam.length == 3) {
			return TraitementFormulaire.formaterHtml(ctx, lstParam[0], lstParam[1], lstParam[2]);
		} else if (lstParam.length == 1) {
			String affichageInitial = (String) ctx.getDatas().get("AFFICHAGE_FORMULAIRE_INITIAL");
			if ("FORCER_AFFICHAGE".equals(lstParam[0])) {
				// An existing saved value wins, so repeated FORCER calls keep the first original;
				// when nothing is saved, the flag defaults to "0".
				if (affichageInitial == null) {
					affichageInitial = (String) ctx.getDatas().get("AFFICHAGE_FORMULAIRE");
				}
				if (affichageInitial == null) {
					affichageInitial = "0";
				}
				ctx.getDatas().put("AFFICHAGE_FORMULAIRE_INITIAL", affichageInitial);
				ctx.getDatas().put("AFFICHAGE_FORMULAIRE", "1");
			}
			if ("RESTAURER_AFFICHAGE".equals(lstParam[0])) {
				if (affichageInitial == null) {
					affichageInitial = "0";
				}
				ctx.getDatas().put("AFFICHAGE_FORMULAIRE", affichageInitial);
			}
		} else {
			LOGGER.warn("Champ de formulaire non valide : " + param);
		}
		return "";
	}
}

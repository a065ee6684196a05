/*
 * Tag interpreter that takes the text between the opening and closing markers, reads its STYLE and
 * CODE parameters, and returns the HTML that TraitementFormulaire.formaterHtml builds for that
 * form code and style in the current context.
 */
package com.ixtevo.formulaire.module;

import com.ixtevo.formulaire.processus.TraitementFormulaire;
import com.calrafen.tag.interpreteur.impl.AbstractInterpreteurTag;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.RequeteUtil;

import org.apache.commons.lang3.StringUtils;

public class InterpreteurTagInsertion extends AbstractInterpreteurTag {
	@Override
	public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
		// With no JSP writer in the context, the tag yields an empty string and no HTML is built.
		if (ContexteUtil.getContexteUniv().getJspWriter() == null)
			return "";
		String param = StringUtils.substringBetween(texteAInterpreter, baliseOuvrante, baliseFermante);
		// The parameter text may arrive HTML-escaped, so &amp; is turned back into & before the
		// STYLE and CODE lookups.
		param = StringUtils.replace(param, "&amp;", "&");
		String style = RequeteUtil.renvoyerParametre(param, "STYLE");
		String code = RequeteUtil.renvoyerParametre(param, "CODE");
		// The fourth argument is null here, while the three-part form of InterpreteurTagTraitement
		// passes a value.
		return TraitementFormulaire.formaterHtml(ContexteUtil.getContexteUniv(), code, style, null);
	}

	@Override
	public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
		return "";
	}
}

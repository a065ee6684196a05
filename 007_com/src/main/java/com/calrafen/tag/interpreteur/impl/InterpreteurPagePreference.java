/*
 * Replaces a tag with an HTML anchor to the preferences page of the current context, using the
 * text inside the tag as the label. The URL is passed through getAbsoluteUrl twice, and
 * getReferenceTag yields an empty string.
 */
package com.calrafen.tag.interpreteur.impl;

import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.UnivWebFmt;

import org.apache.commons.lang3.StringUtils;

public class InterpreteurPagePreference extends AbstractInterpreteurTag {
	
	public InterpreteurPagePreference() {
		super();
	}
	
	@Override
	public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) throws Exception {
	
		// Both the preferences URL lookup and its resolution use this one context object.
		ContexteUniv ctx = ContexteUtil.getContexteUniv();
		
		final StringBuilder lienPreferences = new StringBuilder("<a href=\"");
		lienPreferences.append(URLResolver.getAbsoluteUrl(URLResolver.getAbsoluteUrl(UnivWebFmt.getUrlPreferences(ctx),ctx), ctx));
		lienPreferences.append("\">").append(getContenuDuLien(texteAInterpreter)).append("</a>");
			
		return lienPreferences.toString();
	}
	
	@Override
	public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
		return "";
	}
	
	/**
	 * With a null text both indexes are -1 and the label is empty. With "<a>Prefs</a>" they are 2
	 * and 8, giving "Prefs".
	 */
	private String getContenuDuLien(String texteAInterpreter) {
		
		String texteDuLien = "";
		
		final int indexDebutContenuLien = StringUtils.indexOf(texteAInterpreter, ">");
		final int indexFinContenuLien = StringUtils.lastIndexOf(texteAInterpreter, "<");
		
		if (indexDebutContenuLien < indexFinContenuLien) {
			texteDuLien = StringUtils.substring(texteAInterpreter, indexDebutContenuLien + 1, indexFinContenuLien);
		}
		
		return texteDuLien;
	}
}

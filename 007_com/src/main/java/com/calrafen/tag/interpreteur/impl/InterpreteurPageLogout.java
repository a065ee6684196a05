/*
 * Replaces a tag with an HTML anchor to the logout URL of the current context, labelled with the
 * text the tag encloses. The URL taken from the context goes through getAbsoluteUrl twice before
 * being written into href, and the markers passed in are ignored.
 */
package com.calrafen.tag.interpreteur.impl;

import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.UnivWebFmt;

import org.apache.commons.lang3.StringUtils;

public class InterpreteurPageLogout extends AbstractInterpreteurTag {

	public InterpreteurPageLogout() {
		super();
	}

	@Override
	public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) throws Exception {

		ContexteUniv ctx = ContexteUtil.getContexteUniv();

		final StringBuilder lienDeconnexion = new StringBuilder("<a href=\"");
		lienDeconnexion.append(URLResolver.getAbsoluteUrl(URLResolver.getAbsoluteUrl(UnivWebFmt.getUrlDeconnexion(ctx),ctx), ctx));
		lienDeconnexion.append("\">").append(getContenuDuLien(texteAInterpreter)).append("</a>");

		return lienDeconnexion.toString();
	}

	@Override
	public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) {
		return "";
	}

	/**
	 * Keeps the text after the first '>' up to the last '<'. The result is empty unless that '<'
	 * lies after the '>', and a missing '>' counts as index -1.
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

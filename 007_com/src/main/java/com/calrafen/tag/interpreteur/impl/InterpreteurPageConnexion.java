/*
 * Replaces a tag with an HTML anchor pointing to the absolute login URL of the current context,
 * reusing the text enclosed by the tag as the link label. The opening and closing markers passed
 * in are ignored, and getReferenceTag returns an empty reference.
 */
package com.calrafen.tag.interpreteur.impl;

import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.UnivWebFmt;

import org.apache.commons.lang3.StringUtils;

public class InterpreteurPageConnexion extends AbstractInterpreteurTag {

	public InterpreteurPageConnexion() {
		super();
	}

	@Override
	public String interpreterTag(final String texteAInterpreter, final String baliseOuvrante, final String baliseFermante) throws Exception {

		ContexteUniv ctx = ContexteUtil.getContexteUniv();

		final StringBuilder lienConnexion = new StringBuilder("<a href=\"");
		lienConnexion.append(URLResolver.getAbsoluteUrl(UnivWebFmt.getUrlLogin(ctx, Boolean.TRUE), ctx));
		lienConnexion.append("\">").append(getContenuDuLien(texteAInterpreter)).append("</a>");

		return lienConnexion.toString();
	}

	@Override
	public String getReferenceTag(final String texteAInterpreter, final String baliseOuvrante, final String baliseFermante) {
		return "";
	}

	/**
	 * The label sits between the first '>' and the last '<'. For example, "<x>Login</x>" gives
	 * indexes 2 and 8, so substring(3, 8) is "Login". Without a later '<' the label is empty.
	 */
	private String getContenuDuLien(final String texteAInterpreter) {

		String texteDuLien = "";

		final int indexDebutContenuLien = StringUtils.indexOf(texteAInterpreter, ">");
		final int indexFinContenuLien = StringUtils.lastIndexOf(texteAInterpreter, "<");

		if (indexDebutContenuLien < indexFinContenuLien) {
			texteDuLien = StringUtils.substring(texteAInterpreter, indexDebutContenuLien + 1, indexFinContenuLien);
		}

		return texteDuLien;
	}
}

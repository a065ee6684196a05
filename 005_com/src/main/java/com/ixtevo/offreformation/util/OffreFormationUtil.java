/*
 * Sends the platform's extension, property, message, module and code-label lookups through one
 * fixed extension id, so callers supply only the key, bean id, or table and code.
 */
package com.ixtevo.offreformation.util;

import com.jaldavex.jtf.core.CodeLibelle;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.ModuleHelper;

import java.util.Locale;

public class OffreFormationUtil {
	/**
	 * Every lookup here uses this id, and it is also the prefix of ModuleCDM.ID_BEAN, so changing
	 * it changes both.
	 */
	public final static String	ID_EXTENSION	= "offreformation";

	public static IExtension getExtension() {
		return (ExtensionHelper.getExtensionManager().getExtension(ID_EXTENSION));
	}

	public static String getProperty(String name) {
		return PropertyHelper.getProperty(ID_EXTENSION, name);
	}

	public static String getMessage(String name) {
		return MessageHelper.getMessage(ID_EXTENSION, name);
	}

	public static IModule getModule(String idBean) {
		return ModuleHelper.getModule(ID_EXTENSION, idBean);
	}

	/**
	 * Passes a null locale on to the three-argument form; how null is treated is left to
	 * CodeLibelle.
	 */
	public static String lireLibelle(String nomTable, String code) {
		return lireLibelle(nomTable, null, code);
	}

	public static String lireLibelle(String nomTable, Locale locale, String code) {
		return CodeLibelle.lireLibelle(ID_EXTENSION, nomTable, locale, code);
	}
}

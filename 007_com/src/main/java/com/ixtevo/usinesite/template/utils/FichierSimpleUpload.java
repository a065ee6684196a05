package com.ixtevo.usinesite.template.utils;

import java.io.File;

/**
 * DTO pour manipuler les fichiers uploades sur le BO de l'USI (vignette,
 * image de header)
 *
 */
public class FichierSimpleUpload {
	public String code = "";
	public File fichierUploade = null;
	public String intituleFichier = "";
	public boolean isNouveauFichier = Boolean.FALSE;
	public boolean isSansFichier = Boolean.TRUE;

	@Override
	public String toString() {
		// Shows the file title, which is an empty string until one is set.
		return intituleFichier;
	}
}

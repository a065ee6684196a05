package com.calrafen.tag.extracteur;

/**
 * Shared contract for extracting the inner content of a single tag from a text, delimited by the
 * given opening and closing markers.
 */
public interface ExtracteurTag {

	/**
	 * Extrait le contenu de la premiere balise rencontree, en partant de la fin de la chaine de caracteres passee en parametre
	 * 
	 * @param texteAInterpreter
	 *            Chaine de caracteres dans laquelle rechercher la balise (contenu de la premiere balise a extraire)
	 * @param baliseOuvrante
	 *            Debut de la balise
	 * @param baliseFermante
	 *            Fin de la balise
	 * @return Contenu de la premiere balise rencontree (et null si pas trouve)
	 */
	public String getContenuTagPresentDansTexte(String texteAInterpreter, String baliseOuvrante, String baliseFermante);
}

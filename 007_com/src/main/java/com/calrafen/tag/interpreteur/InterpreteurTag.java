package com.calrafen.tag.interpreteur;

import java.util.List;

/**
 * An interpreter turns one tag occurrence into the markup that replaces it, given the markers that
 * delimit the tag.
 */
public interface InterpreteurTag {

	/**
	 * Méthode appelée pour interpréter chaque balise qui nécessite une interprétation propre
	 * 
	 * @param texteAInterpreter
	 *            Chaine de caractères à intérpreter
	 * @param baliseOuvrante
	 *            Début de la balise
	 * @param baliseFermante
	 *            Fin de la balise
	 * @return Chaine de caractère correspondant à l'interprétation de la balise
	 * @throws Exception Exception
	 */
	public String interpreterTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante) throws Exception;
	
	/**
	 * Retourne la référence de la balise à interpréter
	 * 
	 * @param texteAInterpreter
	 *          Chaine de caractères contenant la balise à interpréter
	 * @param baliseOuvrante
	 *            Début de la balise
	 * @param baliseFermante
	 *            Fin de la balise
	 * @return String avec la référence de la balise
	 */
	public String getReferenceTag(String texteAInterpreter, String baliseOuvrante, String baliseFermante);

	/**
	 * The concrete interpreters shown do not define this method, so their superclass supplies it.
	 */
	public List<String> getTypesInterpreteur();

}

package com.jaldavex.jtf.textsearch.sitesdistants;

/**
 * Interface pour valeurs des indexations de sites distants
 *
 */

public interface EtatsSitesIndexation {

	/**
	 * QueueSiteAIndexer compares states with ==, so callers must pass these constants, not equal
	 * strings.
	 */
	static final String ETAT_ATTENTE = "en attente";
	static final String ETAT_INDEXATION_EN_COURS = "indexation en cours";
	static final String ETAT_TERMINE = "terminée";
	static final String ETAT_NON_LANCEE = "non exécutée";

}

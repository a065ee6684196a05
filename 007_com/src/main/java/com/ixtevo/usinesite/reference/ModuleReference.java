package com.ixtevo.usinesite.reference;

import com.calrafen.extension.module.IModule;

import java.util.Collection;
import java.util.Map;

/**
 * Conseil API , définit le contrat permettant d'interagir
 * avec les modules et leurs backups
 *
 */
public interface ModuleReference {


	/**
	 * initialise les données des modules
	 */
	void init();

	/**
	 * retourne la liste de tous les modules accessibles à l'administrateur technique via le bo
	 *
	 * @return Collection<IModule>
	 */
	Collection<IModule> getModules();

	/**
	 * retourne la liste de tous les modules sous forme de Map&lt;String,Collection&lt;String&gt;&gt;
	 * dont la clé correspond au "search_string" caractéristique d'un type de module
	 * et la valeur la liste des id de tous les modules de ce type
	 *
	 * @return Map<String,Collection<String>>
	 */
	Map<String, Collection<String>> getModulesBySearchStringForCode();

	/**
	 * retourne la liste de tous les modules sous forme de Map&lt;String,Collection&lt;String&gt;
	 * dont la clé correspond au "search_string" caractéristique d'un type de module, et la valeur la liste des
	 * id de tous les modules de ce type. Les valeurs passées par getModulesBySearchStringForCode
	 * doivent au préalable être transformées
	 *
	 * @return Map<String,Collection<String>>
	 */
	Map<String, Collection<String>> getModulesBySearchStringForId();

}

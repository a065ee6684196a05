package com.drarinor.portail.om.user;

import com.drarinor.objetspartages.om.InfosPreferences;

import java.util.List;

import org.apache.pluto.om.common.PreferenceSet;

/**
 * Un objet de ce genre permet de sauvegarder ou de récupérer une ou plusieurs préférences auprès de la source des données
 * (système d'information).
 */
public interface UserPreference {
	/**
	 * Sauvegarde les préférences.
	 * 
	 * @param prefSet
	 *            L'ensemble des préférences.
	 * @param codeService
	 *            Le service.
	 */
	void store(PreferenceSet prefSet, String codeService);

	/**
	 * Retourne la liste des préférences liée à un service.
	 * 
	 * @param codeService
	 *            Le service.
	 * @return La liste des préférences liée à un service.
	 */
	List<InfosPreferences> getUserPreferencesFromService(String codeService);

}

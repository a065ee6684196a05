package com.drarinor.portail.om.user.impl;

import com.jaldavex.jtf.webutils.ContextePage;
import com.drarinor.objetspartages.om.InfosPreferences;
import com.drarinor.objetspartages.om.Preferences;
import com.drarinor.portail.om.user.UserPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.pluto.om.common.Preference;
import org.apache.pluto.om.common.PreferenceSet;
import org.apache.pluto.portalImpl.om.common.impl.PreferenceSetImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Représente un accès générique à une préférence.
 */
public class UserPreferenceImpl implements UserPreference {

	private static Logger LOG = LoggerFactory.getLogger(UserPreferenceImpl.class);

	/**
	 * Maps a service code to its cached preferences. It is supplied by the caller and rewritten in
	 * place by store.
	 */
	private Map<String, List<InfosPreferences>> tableInfosPreferences = null;

	private String userCode = null;

	/**
	 * Met à jour les préférences en base.
	 * 
	 * @param infosPreferences
	 *            La préférence à mettre à jour.
	 */
	private void mettreAJourPreference(final InfosPreferences infosPreferences) {
		// Each database operation uses its own context, which is released in finally whatever the
		// outcome.
		final ContextePage ctx = new ContextePage("");
		final Preferences pref = new Preferences();
		pref.init();
		pref.setCtx(ctx);

		try {
			// The update is written only if a row already exists for this user, service and name.
			// Otherwise nothing is saved. Failures are logged at debug level and swallowed.
			pref.selectUserPreferences(userCode, infosPreferences.getService(), infosPreferences.getNom());
			if (pref.nextItem()) {
				pref.setValeur(infosPreferences.getValeursAsString());
				pref.update();
			}
		} catch (Exception ex) {
			LOG.debug("Mise à jour de la préférence impossible: '" + pref.getNom() + "'.");
		} finally {
			ctx.release();
		}
	}

	/**
	 * Inserts a new string-typed row for this user. Returns null, after logging, when the insert
	 * fails.
	 */
	private Preferences ajouterPreference(final String service, final String nom, final Iterator<String> values) {
		final ContextePage ctx = new ContextePage("");
		Preferences pref = new Preferences();
		pref.init();
		pref.setCtx(ctx);
		pref.setNom(nom);
		pref.setType("S"); // Type String.
		pref.setService(service);
		pref.setValues(values);
		pref.setCodeUtilisateur(userCode);
		try {
			pref.add();
		} catch (Exception ex) {
			LOG.error("Impossible d'enregistrer une préférence utilisateur pour l'utilisateur: '" + userCode + "'.");
			pref = null;
		} finally {
			ctx.release();
		}
		return pref;
	}

	/**
	 * Recherche dans la liste des préférences utilisateur, une préférence avec le nom et le service fourni en paramètre.
	 * 
	 * @param codeService
	 *            Le code du service.
	 * @param name
	 *            Le nom de la préférence.
	 * @return La préférence trouvée, ou null.
	 */
	private InfosPreferences getInfoPreference(final String codeService, final String name) {
		// A null name or service returns null without consulting the cache.
		if (name == null || codeService == null) {
			return null;
		}

		final Iterator<InfosPreferences> it = getUserPreferencesFromService(codeService).iterator();
		InfosPreferences infoPref = null;

		// Stops at the first preference whose name matches.
		while (infoPref == null && it.hasNext()) {
			final InfosPreferences ip = it.next();
			if (name.equals(ip.getNom())) {
				infoPref = ip;
			}
		}
		return infoPref;
	}

	/**
	 * Constructeur.
	 * 
	 * @param tableInfosPref
	 *            La table en mémoire sur laquelle travaille le système de gestion des préférences.
	 * @param userCode
	 *            Le code de l'utilisateur.
	 */
	public UserPreferenceImpl(final Map<String, List<InfosPreferences>> tableInfosPref, final String userCode) {
		this.tableInfosPreferences = tableInfosPref;
		this.userCode = userCode;
	}

	/**
	 * Stocke les préférences en mémoire et en base de données.
	 * 
	 * @param prefSet
	 *            La liste des préférences.
	 * @param codeService
	 *            Le code du service.
	 */
	@Override
	public synchronized void store(final PreferenceSet prefSet, final String codeService) {
		// Known preferences in prefSet are updated and unknown ones inserted. Cached preferences
		// that are absent from prefSet are then deleted from the database. Synchronized so
		// concurrent stores on one instance do not interleave.
		ContextePage ctx = null;
		try {
			ctx = new ContextePage("");

			// On récupère la liste des préférences coté BD.
			final List<InfosPreferences> listePrefOrig = getUserPreferencesFromService(codeService);
			// On note la liste des nouvelles préférences.
			final List<InfosPreferences> newListePref = new ArrayList<InfosPreferences>();

			Preference pref = null;
			InfosPreferences infoPref = null;

			final Iterator<Preference> it = prefSet.iterator();
			while (it.hasNext()) {
				pref = it.next();

				if (pref != null) {
					infoPref = getInfoPreference(codeService, pref.getName());
					if (infoPref != null) {
						// Mise à jour d'une préférence.
						infoPref.setValeur(pref.getValues());
						// When the service is cached, listePrefOrig is the map's own list, so
						// removing entries from it changes the cache until it is replaced below.
						mettreAJourPreference(infoPref);
						// mettreAJourPreference a mis à jour la préférence en base. On ne doit pas la supprimer.
						listePrefOrig.remove(infoPref);
					} else {
						// Ajout d'une nouvelle préférence.
						final Preferences ajout = ajouterPreference(codeService, pref.getName(), pref.getValues());
						if (ajout == null) {
							continue;
						}
						infoPref = new InfosPreferences(ajout);
					}
					newListePref.add(infoPref);
				}
			}

			// On remplace l'ancienne liste de préférences gardée en mémoire par la nouvelle.
			tableInfosPreferences.remove(codeService);
			// After this, the cache holds only the preferences of prefSet, in its iteration order.
			tableInfosPreferences.put(codeService, newListePref);

			// On supprime maintenant les préférences qui ne sont plus utilisées depuis la BD.
			final Iterator<InfosPreferences> itOrig = listePrefOrig.iterator();
			InfosPreferences infosPref = null;
			final Preferences pref1 = new Preferences();
			pref1.setCtx(ctx);
			// What is left in listePrefOrig was not in prefSet. A failed deletion is logged and
			// the loop moves on to the next one.
			while (itOrig.hasNext()) {
				infosPref = itOrig.next();

				try {
					pref1.selectUserPreferences(userCode, infosPref.getService(), infosPref.getNom());
					if (pref1.nextItem()) {
						pref1.delete();
					}

				} catch (Exception ex) {
					final String messageErreur = "Exception lors de la suppression de la préférence '" + infosPref.getNom()
							+ "' de l'utilisateur '" + userCode + "'.";
					LOG.error(messageErreur);
				}
			}
		} finally {
			ctx.release();
		}
	}

	/**
	 * Retourne l'ensemble des préférences associées au service demandé.
	 * 
	 * @param codeService
	 *            Le service associé à ces préférences.
	 * @return L'ensemble des préférences du service.
	 */
	public PreferenceSet getPreferenceSet(final String codeService) {
		// Builds a new set on every call from the cached list.
		final PreferenceSetImpl prefSet = new PreferenceSetImpl();
		final List<InfosPreferences> listeInfosPreferences = getUserPreferencesFromService(codeService);

		for (final InfosPreferences infosPreferences : listeInfosPreferences) {
			prefSet.add(infosPreferences);
		}
		return prefSet;
	}

	/**
	 * Retourne la liste des préférences liée à un service.
	 * 
	 * @param service
	 *            Le service.
	 * @return La liste des préférences liée à un service.
	 */
	@Override
	public List<InfosPreferences> getUserPreferencesFromService(final String service) {

		// An unknown service gets a new empty list that is not put in the map, so additions to it
		// are not kept.
		if (tableInfosPreferences.containsKey(service)) {
			return tableInfosPreferences.get(service);
		}
		return new ArrayList<InfosPreferences>();
	}
}

/*
 * Stores portlet preferences through the UserPreference that a SessionUtilisateur gives once its
 * infos hold a CODE, then reads them back by service. Storing replaces the service's set: names in
 * the new set are added or updated, names left out are deleted, and other services are untouched.
 * Reads go through a new session so the values come from the table.
 */
package com.drarinor.portail.om.user.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pluto.portalImpl.om.common.impl.PreferenceSetImpl;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.drarinor.objetspartages.om.InfosPreferences;
import com.drarinor.portail.om.user.UserPreference;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * The preferences of a connected user for a service (table PREFERENCES), as the session gives
 * them: stored preferences are added, updated and, when left out, deleted.
 */
class UserPreferenceImplTest {

    /**
     * Each call makes a new mock session, so nothing is shared in memory between a store and the
     * next read.
     */
    private static UserPreference preferencesDe(final String code) {
        final SessionUtilisateur session = SessionUtilisateur.getSessionUtilisateur(new MockHttpSession());
        session.getInfos().put("CODE", code);
        return session.getUserPreferences();
    }

    /**
     * The TreeMap keeps names sorted, so toString has a fixed order, e.g. {couleur=[rouge, vert],
     * taille=[2]}.
     */
    private static Map<String, List<String>> lire(final String code, final String service) {
        final Map<String, List<String>> res = new TreeMap<>();
        for (InfosPreferences pref : preferencesDe(code).getUserPreferencesFromService(service)) {
            res.put(pref.getNom(), pref.getValeursAsList());
        }
        return res;
    }

    @Test
    void enregistrerModifierSupprimer() {
        final String code = "user" + System.nanoTime();
        // A session whose infos have no CODE gives no preferences object.
        assertNull(SessionUtilisateur.getSessionUtilisateur(new MockHttpSession()).getUserPreferences());

        PreferenceSetImpl prefs = new PreferenceSetImpl();
        prefs.add("couleur", Arrays.asList("rouge", "vert"));
        prefs.add("taille", Arrays.asList("2"));
        preferencesDe(code).store(prefs, "meteo");
        assertEquals("{couleur=[rouge, vert], taille=[2]}", lire(code, "meteo").toString());

        final UserPreference userPreference = preferencesDe(code);
        prefs = new PreferenceSetImpl();
        prefs.add("couleur", Arrays.asList("bleu"));
        // taille is left out of the new set, so it is deleted, and couleur becomes [bleu].
        userPreference.store(prefs, "meteo");
        // The object that stored sees the new value at once, as does a fresh session.
        assertEquals("[bleu]", userPreference.getUserPreferencesFromService("meteo").get(0).getValeursAsList().toString());
        assertEquals("{couleur=[bleu]}", lire(code, "meteo").toString());
        // Another service of the same user has no preferences.
        assertEquals("{}", lire(code, "agenda").toString());

        // Storing an empty set deletes all of the service's preferences.
        preferencesDe(code).store(new PreferenceSetImpl(), "meteo");
        assertEquals("{}", lire(code, "meteo").toString());
    }
}

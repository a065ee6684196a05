package com.jaldavex.jtf.session;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import com.drarinor.objetspartages.om.Preferences;
import com.drarinor.portail.om.user.UserPreference;
import com.drarinor.portail.om.user.impl.UserPreferenceImpl;

/**
 * What the application keeps of a user's HTTP session (attribute "session"): the infos of the
 * connected user (CODE, KSESSION, AUTORISATIONS, ...) and the sub-session that holds the running
 * procedures.
 */
public class SessionUtilisateur {

    public static final String ATTRIBUT_SESSION = "session";

    private final Hashtable<String, Object> infos = new Hashtable<>();

    private final SousSession sousSession = new SousSession(this);

    private UserPreference userPreferences;

    /**
     * The session's SessionUtilisateur, created on first use.
     */
    public static synchronized SessionUtilisateur getSessionUtilisateur(final HttpSession session) {
        SessionUtilisateur sessionUtilisateur = (SessionUtilisateur) session.getAttribute(ATTRIBUT_SESSION);
        if (sessionUtilisateur == null) {
            sessionUtilisateur = new SessionUtilisateur();
            sessionUtilisateur.getInfos().put("KSESSION", session.getId());
            session.setAttribute(ATTRIBUT_SESSION, sessionUtilisateur);
        }
        return sessionUtilisateur;
    }

    public Hashtable<String, Object> getInfos() {
        return infos;
    }

    public SousSession getSousSession() {
        return sousSession;
    }

    /**
     * The preferences of the connected user (infos CODE), read on first use; null for an anonymous
     * session.
     */
    public synchronized UserPreference getUserPreferences() {
        final String code = (String) infos.get("CODE");
        if (userPreferences == null && code != null) {
            try {
                userPreferences = new UserPreferenceImpl(Preferences.getPreferencesParService(code), code);
            } catch (Exception e) {
                throw new IllegalStateException("Préférences de l'utilisateur " + code + " illisibles", e);
            }
        }
        return userPreferences;
    }
}

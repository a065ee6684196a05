package com.jaldavex.jtf.session;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * What the application keeps of a user's HTTP session (attribute "session"): the infos of the
 * connected user (CODE, KSESSION, AUTORISATIONS, ...) and the sub-session that holds the running
 * procedures.
 */
public class SessionUtilisateur {

    public static final String ATTRIBUT_SESSION = "session";

    private final Hashtable<String, Object> infos = new Hashtable<>();

    private final SousSession sousSession = new SousSession(this);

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
}

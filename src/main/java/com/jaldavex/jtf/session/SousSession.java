/*
 * Holds a session's running procedures in a concurrent map keyed by each procedure's idBean(),
 * with a link back to the SessionUtilisateur, which creates one SousSession per instance.
 */
package com.jaldavex.jtf.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.jaldavex.jtf.core.ProcedureBean;

/**
 * The running procedures of a user's session, by their id (BEANPU).
 */
public class SousSession {

    private final SessionUtilisateur sessionUtilisateur;

    private final Map<String, ProcedureBean> procedures = new ConcurrentHashMap<>();

    public SousSession(final SessionUtilisateur sessionUtilisateur) {
        this.sessionUtilisateur = sessionUtilisateur;
    }

    public void ajouterProcedureBean(final ProcedureBean procedure) {
        // A second procedure with the same idBean() replaces the first.
        procedures.put(procedure.idBean(), procedure);
    }

    public void retirerProcedureBean(final String idBean) {
        procedures.remove(idBean);
    }

    public ProcedureBean getProcedureBean(final String idBean) {
        // A null id returns null before the lookup, since ConcurrentHashMap throws
        // NullPointerException on a null key.
        return idBean == null ? null : procedures.get(idBean);
    }

    public SessionUtilisateur getSessionUtilisateur() {
        return sessionUtilisateur;
    }
}

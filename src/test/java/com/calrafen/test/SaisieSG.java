package com.calrafen.test;

import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.filter.ContexteFilter;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * A browser session on the processus controller SG: the requests of one session, posted as a form
 * would post them through the request context filter, optionally as the administrator.
 */
public class SaisieSG {

    private final MockHttpSession session = new MockHttpSession();

    private MockHttpServletResponse reponse;

    /** Logs the administrator in this session, as the log-in processus does. */
    public SaisieSG connecterAdministrateur() throws Exception {
        return connecter("admin");
    }

    /** Logs this user in this session, as the log-in processus does. */
    public SaisieSG connecter(final String code) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS",
                    new AutorisationBean(ctx, Utilisateur.getUtilisateur(code)));
        }
        SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("CODE", code);
        return this;
    }

    /** Ends the context of the test thread (the one its own reads and writes use). */
    public static void terminer() {
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * One request to SG with these fields (name, value, name, value...).
     *
     * @return the InfoBean of its procedure
     */
    public InfoBean envoyer(final String... champs) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        requete.setSession(session);
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        reponse = new MockHttpServletResponse();
        // the request has a context of its own, as on a thread of the server; the test keeps its own
        final ContexteUniv contexteDuTest = ContexteUtil.getContexteUniv();
        try {
            new MockFilterChain(new SG(), new ContexteFilter()).doFilter(requete, reponse);
        } finally {
            ContexteUtil.setContexteUniv(contexteDuTest);
        }
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    public MockHttpServletResponse getReponse() {
        return reponse;
    }
}

package com.jaldavex.jtf.identification;

import com.drarinor.objetspartages.om.Utilisateur;
import com.jaldavex.jtf.database.OMContext;

/**
 * L'identification des utilisateurs du site : un identifiant et un mot de passe sont vérifiés par
 * la source d'authentification ({@link SourceAuthDefautKbd}) et donnent l'utilisateur.
 */
public final class GestionnaireIdentification {

    private static final GestionnaireIdentification INSTANCE = new GestionnaireIdentification();

    private final SourceAuthDefautKbd sourceAuth = new SourceAuthDefautKbd();

    private GestionnaireIdentification() {
    }

    public static GestionnaireIdentification getInstance() {
        return INSTANCE;
    }

    /**
     * @param login le code de l'utilisateur
     * @param password son mot de passe
     * @param ctx le contexte d'accès aux données
     * @return l'utilisateur du site si la source d'authentification accepte ce mot de passe, null
     * sinon
     */
    public Utilisateur estUtilisateurCalrafen(final String login, final String password, final OMContext ctx) throws Exception {
        if (!sourceAuth.connecte(login, password, ctx)) {
            return null;
        }
        final Utilisateur utilisateur = new Utilisateur();
        utilisateur.setCtx(ctx);
        utilisateur.init();
        return utilisateur.selectParCode(login) > 0 && utilisateur.nextItem() ? utilisateur : null;
    }
}

package com.drarinor.utils;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.objetspartages.om.Groupeutilisateur;
import com.drarinor.objetspartages.om.SSOBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * Lecture, pour une autre application, de l'utilisateur d'une session du site.
 */
public final class RequeteConnecteur {

    /**
     * @param ksession l'identifiant d'une session connectée (voir {@link ServicesUtil})
     * @return l'utilisateur de la session ; un code vide si elle n'a plus d'utilisateur
     * @throws IOException si la session est inconnue ou expirée
     */
    public static SSOBean lireBeanSSO(final String ksession) throws Exception {
        final HttpSession session = ServicesUtil.SESSIONS.get(StringUtils.defaultString(ksession));
        if (session == null) {
            throw new IOException("Session inconnue : " + ksession);
        }
        final String code;
        try {
            code = (String) SessionUtilisateur.getSessionUtilisateur(session).getInfos().get("CODE");
        } catch (IllegalStateException e) {
            ServicesUtil.SESSIONS.remove(ksession);
            throw new IOException("Session expirée : " + ksession, e);
        }
        final SSOBean ssoBean = new SSOBean();
        final Utilisateur utilisateur = Utilisateur.getUtilisateur(code);
        if (utilisateur != null) {
            ssoBean.setCodeCalrafen(utilisateur.getCode());
            ssoBean.setCodeGestion(StringUtils.defaultString(utilisateur.getCodeLdap()));
            ssoBean.setNom(StringUtils.defaultString(utilisateur.getNom()));
            ssoBean.setPrenom(StringUtils.defaultString(utilisateur.getPrenom()));
            ssoBean.setEmail(StringUtils.defaultString(utilisateur.getAdresseMail()));
            ssoBean.setProfil(StringUtils.defaultString(utilisateur.getProfilDsi()));
            ssoBean.setGroupes(String.join(";", Groupeutilisateur.getVecteurGroupes(code)));
        }
        return ssoBean;
    }
}

package com.jaldavex.jtf.identification;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.module.plugin.session.IPluginSession;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * Le processus IDENTIFICATION : connexion et déconnexion des utilisateurs.
 * <ul>
 * <li>CONNECTER montre l'écran de connexion (LOGIN, PASSWORD) ;</li>
 * <li>VALIDER vérifie LOGIN et PASSWORD ({@link GestionnaireIdentification}) : accepté, la session
 * reçoit le code de l'utilisateur (CODE) et ses autorisations (AUTORISATIONS), les plugins de
 * session y ajoutent leurs données, et la procédure se termine ; refusé, l'écran de connexion revient
 * avec l'erreur. Avec KUSER_CONNECTOR=1 (connexion d'un programme), un refus répond aussi 403 ;</li>
 * <li>CREER_COOKIE, appelé depuis cette machine seulement, connecte la session à l'utilisateur du
 * réglage identification.cookie.utilisateur : un traitement de l'application obtient ainsi un cookie
 * de session ;</li>
 * <li>DECONNECTER ferme la session.</li>
 * </ul>
 */
public class TraitementIdentification extends ProcessusBean {

    public static final String ECRAN_CONNECTER = "CONNECTER";

    /** Le réglage du code de l'utilisateur connecté par CREER_COOKIE. */
    public static final String PROP_UTILISATEUR_COOKIE = "identification.cookie.utilisateur";

    public TraitementIdentification(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public boolean traiterAction() throws Exception {
        action = infoBean.getActionUtilisateur();
        ecranLogique = null;
        try {
            if ("VALIDER".equals(action)) {
                traiterVALIDER();
            } else if ("CREER_COOKIE".equals(action)) {
                traiterCREER_COOKIE();
            } else if ("DECONNECTER".equals(action)) {
                traiterDECONNECTER();
            } else {
                preparerCONNECTER();
            }
        } finally {
            // le mot de passe ne reste pas dans la procédure
            infoBean.remove("PASSWORD");
        }
        infoBean.setEcranLogique(ecranLogique);
        return etat == 2;
    }

    private void preparerCONNECTER() {
        ecranLogique = ECRAN_CONNECTER;
        infoBean.set("LOGIN", StringUtils.defaultString(infoBean.getString("LOGIN")));
    }

    private void traiterVALIDER() throws Exception {
        final String login = StringUtils.trim(infoBean.getString("LOGIN"));
        Utilisateur utilisateur = null;
        if (StringUtils.isEmpty(login)) {
            infoBean.addMessageErreur(MessageHelper.getCoreMessage("ST_DSI_LOGIN_OBLIGATOIRE"));
        } else {
            utilisateur = GestionnaireIdentification.getInstance().estUtilisateurCalrafen(login,
                    StringUtils.defaultString(infoBean.getString("PASSWORD")), this);
            if (utilisateur == null) {
                infoBean.addMessageErreur(MessageHelper.getCoreMessage("ST_DSI_CONNEXION_REFUSEE"));
            }
        }
        if (utilisateur == null) {
            if ("1".equals(infoBean.getString("KUSER_CONNECTOR"))) {
                refuser();
            }
            preparerCONNECTER();
        } else {
            connecter(utilisateur);
        }
    }

    private void traiterCREER_COOKIE() throws Exception {
        final HttpServletRequest requete = ContexteUtil.getContexteUniv().getRequeteHTTP();
        Utilisateur utilisateur = null;
        if (requete != null && estRequeteLocale(requete)) {
            utilisateur = new Utilisateur();
            utilisateur.setCtx(this);
            utilisateur.init();
            if (utilisateur.selectParCode(PropertyHelper.getCoreProperty(PROP_UTILISATEUR_COOKIE)) == 0 || !utilisateur.nextItem()) {
                utilisateur = null;
            }
        }
        if (utilisateur == null) {
            infoBean.addMessageErreur(MessageHelper.getCoreMessage("ST_DSI_CONNEXION_REFUSEE"));
            refuser();
            preparerCONNECTER();
        } else {
            connecter(utilisateur);
        }
    }

    private void traiterDECONNECTER() {
        ContexteUtil.getContexteUniv().setCode("");
        final HttpSession session = infoBean.getSessionHttp();
        if (session != null) {
            try {
                session.invalidate();
            } catch (IllegalStateException e) {
                // session déjà fermée
            }
        }
        etat = 2;
    }

    /**
     * Ouvre la session de l'utilisateur et termine le processus.
     */
    private void connecter(final Utilisateur utilisateur) throws Exception {
        final HttpServletRequest requete = ContexteUtil.getContexteUniv().getRequeteHTTP();
        final SessionUtilisateur sessionUtilisateur = getGp().getSessionUtilisateur();
        if (requete != null && requete.getSession(false) != null) {
            // la session connectée reçoit un nouvel identifiant, que KSESSION suit
            sessionUtilisateur.getInfos().put("KSESSION", requete.changeSessionId());
        }
        sessionUtilisateur.getInfos().put("CODE", utilisateur.getCode());
        sessionUtilisateur.getInfos().put("AUTORISATIONS", new AutorisationBean(this, utilisateur));
        ContexteUtil.getContexteUniv().setCode(utilisateur.getCode());
        for (IPluginSession plugin : ApplicationContextManager.getAllBeansOfType(IPluginSession.class).values()) {
            plugin.setDonneesSession(infoBean.getSessionHttp());
        }
        infoBean.remove("LOGIN");
        etat = 2;
    }

    private static void refuser() {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        if (ctx.getReponseHTTP() != null) {
            ctx.getReponseHTTP().setStatus(HttpServletResponse.SC_FORBIDDEN);
        }
    }

    /**
     * @return vrai si la requête vient de cette machine
     */
    private static boolean estRequeteLocale(final HttpServletRequest requete) {
        try {
            return InetAddress.getByName(requete.getRemoteAddr()).isLoopbackAddress()
                    || requete.getRemoteAddr().equals(requete.getLocalAddr());
        } catch (UnknownHostException e) {
            return false;
        }
    }
}

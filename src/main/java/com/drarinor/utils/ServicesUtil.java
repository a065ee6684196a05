package com.drarinor.utils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.module.plugin.session.DefaultPluginSession;

/**
 * Les services d'authentification unique rendus aux autres applications. Un ticket est l'identifiant
 * (KSESSION) d'une session ouverte par une connexion au site : le plugin de session
 * {@link SessionsSSO} note chaque session à sa connexion.
 */
public final class ServicesUtil {

    /** Les hôtes (séparés par des virgules) autorisés à appeler les services, outre celui du site. */
    public static final String PROP_HOTES = "sso.hotes";

    /** Les sessions connectées, par KSESSION. */
    static final Map<String, HttpSession> SESSIONS = new ConcurrentHashMap<>();

    /**
     * @return vrai si l'URL est celle d'un hôte autorisé (le site ou un hôte du réglage sso.hotes)
     */
    public static boolean validerUrl(final String url) {
        try {
            final String hote = new URI(url).getHost();
            final String[] hotes = StringUtils.split(StringUtils.defaultString(PropertyHelper.getCoreProperty(PROP_HOTES)), ", ");
            return hote != null && (hote.equalsIgnoreCase(new URI(PropertyHelper.getCoreProperty(URLResolver.PROP_URL_SITE)).getHost())
                    || Arrays.stream(hotes).anyMatch(hote::equalsIgnoreCase));
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * @return la KSESSION de la session désignée par le ticket
     * @throws IOException si le ticket ne désigne aucune session connectée
     */
    public static String validerTicket(final String kticket) throws IOException {
        if (StringUtils.isEmpty(kticket) || !SESSIONS.containsKey(kticket)) {
            throw new IOException("Ticket invalide : " + kticket);
        }
        return kticket;
    }

    /**
     * Le plugin de session qui note les sessions connectées pour les services d'authentification
     * unique.
     */
    public static class SessionsSSO extends DefaultPluginSession {

        /**
         * Note la session, jusqu'à sa fermeture.
         */
        @Override
        public void setDonneesSession(final HttpSession session) {
            final String ksession = session.getId();
            // the listener of an earlier note, replaced here, removes its entry before this one is put
            session.setAttribute(SessionsSSO.class.getName(), new HttpSessionBindingListener() {

                @Override
                public void valueBound(final HttpSessionBindingEvent event) {
                }

                @Override
                public void valueUnbound(final HttpSessionBindingEvent event) {
                    SESSIONS.remove(ksession);
                }
            });
            SESSIONS.put(ksession, session);
        }
    }
}

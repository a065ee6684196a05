package com.calrafen.core.cluster;

import java.io.Serializable;

import com.jaldavex.jtf.core.ApplicationContextManager;

import fr.ixtevo.cluster.api.Cluster;
import fr.ixtevo.cluster.api.MessageHandler;

/**
 * Envoi de messages aux services inscrits sur le cluster (bean "cluster" du contexte core).
 */
public final class ClusterHelper {

    private static final String ID_BEAN_CLUSTER = "cluster";

    /**
     * Demande à chaque service de la classe de handler, sur toutes les machines du cluster, de se
     * rafraîchir : le message leur est remis par {@link MessageHandler#handleMessage}.
     */
    public static void refresh(final MessageHandler<? extends Serializable> handler, final Serializable message) {
        final Cluster cluster = (Cluster) ApplicationContextManager.getCoreContextBean(ID_BEAN_CLUSTER);
        cluster.sendMessage(handler.getClass(), message);
    }
}

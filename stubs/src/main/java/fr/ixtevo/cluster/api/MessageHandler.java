/*
 * Stand-in for an outside cluster library that no registry serves (see README, "Stubs").
 */
package fr.ixtevo.cluster.api;

import java.io.Serializable;

/**
 * Receives the messages sent through a {@link Cluster} to the services registered on it.
 */
public interface MessageHandler<T extends Serializable> {

    void handleMessage(T message);
}

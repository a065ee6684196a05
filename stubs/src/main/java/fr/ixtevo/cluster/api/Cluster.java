/*
 * Stand-in for an outside cluster library that no registry serves (see README, "Stubs").
 * One machine only: a message sent is delivered to the handlers registered on this machine.
 */
package fr.ixtevo.cluster.api;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cluster {

    private final List<MessageHandler<Serializable>> services = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public void registerService(final MessageHandler<? extends Serializable> service) {
        if (!services.contains(service)) {
            services.add((MessageHandler<Serializable>) service);
        }
    }

    /**
     * Delivers the message to the registered services of the given class, or to every registered
     * service when the class is null.
     */
    public void sendMessage(final Class<?> serviceClass, final Serializable message) {
        for (MessageHandler<Serializable> service : services) {
            if (serviceClass == null || serviceClass.isInstance(service)) {
                service.handleMessage(message);
            }
        }
    }
}

/*
 * Registers a java.util.Observer lambda on the ReferentielManager singleton, calls refresh and
 * removes the observer. The test then checks that exactly one notification came, that its argument
 * is the very map getObjets returns, and that the map holds key 0010.
 */
package com.drarinor.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.junit.jupiter.api.Test;

import com.calrafen.cms.objetspartages.ReferentielManager;

/**
 * The fiche types declared in the extensions' contexts: reloading them notifies the observers.
 */
class ReferentielObjetsTest {

    @Test
    void rechargementNotifieLesObservateurs() {
        final List<Object> notifications = new ArrayList<>();
        // The lambda records the argument of each notification, so the count shows how many
        // notifications refresh sent.
        final Observer cache = (referentiel, objets) -> notifications.add(objets);
        final ReferentielManager manager = ReferentielManager.getInstance();
        manager.addObserver(cache);
        try {
            manager.refresh();
        } finally {
            // Removing the observer in finally keeps this lambda off the shared singleton even
            // when refresh throws.
            manager.deleteObserver(cache);
        }
        assertEquals(1, notifications.size());
        assertSame(manager.getObjets(), notifications.get(0));
        assertTrue(manager.getObjets().containsKey("0010"));
    }

}

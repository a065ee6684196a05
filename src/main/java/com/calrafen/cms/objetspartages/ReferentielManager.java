package com.calrafen.cms.objetspartages;

import java.util.Collections;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Le référentiel des types d'objets partagés : les beans {@link Objetpartage} de tous les contextes
 * Spring, rangés par code objet. Bean du contexte core ; les caches de fiches s'y inscrivent comme
 * observateurs et sont prévenus à chaque rechargement du référentiel.
 */
public class ReferentielManager extends Observable {

    public static final String ID_BEAN = "referentielManager";

    private Map<String, Objetpartage> objets;

    /**
     * @return le bean du contexte core
     */
    public static ReferentielManager getInstance() {
        return ApplicationContextManager.getCoreContextBean(ID_BEAN, ReferentielManager.class);
    }

    /**
     * @return les types d'objets par code objet, lus dans les contextes au premier appel
     */
    public synchronized Map<String, Objetpartage> getObjets() {
        if (objets == null) {
            objets = charger();
        }
        return objets;
    }

    /**
     * Relit les types d'objets des contextes et prévient les observateurs.
     */
    public void refresh() {
        final Map<String, Objetpartage> charges = charger();
        synchronized (this) {
            objets = charges;
        }
        setChanged();
        notifyObservers(charges);
    }

    private static Map<String, Objetpartage> charger() {
        final Map<String, Objetpartage> charges = new TreeMap<>();
        for (Objetpartage objet : ApplicationContextManager.getAllBeansOfType(Objetpartage.class).values()) {
            charges.put(objet.getCodeObjet(), objet);
        }
        return Collections.unmodifiableMap(charges);
    }
}

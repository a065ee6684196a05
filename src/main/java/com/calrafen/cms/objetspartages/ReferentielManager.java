package com.calrafen.cms.objetspartages;

import java.util.Collections;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import com.calrafen.extension.ExtensionManager;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Le référentiel des types d'objets partagés : les beans {@link Objetpartage} de tous les contextes
 * Spring, rangés par code objet. Bean du contexte core ; les caches de fiches s'y inscrivent comme
 * observateurs et sont prévenus à chaque rechargement du référentiel, qui suit chaque (re)chargement
 * des extensions.
 */
public class ReferentielManager extends Observable implements Observer {

    public static final String ID_BEAN = "referentielManager";

    private Map<String, Objetpartage> objets;

    private ExtensionManager extensionManager;

    /**
     * S'inscrit auprès du gestionnaire d'extensions, qui prévient ses observateurs après chaque
     * (re)chargement des extensions.
     */
    public void init() {
        extensionManager.addObserver(this);
    }

    /**
     * Les extensions ont été (re)chargées : le référentiel est relu.
     */
    @Override
    public void update(final Observable observable, final Object arg) {
        refresh();
    }

    public void setExtensionManager(final ExtensionManager extensionManager) {
        this.extensionManager = extensionManager;
    }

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

/*
 * Keeps one user preference in memory as its service, its name and a list of values, and exposes
 * it to the portlet layer through the Preference interface. The values start as the split stored
 * string and are replaced as a whole by setValeur.
 */
package com.drarinor.objetspartages.om;

import com.drarinor.utils.Chaine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.pluto.om.common.Preference;

/**
 * Une préférence d'un utilisateur gardée en mémoire (voir
 * {@link com.drarinor.portail.om.user.impl.UserPreferenceImpl}) : son service, son nom et ses
 * valeurs ; c'est aussi une préférence de portlet.
 */
public class InfosPreferences implements Preference {

    private final String service;

    private final String nom;

    private List<String> valeurs;

    public InfosPreferences(final Preferences preferences) {
        service = preferences.getService();
        nom = preferences.getNom();
        valeurs = Chaine.getVecteurPointsVirgules(preferences.getValeur());
    }

    public String getService() {
        return service;
    }

    public String getNom() {
        return nom;
    }

    public List<String> getValeursAsList() {
        return valeurs;
    }

    public String getValeursAsString() {
        return StringUtils.join(valeurs, ";");
    }

    /**
     * Builds a new list from the remaining elements and consumes the iterator; an empty iterator
     * leaves no values, so isValueSet becomes false.
     */
    public void setValeur(final Iterator<String> valeurs) {
        this.valeurs = new ArrayList<>();
        valeurs.forEachRemaining(this.valeurs::add);
    }

    @Override
    public String getName() {
        return nom;
    }

    @Override
    public Iterator<String> getValues() {
        return valeurs.iterator();
    }

    @Override
    public boolean isReadOnly() {
        // The preference is always reported as writable.
        return false;
    }

    @Override
    public boolean isValueSet() {
        return !valeurs.isEmpty();
    }
}

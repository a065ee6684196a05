package com.drarinor.portail.core.impl;

import com.drarinor.portail.om.user.UserPreference;

import java.util.List;

import javax.portlet.ReadOnlyException;

import org.apache.pluto.om.entity.PortletEntity;

/**
 * Les préférences d'une portlet pour l'utilisateur connecté : ses valeurs enregistrées remplacent
 * celles de la portlet.
 */
public class PortletPreferencesImpl extends org.apache.pluto.core.impl.PortletPreferencesImpl {

    private UserPreference userPreferences;

    public PortletPreferencesImpl(final Integer methodId, final PortletEntity portletEntity) {
        super(methodId, portletEntity);
    }

    public void setUserPreferences(final UserPreference userPreferences) {
        this.userPreferences = userPreferences;
    }

    /**
     * Les valeurs de l'utilisateur pour cette préférence ; une préférence en lecture seule garde
     * celles de la portlet.
     */
    public void setUserValues(final String nom, final List<String> valeurs) {
        try {
            setValues(nom, valeurs.toArray(new String[0]));
        } catch (ReadOnlyException e) {
            // la portlet impose sa valeur
        }
    }
}

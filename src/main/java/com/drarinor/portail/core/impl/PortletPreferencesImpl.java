package com.drarinor.portail.core.impl;

import com.drarinor.portail.om.user.UserPreference;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.portlet.ReadOnlyException;
import javax.portlet.ValidatorException;

import org.apache.pluto.om.entity.PortletEntity;
import org.apache.pluto.portalImpl.om.common.impl.PreferenceSetImpl;

/**
 * Les préférences d'une portlet pour l'utilisateur connecté : ses valeurs enregistrées remplacent
 * celles de la portlet, et les préférences qu'il enregistre vont dans les siennes (le service
 * étant l'entité de la portlet).
 */
public class PortletPreferencesImpl extends org.apache.pluto.core.impl.PortletPreferencesImpl {

    private final String idService;

    private UserPreference userPreferences;

    public PortletPreferencesImpl(final Integer methodId, final PortletEntity portletEntity) {
        super(methodId, portletEntity);
        idService = portletEntity.getId().toString();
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

    @Override
    @SuppressWarnings("unchecked")
    public void store() throws IOException, ValidatorException {
        if (userPreferences == null) {
            super.store();
            return;
        }
        final PreferenceSetImpl preferences = new PreferenceSetImpl();
        for (Map.Entry<String, String[]> preference : ((Map<String, String[]>) getMap()).entrySet()) {
            preferences.add(preference.getKey(), Arrays.asList(preference.getValue()));
        }
        userPreferences.store(preferences, idService);
    }
}

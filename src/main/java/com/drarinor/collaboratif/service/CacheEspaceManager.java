package com.drarinor.collaboratif.service;

import com.drarinor.collaboratif.om.Espacecollaboratif;
import com.drarinor.collaboratif.om.InfosEspaceCollaboratif;

import java.util.HashMap;
import java.util.Map;

/**
 * Les espaces collaboratifs actifs par code, lus en base à la première demande.
 */
public final class CacheEspaceManager {

    private static final CacheEspaceManager INSTANCE = new CacheEspaceManager();

    private Map<String, InfosEspaceCollaboratif> espaces;

    private CacheEspaceManager() {
    }

    public static CacheEspaceManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return l'espace actif de ce code ; null s'il n'y en a pas
     */
    public synchronized InfosEspaceCollaboratif getItem(final String code) {
        if (espaces == null) {
            espaces = new HashMap<>();
            for (InfosEspaceCollaboratif espace : Espacecollaboratif.getListeEspaces()) {
                espaces.put(espace.getCode(), espace);
            }
        }
        return espaces.get(code);
    }
}

package com.quanetra.objetspartages.om;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Un cours de l'offre de formation : les formations et les unités d'enseignement (à tous les
 * niveaux) qui l'atteignent.
 */
public class InfosCours implements Serializable {

    private static final long serialVersionUID = -7710372245305468601L;

    private final String code;

    private final String langue;

    private final Set<InfosFormation> listeFormations = new LinkedHashSet<>();

    private final Set<InfosUeup> listeUeups = new LinkedHashSet<>();

    public InfosCours(final Cours cours) {
        code = cours.getCode();
        langue = cours.getLangue();
    }

    /**
     * Un cours qui n'est pas dans l'offre : ce code, sans langue.
     */
    public InfosCours(final String code) {
        this.code = code;
        langue = "";
    }

    public String getCode() {
        return code;
    }

    public String getLangue() {
        return langue;
    }

    public Set<InfosFormation> getListeFormations() {
        return listeFormations;
    }

    public Set<InfosUeup> getListeUeups() {
        return listeUeups;
    }
}

package com.quanetra.objetspartages.om;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Une formation de l'offre de formation : ses parcours et les cours que ses unités d'enseignement
 * atteignent.
 */
public class InfosFormation implements Serializable {

    private static final long serialVersionUID = 2705360372150519187L;

    private final String code;

    private final String langue;

    private final Set<InfosParcours> listeParcours = new LinkedHashSet<>();

    private final Set<InfosCours> listeCours = new LinkedHashSet<>();

    public InfosFormation(final Formation formation) {
        code = formation.getCode();
        langue = formation.getLangue();
    }

    /**
     * Une formation qui n'est pas dans l'offre : ce code, sans langue.
     */
    public InfosFormation(final String code) {
        this.code = code;
        langue = "";
    }

    public String getCode() {
        return code;
    }

    public String getLangue() {
        return langue;
    }

    public Set<InfosParcours> getListeParcours() {
        return listeParcours;
    }

    public Set<InfosCours> getListeCours() {
        return listeCours;
    }
}

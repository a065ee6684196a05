package com.quanetra.objetspartages.om;

import java.io.Serializable;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Un parcours d'une formation de l'offre : sa liste d'unités d'enseignement telle qu'il l'enregistre
 * ("code,langue,semestre,type,crédits" séparés par des points-virgules) et les unités trouvées dans
 * l'offre.
 */
public class InfosParcours implements Serializable {

    private static final long serialVersionUID = -4395836157020345313L;

    private final String codeUeup;

    private final TreeSet<InfosUeup> listeUeup = new TreeSet<>();

    public InfosParcours(final Parcours parcours, final InfosFormation infosFormation) {
        codeUeup = StringUtils.defaultString(parcours.getListeUeup());
    }

    public String getCodeUeup() {
        return codeUeup;
    }

    public TreeSet<InfosUeup> getListeUeup() {
        return listeUeup;
    }
}

package com.drarinor.objetspartages.om;

import java.util.Collection;

/**
 * Ce que l'on sait d'une rubrique (table RUBRIQUE) : son code, son intitulé, les groupes auxquels
 * elle est réservée ; ses sous-rubriques sont lues à la demande. Une rubrique inconnue a un code
 * et un intitulé vides.
 */
public class InfosRubriques {

    private final String code;

    private final String intitule;

    private final Collection<String> groupesDsi;

    InfosRubriques(final String code, final String intitule, final Collection<String> groupesDsi) {
        this.code = code;
        this.intitule = intitule;
        this.groupesDsi = groupesDsi;
    }

    public String getCode() {
        return code;
    }

    public String getIntitule() {
        return intitule;
    }

    /**
     * @return l'intitulé de la rubrique
     */
    public String getLibelleAffichable() {
        return intitule;
    }

    /**
     * @return les codes des groupes auxquels la rubrique est réservée ; vide pour une rubrique
     *         publique
     */
    public Collection<String> getGroupesDsi() {
        return groupesDsi;
    }

    /**
     * @return les rubriques filles, par intitulé ; vide pour une rubrique inconnue
     */
    public Collection<InfosRubriques> getListeSousRubriques() throws Exception {
        return Rubrique.renvoyerSousRubriques(code);
    }
}

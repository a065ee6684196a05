package com.quanetra.objetspartages.om;

import java.util.Arrays;

/**
 * Les modalités d'enseignement d'une unité d'enseignement : chacune est le nom de sa colonne de la
 * table UEUP (1 si l'unité est proposée sous cette modalité).
 */
public enum ModalitesUEUP {
    A_DISTANCE, MIXTE_DISTANCE;

    /**
     * @return vrai si le nom est celui d'une modalité
     */
    public static boolean contains(final String nom) {
        return Arrays.stream(values()).anyMatch(modalite -> modalite.name().equals(nom));
    }
}

package com.quanetra.objetspartages.om;

import java.util.Arrays;

/**
 * Les modalités d'enseignement d'une formation : chacune est le nom de sa colonne de la table
 * FORMATION (1 si la formation est proposée sous cette modalité).
 */
public enum ModalitesFormation {
    FORMATION_INITIALE, FORMATION_CONTINUE, FORMATION_ALTERNANCE, FORMATION_APPRENTISSAGE, MODALITES_FORMATION_DISTANCE, MIXTE_DISTANCE;

    /**
     * @return vrai si le nom est celui d'une modalité
     */
    public static boolean contains(final String nom) {
        return Arrays.stream(values()).anyMatch(modalite -> modalite.name().equals(nom));
    }
}

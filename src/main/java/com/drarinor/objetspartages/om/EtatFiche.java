package com.drarinor.objetspartages.om;

/**
 * Les états d'une fiche, tels que la colonne ETAT_OBJET (et META_ETAT_OBJET) les stocke.
 */
public enum EtatFiche {

    /** Fiche publiée. */
    EN_LIGNE("0003"),
    /** Copie de travail faite pour l'aperçu d'une fiche en saisie. */
    APERCU("0005"),
    /** Copie enregistrée automatiquement pendant la saisie. */
    SAUVEGARDE_AUTO("0006");

    private final String etat;

    EtatFiche(final String etat) {
        this.etat = etat;
    }

    /**
     * @return le code de l'état (ex. "0003")
     */
    public String getEtat() {
        return etat;
    }

    @Override
    public String toString() {
        return etat;
    }
}

/*
 * Holds one search criterion: a field name, the value searched, an optional value to show, and a
 * flag for front-end display.
 */
package com.drarinor.objetspartages.util;

import org.apache.commons.lang3.StringUtils;

public class CritereRecherche {
    private String nomChamp;
    private String valeurARechercher;
    private String valeurAAfficher;
    private boolean affichageFront;

    /**
     * valeurAAfficher is still null here, so this constructor always leaves affichageFront false.
     */
    public CritereRecherche(String nom, String valeurARechercher) {
        this.nomChamp = nom;
        this.valeurARechercher = valeurARechercher;
        setAffichageFront(StringUtils.isNotBlank(valeurAAfficher));
    }

    /**
     * The flag is true only when the display value has non-blank text, so null, "" or "  " give
     * false.
     */
    public CritereRecherche(String nom, String valeurARechercher, String valeurAAfficher) {
        this.nomChamp = nom;
        this.valeurAAfficher = valeurAAfficher;
        this.valeurARechercher = valeurARechercher;
        setAffichageFront(StringUtils.isNotBlank(valeurAAfficher));
    }

    public String getNomChamp() {
        return nomChamp;
    }

    public void setNomChamp(String nomChamp) {
        this.nomChamp = nomChamp;
    }

    public String getValeurARechercher() {
        return valeurARechercher;
    }

    public void setValeurARechercher(String valeurARechercher) {
        this.valeurARechercher = valeurARechercher;
    }

    public String getValeurAAfficher() {
        return valeurAAfficher;
    }

    /**
     * Does not recompute affichageFront; callers set it themselves when changing this value.
     */
    public void setValeurAAfficher(String valeurAAfficher) {
        this.valeurAAfficher = valeurAAfficher;
    }

    public boolean isAffichageFront() {
        return affichageFront;
    }

    public void setAffichageFront(boolean affichageFront) {
        this.affichageFront = affichageFront;
    }
}

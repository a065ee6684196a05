package com.drarinor.xml.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Un objet lié à la fiche d'un item (un élément des listes de sous-objets de DONNEES) : son nom de
 * balise et ses données.
 */
public class ItemOT {

    private final String nomItem;

    private final Map<String, String> donnees = new LinkedHashMap<>();

    public ItemOT(final String nomItem) {
        this.nomItem = nomItem;
    }

    public String getNomItem() {
        return nomItem;
    }

    public Map<String, String> getDonnees() {
        return donnees;
    }
}

package com.drarinor.xml.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Un item d'un fichier d'export lu pour sa conversion : l'entête, les données de la fiche, ses
 * objets liés, ses fichiers collaboratifs (FICHIERGW) et ses données métier (METIER).
 */
public class Item {

    private final Entete entete = new Entete();

    private final Map<String, String> valeursDonnees = new LinkedHashMap<>();

    private final List<ItemOT> valeursOT = new ArrayList<>();

    private final List<Map<String, String>> valeursFW = new ArrayList<>();

    private final Map<String, String> valeursMetier = new LinkedHashMap<>();

    public Entete getEntete() {
        return entete;
    }

    public Map<String, String> getValeursDonnees() {
        return valeursDonnees;
    }

    public List<ItemOT> getValeursOT() {
        return valeursOT;
    }

    public List<Map<String, String>> getValeursFW() {
        return valeursFW;
    }

    public Map<String, String> getValeursMetier() {
        return valeursMetier;
    }
}

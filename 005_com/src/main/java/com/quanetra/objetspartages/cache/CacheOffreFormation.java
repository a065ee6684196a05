/*
 * Holds the loaded course-offer data as five maps keyed by code followed by language, for example
 * code "ABC" and language "0" give key "ABC0". The getters hand out the live maps, so loaders fill
 * them in place, and the class is Serializable so a whole snapshot can be stored.
 */
package com.quanetra.objetspartages.cache;

import com.quanetra.objetspartages.om.InfosCours;
import com.quanetra.objetspartages.om.InfosFormation;
import com.quanetra.objetspartages.om.InfosUeup;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Constitution d'un cache pour les items de l'offre de formation
 */
public class CacheOffreFormation implements Serializable {
    private static final long serialVersionUID = 1616849379121266195L;
    private HashMap<String, InfosFormation> listeFormations = null; // HashMap de formations ( InfosFormation )
    private HashMap<String, InfosUeup> listeUeups = null; // HashMap d'ueups ( InfosUeup )
    private HashMap<String, InfosCours> listeCours = null; // HashMap de cours ( InfosCours )
    /**
     * Work lists: the loader moves each entry from here into the final map when linking it, then
     * clears both.
     */
    private HashMap<String, InfosUeup> listeUeupsTemp = null; // HashMap d'ueups ( InfosUeup )
    private HashMap<String, InfosCours> listeCoursTemp = null; // HashMap de cours ( InfosCours )

    /**
     * Every map starts empty, so a new instance never returns null.
     */
    public CacheOffreFormation() {
        this.listeUeupsTemp = new HashMap<String, InfosUeup>();
        this.listeCoursTemp = new HashMap<String, InfosCours>();
        this.listeFormations = new HashMap<String, InfosFormation>();
        this.listeUeups = new HashMap<String, InfosUeup>();
        this.listeCours = new HashMap<String, InfosCours>();
    }

    public HashMap<String, InfosFormation> getListeFormations() {
        return listeFormations;
    }

    public HashMap<String, InfosUeup> getListeUeups() {
        return listeUeups;
    }

    public HashMap<String, InfosCours> getListeCours() {
        return listeCours;
    }

    public HashMap<String, InfosUeup> getListeUeupsTemp() {
        return listeUeupsTemp;
    }

    public HashMap<String, InfosCours> getListeCoursTemp() {
        return listeCoursTemp;
    }
}

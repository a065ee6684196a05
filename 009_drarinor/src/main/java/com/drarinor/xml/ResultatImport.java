/*
 * Collects the counters and the processed entries of an import run, and can merge another run's
 * results into its own. The counts are public fields that addAll sums field by field.
 * listeElementTraite groups ResultatFiche entries under a string key, and addAll appends to each
 * key's collection. listeElementSupprime maps a Long key to a string and is merged by plain
 * putAll.
 */
package com.drarinor.xml;

import com.drarinor.xml.bean.ResultatFiche;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ResultatImport {
    public String typeImport = "";
    public boolean isSynchronise = false;
    public String sourceImport = "";

    public int nbEnregistrement = 0;
    public int nbErreur = 0;
    public int nbElementAjoute = 0;
    public int nbElementModifie = 0;
    public int nbElementSupprime = 0;
    public int nbElementRestaure = 0;
    public String message = "";
    public Map<String, Collection<ResultatFiche>> listeElementTraite = new HashMap<>();
    public Map<Long, String> listeElementSupprime = new HashMap<>();

    public Map<String, Collection<ResultatFiche>> getListeElementTraite() {
        return listeElementTraite;
    }

    public Map<Long, String> getListeElementSupprime() {
        return listeElementSupprime;
    }

    /**
     * Sums every counter from res except nbErreur; message, typeImport, sourceImport and
     * isSynchronise keep this instance's values. On a duplicate key in listeElementSupprime, res's
     * string replaces the current one.
     */
    public void addAll(ResultatImport res) {
        nbEnregistrement += res.nbEnregistrement;
        nbElementAjoute += res.nbElementAjoute;
        nbElementModifie += res.nbElementModifie;
        nbElementSupprime += res.nbElementSupprime;
        nbElementRestaure += res.nbElementRestaure;

        this.listeElementTraite = concatenerElementTraiter(this.listeElementTraite, res.getListeElementTraite());
        this.listeElementSupprime.putAll(res.getListeElementSupprime());
    }

    /**
     * Mutates source in place and returns it. A key that is missing gets a new ArrayList, and each
     * key's values are appended, e.g. {"a":[x]} plus {"a":[y],"b":[z]} gives {"a":[x,y],"b":[z]}.
     */
    private static Map<String, Collection<ResultatFiche>> concatenerElementTraiter(Map<String, Collection<ResultatFiche>> source, Map<String, Collection<ResultatFiche>> valeursAAjouter) {
        for (Map.Entry<String, Collection<ResultatFiche>> nouvellesValeurs : valeursAAjouter.entrySet()) {
            Collection<ResultatFiche> anciennesValeurs = source.get(nouvellesValeurs.getKey());
            if (anciennesValeurs == null) {
                anciennesValeurs = new ArrayList<>();
                source.put(nouvellesValeurs.getKey(), anciennesValeurs);
            }

            anciennesValeurs.addAll(nouvellesValeurs.getValue());
        }

        return source;
    }
}

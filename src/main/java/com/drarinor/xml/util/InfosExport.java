package com.drarinor.xml.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.drarinor.xml.extraction.ExtracteurFactory;
import com.drarinor.xml.extraction.IExtractor;
import com.jaldavex.jtf.exception.ErreurApplicative;

/**
 * Un export paramétré : son libellé, le format du fichier produit (XML, CSV ou PDF) et les
 * paramètres de la requête d'export avec leur valeur par défaut (vide : pas de valeur par défaut).
 */
public class InfosExport {

    private String libelle = "";

    private String typeExtraction = "XML";

    private Map<String, String> parametres = new LinkedHashMap<>();

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }

    public void setTypeExtraction(final String typeExtraction) {
        this.typeExtraction = typeExtraction;
    }

    public Map<String, String> getParametres() {
        return parametres;
    }

    public void setParametres(final Map<String, String> parametres) {
        this.parametres = parametres;
    }

    /**
     * @return un extracteur neuf du format de l'export
     */
    public IExtractor getExtracteur() throws ErreurApplicative {
        return ExtracteurFactory.newInstance(typeExtraction);
    }
}

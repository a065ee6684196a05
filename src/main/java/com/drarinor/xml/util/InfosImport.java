package com.drarinor.xml.util;

import java.util.ArrayList;
import java.util.List;

/**
 * La description d'un import : fichier à lire, transformations XSL à lui appliquer d'abord et,
 * pour un import synchronisé, le type d'objet et la source dont les fiches absentes du fichier
 * sont supprimées.
 */
public class InfosImport {

    private String code = "";

    private String libelle = "";

    private String pathFichier = "";

    private final List<String> transformations = new ArrayList<>();

    private String sourceImport = "";

    private String typeImport = "";

    private boolean synchronizedImport;

    private boolean allSourceImport;

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }

    public String getPathFichier() {
        return pathFichier;
    }

    public void setPathFichier(final String pathFichier) {
        this.pathFichier = pathFichier;
    }

    /**
     * @return les feuilles XSL, dans l'ordre où elles sont appliquées
     */
    public List<String> getTransformations() {
        return transformations;
    }

    public void addTransformation(final String transformation) {
        transformations.add(transformation);
    }

    public String getSourceImport() {
        return sourceImport;
    }

    public void setSourceImport(final String sourceImport) {
        this.sourceImport = sourceImport;
    }

    public String getTypeImport() {
        return typeImport;
    }

    public void setTypeImport(final String typeImport) {
        this.typeImport = typeImport;
    }

    public boolean isSynchronizedImport() {
        return synchronizedImport;
    }

    public void setSynchronizedImport(final boolean synchronizedImport) {
        this.synchronizedImport = synchronizedImport;
    }

    /**
     * @return vrai si la synchronisation porte sur les fiches de toutes les sources d'import, et
     *         non sur celles de la seule source de l'import
     */
    public boolean isAllSourceImport() {
        return allSourceImport;
    }

    public void setAllSourceImport(final boolean allSourceImport) {
        this.allSourceImport = allSourceImport;
    }
}

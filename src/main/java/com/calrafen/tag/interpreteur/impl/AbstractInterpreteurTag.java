package com.calrafen.tag.interpreteur.impl;

import java.util.ArrayList;
import java.util.List;

import com.calrafen.tag.interpreteur.InterpreteurTag;

/**
 * Base des interpréteurs de tags déclarés comme beans d'un contexte : le tag qu'ils interprètent
 * (ses balises ouvrante et fermante) et les types de textes où il est interprété ("newsletter",
 * "INDEXATION"…), que {@link com.calrafen.extension.module.plugin.toolbox.PluginTagHelper} lit.
 */
public abstract class AbstractInterpreteurTag implements InterpreteurTag {

    private String baliseOuvrante;

    private String baliseFermante;

    private List<String> typesInterpreteur = new ArrayList<>();

    public String getBaliseOuvrante() {
        return baliseOuvrante;
    }

    public void setBaliseOuvrante(final String baliseOuvrante) {
        this.baliseOuvrante = baliseOuvrante;
    }

    public String getBaliseFermante() {
        return baliseFermante;
    }

    public void setBaliseFermante(final String baliseFermante) {
        this.baliseFermante = baliseFermante;
    }

    @Override
    public List<String> getTypesInterpreteur() {
        return typesInterpreteur;
    }

    public void setTypesInterpreteur(final List<String> typesInterpreteur) {
        this.typesInterpreteur = typesInterpreteur;
    }
}

package com.drarinor.objetspartages.om;

import java.io.Serializable;

/**
 * L'utilisateur d'une session d'authentification unique, tel que le renvoie la vérification d'un
 * ticket ou d'une session : une valeur vide pour ce qui n'est pas connu (un code vide : pas
 * d'utilisateur).
 */
public class SSOBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String codeCalrafen = "";

    private String codeGestion = "";

    private String civilite = "";

    private String nom = "";

    private String prenom = "";

    private String email = "";

    private String structure = "";

    private String profil = "";

    private String groupes = "";

    /**
     * @return le code de l'utilisateur dans le site
     */
    public String getCodeCalrafen() {
        return codeCalrafen;
    }

    public void setCodeCalrafen(final String codeCalrafen) {
        this.codeCalrafen = codeCalrafen;
    }

    /**
     * @return son code dans l'application de gestion
     */
    public String getCodeGestion() {
        return codeGestion;
    }

    public void setCodeGestion(final String codeGestion) {
        this.codeGestion = codeGestion;
    }

    public String getCivilite() {
        return civilite;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(final String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(final String prenom) {
        this.prenom = prenom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * @return le code de sa structure
     */
    public String getStructure() {
        return structure;
    }

    /**
     * @return son profil
     */
    public String getProfil() {
        return profil;
    }

    public void setProfil(final String profil) {
        this.profil = profil;
    }

    /**
     * @return ses groupes, séparés par des points-virgules
     */
    public String getGroupes() {
        return groupes;
    }

    public void setGroupes(final String groupes) {
        this.groupes = groupes;
    }
}

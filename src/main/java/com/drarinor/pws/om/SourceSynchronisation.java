package com.drarinor.pws.om;

/**
 * Un site dont on synchronise le contenu (table SOURCE_SYNCHRONISATION) : son adresse et le
 * compte avec lequel son serveur d'export est appelé.
 */
public class SourceSynchronisation {

    private String libelle = "";

    private String url = "";

    private String login = "";

    private String password = "";

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}

package com.drarinor.xml.util;

/**
 * L'entête d'un item des fichiers d'import et d'export (balise ENTETE) : type d'objet, code et
 * langue de la fiche.
 */
public class Entete {

    protected String objet = "";

    protected String code = "";

    protected String langue = "";

    public String getObjet() {
        return objet;
    }

    public void setObjet(final String objet) {
        this.objet = objet;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(final String langue) {
        this.langue = langue;
    }
}

package com.drarinor.objetspartages.om;

/**
 * Un paragraphe d'un contenu mis en page en lignes et colonnes : sa ligne, sa colonne, sa largeur
 * (en % de la ligne) et son texte.
 */
public class ParagrapheBean {

    private int ligne;

    private int colonne;

    private int largeur;

    private String contenu = "";

    public int getLigne() {
        return ligne;
    }

    public void setLigne(final int ligne) {
        this.ligne = ligne;
    }

    public int getColonne() {
        return colonne;
    }

    public void setColonne(final int colonne) {
        this.colonne = colonne;
    }

    public int getLargeur() {
        return largeur;
    }

    public void setLargeur(final int largeur) {
        this.largeur = largeur;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(final String contenu) {
        this.contenu = contenu;
    }
}

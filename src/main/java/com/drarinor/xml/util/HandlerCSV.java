package com.drarinor.xml.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lecture SAX d'un fichier d'items (ITEM : ENTETE, DONNEES, METIER) pour sa conversion en CSV :
 * les items, et pour chaque groupe de colonnes la liste de ses libellés (noms de balise, dans
 * l'ordre de leur première apparition). Dans DONNEES, une balise qui contient une liste
 * (COMMENTAIRES/COMMENTAIRE/…) donne des objets liés, ou des fichiers pour la liste de FICHIERGW ;
 * une balise vide, sans texte (liste sans élément), n'est pas une colonne.
 */
public class HandlerCSV extends DefaultHandler {

    private final List<Item> listeItems = new ArrayList<>();

    private final List<String> lstLibellesDonnees = new ArrayList<>();

    private final List<String> lstLibellesOT = new ArrayList<>();

    private final List<String> lstLibellesFW = new ArrayList<>();

    private final List<String> lstLibellesMetier = new ArrayList<>();

    /** Les balises ouvertes depuis ITEM (ITEM exclue). */
    private final List<String> chemin = new ArrayList<>();

    private final StringBuilder texte = new StringBuilder();

    private Item item;

    /** Les données du sous-objet en cours de lecture. */
    private Map<String, String> sousObjet;

    private boolean feuille;

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        if ("ITEM".equals(qName)) {
            item = new Item();
            listeItems.add(item);
            chemin.clear();
        } else if (item != null) {
            chemin.add(qName);
            if (chemin.size() == 3 && "DONNEES".equals(chemin.get(0))) {
                if ("FICHIERGW".equals(qName)) {
                    sousObjet = new LinkedHashMap<>();
                    item.getValeursFW().add(sousObjet);
                } else {
                    final ItemOT itemOT = new ItemOT(qName);
                    item.getValeursOT().add(itemOT);
                    sousObjet = itemOT.getDonnees();
                }
            }
        }
        texte.setLength(0);
        feuille = true;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        texte.append(ch, start, length);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        if (item == null || "ITEM".equals(qName)) {
            item = null;
            return;
        }
        final String valeur = texte.toString().trim();
        if (feuille && chemin.size() == 2) {
            switch (chemin.get(0)) {
                case "ENTETE" -> lireEntete(qName, valeur);
                case "DONNEES" -> {
                    if (valeur.length() > 0) {
                        ajouter(item.getValeursDonnees(), lstLibellesDonnees, qName, valeur);
                    }
                }
                case "METIER" -> ajouter(item.getValeursMetier(), lstLibellesMetier, qName, valeur);
                default -> {
                }
            }
        } else if (feuille && chemin.size() == 4 && "DONNEES".equals(chemin.get(0))) {
            ajouter(sousObjet, "FICHIERGW".equals(chemin.get(2)) ? lstLibellesFW : lstLibellesOT, qName, valeur);
        }
        chemin.remove(chemin.size() - 1);
        texte.setLength(0);
        feuille = false;
    }

    private void lireEntete(final String nom, final String valeur) {
        switch (nom) {
            case "OBJET" -> item.getEntete().setObjet(valeur);
            case "CODE" -> item.getEntete().setCode(valeur);
            case "LANGUE" -> item.getEntete().setLangue(valeur);
            default -> {
            }
        }
    }

    private static void ajouter(final Map<String, String> valeurs, final List<String> libelles, final String nom, final String valeur) {
        valeurs.put(nom, valeur);
        if (!libelles.contains(nom)) {
            libelles.add(nom);
        }
    }

    public List<Item> getListeItems() {
        return listeItems;
    }

    public List<String> getLstLibellesDonnees() {
        return lstLibellesDonnees;
    }

    public List<String> getLstLibellesOT() {
        return lstLibellesOT;
    }

    public List<String> getLstLibellesFW() {
        return lstLibellesFW;
    }

    public List<String> getLstLibellesMetier() {
        return lstLibellesMetier;
    }
}

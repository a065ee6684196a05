package com.drarinor.xml.imports;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import com.drarinor.xml.util.Entete;

/**
 * L'entête d'un item à importer : OBJET, CODE, LANGUE, ACTION, ETAT_OBJET et SOURCE. Sans
 * ACTION, l'item est importé (ajouté ou mis à jour).
 */
public class EnteteImport extends Entete {

    /** Ce que l'import fait de la fiche décrite par l'item. */
    public enum Action {
        AJOUTER, MODIFIER, IMPORTER, SUPPRIMER
    }

    private Action action = Action.IMPORTER;

    private String etat = "";

    private String source = "";

    /**
     * Lit l'entête depuis le flux placé juste après la balise ENTETE ouvrante, jusqu'à sa balise
     * fermante.
     *
     * @throws IllegalArgumentException pour une ACTION inconnue
     */
    public EnteteImport(final XMLEventReader xmlr) throws XMLStreamException {
        XMLEvent xmlEvent = xmlr.nextEvent();
        while (!(xmlEvent.isEndElement() && "ENTETE".equals(xmlEvent.asEndElement().getName().getLocalPart()))) {
            if (xmlEvent.isStartElement()) {
                final String nom = xmlEvent.asStartElement().getName().getLocalPart();
                final String valeur = xmlr.getElementText().trim();
                switch (nom) {
                    case "OBJET" -> objet = valeur;
                    case "CODE" -> code = valeur;
                    case "LANGUE" -> langue = valeur;
                    case "ETAT_OBJET" -> etat = valeur;
                    case "SOURCE" -> source = valeur;
                    case "ACTION" -> action = valeur.isEmpty() ? Action.IMPORTER : Action.valueOf(valeur.toUpperCase());
                    default -> {
                    }
                }
            }
            xmlEvent = xmlr.nextEvent();
        }
    }

    public Action getAction() {
        return action;
    }

    public String getEtat() {
        return etat;
    }

    public String getSource() {
        return source;
    }
}

package com.drarinor.xml;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Node;

/**
 * Construction des documents XML d'export : un élément par donnée.
 */
public final class NodeUtil {

    /**
     * Ajoute au noeud un élément du nom donné dont le texte est la valeur (vide pour null).
     */
    public static void addNode(final Node noeud, final String nom, final String valeur) {
        final Node element = noeud.getOwnerDocument().createElement(nom);
        element.appendChild(noeud.getOwnerDocument().createTextNode(StringUtils.defaultString(valeur)));
        noeud.appendChild(element);
    }

    /**
     * Ajoute un élément booléen : "1" pour vrai, "0" pour faux.
     */
    public static void addNode(final Node noeud, final String nom, final boolean valeur) {
        addNode(noeud, nom, valeur ? "1" : "0");
    }
}

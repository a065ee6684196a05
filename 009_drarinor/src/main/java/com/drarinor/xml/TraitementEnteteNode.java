/*
 * Reads header values from a DOM node and the siblings that follow it. Each getter walks the
 * starting node and then every next sibling, and scans the direct children of each for an element
 * with one exact, case-sensitive name. For the matching element it takes the trimmed value of that
 * element's first child. The scan never stops early, so the last match in document order wins, and
 * "" is returned when nothing matches. The instance holds only the starting node, so the getters
 * can be called in any order.
 */
package com.drarinor.xml;

import org.w3c.dom.Node;

public class TraitementEnteteNode {

    private Node node;

    public TraitementEnteteNode(Node _node) {
        node = _node;
    }

    public String getActionFiche() {
        Node noeud = node;
        String result = "";
        while (noeud != null) {
            if (noeud.hasChildNodes()) {
                for (Node nextFils = noeud.getFirstChild(); nextFils != null; nextFils = nextFils.getNextSibling()) {
                    if (nextFils.getNodeName().compareTo("ACTION") == 0) {
                        // When the matching element has no child, getFirstChild() returns null and
                        // this call throws NullPointerException. getEtatFiche is the only getter
                        // that checks for this.
                        result = nextFils.getFirstChild().getNodeValue().trim();
                    }
                }
            }
            // Only the starting node and the siblings after it are searched, not its parent or
            // earlier siblings.
            noeud = noeud.getNextSibling();
        }
        return result;
    }

    public String getCodeFiche() {
        Node noeud = node;
        String result = "";
        while (noeud != null) {
            if (noeud.hasChildNodes()) {
                for (Node nextFils = noeud.getFirstChild(); nextFils != null; nextFils = nextFils.getNextSibling()) {
                    if (nextFils.getNodeName().compareTo("CODE") == 0) {
                        result = nextFils.getFirstChild().getNodeValue().trim();
                    }
                }
            }
            noeud = noeud.getNextSibling();
        }
        return result;
    }

    public String getLangueFiche() {
        Node noeud = node;
        String result = "";
        while (noeud != null) {
            if (noeud.hasChildNodes()) {
                for (Node nextFils = noeud.getFirstChild(); nextFils != null; nextFils = nextFils.getNextSibling()) {
                    if (nextFils.getNodeName().compareTo("LANGUE") == 0) {
                        result = nextFils.getFirstChild().getNodeValue().trim();
                    }
                }
            }
            noeud = noeud.getNextSibling();
        }
        return result;
    }

    public String getObjetFiche() {
        Node noeud = node;
        String result = "";
        while (noeud != null) {
            if (noeud.hasChildNodes()) {
                for (Node nextFils = noeud.getFirstChild(); nextFils != null; nextFils = nextFils.getNextSibling()) {
                    if (nextFils.getNodeName().compareTo("OBJET") == 0) {
                        result = nextFils.getFirstChild().getNodeValue().trim();
                    }
                }
            }
            noeud = noeud.getNextSibling();
        }
        return result;
    }

    public String getEtatFiche() {
        Node noeud = node;
        String result = "";
        while (noeud != null) {
            if (noeud.hasChildNodes()) {
                for (Node nextFils = noeud.getFirstChild(); nextFils != null; nextFils = nextFils.getNextSibling()) {
                    if (nextFils.getNodeName().compareTo("ETAT_OBJET") == 0) {
                        // An empty ETAT_OBJET element is skipped, so result keeps the value of an
                        // earlier match or stays "".
                        if (nextFils.getFirstChild() != null)
                            result = nextFils.getFirstChild().getNodeValue().trim();
                    }
                }
            }
            noeud = noeud.getNextSibling();
        }
        return result;
    }
}

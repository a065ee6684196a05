package com.drarinor.objetspartages.om;

import org.apache.commons.lang3.StringUtils;

/**
 * Le périmètre d'une permission : structure, rubrique, profil, groupe et espace collaboratif, écrit
 * "structure/rubrique/profil/groupe/espace". Dans le périmètre d'un rôle, une partie vide ou "*"
 * ne restreint rien ; dans un périmètre demandé, "*" veut dire que l'objet ne se situe pas sur cet
 * axe (la partie n'est pas vérifiée).
 */
public class Perimetre {

    /** Le périmètre sans aucune restriction. */
    static final Perimetre TOUT = new Perimetre("", "", "", "", "");

    private final String[] parties;

    public Perimetre(final String codeStructure, final String codeRubrique, final String codeProfil, final String codeGroupe,
            final String codeEspaceCollaboratif) {
        parties = new String[] { StringUtils.defaultString(codeStructure), StringUtils.defaultString(codeRubrique),
                StringUtils.defaultString(codeProfil), StringUtils.defaultString(codeGroupe),
                StringUtils.defaultString(codeEspaceCollaboratif) };
    }

    /**
     * Le périmètre écrit "structure/rubrique/profil/groupe/espace" ; les parties absentes sont vides.
     */
    static Perimetre lire(final String chaine) {
        final String[] lues = StringUtils.splitPreserveAllTokens(StringUtils.defaultString(chaine), '/');
        final String[] p = new String[5];
        for (int i = 0; i < p.length; i++) {
            p[i] = i < lues.length ? lues[i] : "";
        }
        return new Perimetre(p[0], p[1], p[2], p[3], p[4]);
    }

    /**
     * @return vrai si ce périmètre (celui d'un rôle) couvre le périmètre demandé : chaque partie est
     * sans restriction ici, non située dans la demande, ou égale
     */
    boolean contient(final Perimetre demande) {
        for (int i = 0; i < parties.length; i++) {
            final String restriction = parties[i];
            final String valeur = demande.parties[i];
            if (!restriction.isEmpty() && !"*".equals(restriction) && !"*".equals(valeur) && !restriction.equals(valeur)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return vrai si la partie espace collaboratif est renseignée
     */
    boolean isEspaceCollaboratif() {
        return !parties[4].isEmpty();
    }

    @Override
    public String toString() {
        return String.join("/", parties);
    }
}

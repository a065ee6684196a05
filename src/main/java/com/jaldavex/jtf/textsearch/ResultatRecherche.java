package com.jaldavex.jtf.textsearch;

import java.io.Serializable;

/**
 * Un résultat de recherche : la fiche trouvée, désignée par le code de son type d'objet (ex.
 * "0010") et son identifiant dans la table de ce type. La fiche se charge par
 * {@link com.drarinor.utils.RequeteUtil#lireFiche(ResultatRecherche)}.
 */
public class ResultatRecherche implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String codeObjet;

    private final Long idFiche;

    public ResultatRecherche(final String codeObjet, final Long idFiche) {
        this.codeObjet = codeObjet;
        this.idFiche = idFiche;
    }

    public String getCodeObjet() {
        return codeObjet;
    }

    public Long getIdFiche() {
        return idFiche;
    }
}

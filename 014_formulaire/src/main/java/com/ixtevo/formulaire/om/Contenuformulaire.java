/*
 * Model object for a filled-in form record over ContenuformulaireDB, with a typed clone, default
 * seeding, and a select that passes an empty query.
 */
package com.ixtevo.formulaire.om;

import com.ixtevo.formulaire.sgbd.ContenuformulaireDB;

/**
 * Objet modèle contenu formulaire
 */
public class Contenuformulaire extends ContenuformulaireDB implements Cloneable {

    private static final long serialVersionUID = -3119488577926642191L;

    public Contenuformulaire() {
        super();
    }

    @Override
    public Contenuformulaire clone() throws CloneNotSupportedException {
        return (Contenuformulaire) super.clone();
    }

    public void init() {
        // The id comes from the current milliseconds, so two inits in the same millisecond get the
        // same id.
        setIdContenuformulaire(new Long(System.currentTimeMillis()));
        setCodeFormulaire("");
        setInstance("");
        setCodeUnique("");
    }

    public int select() throws Exception {
        String requete = "";
        return select(requete);
    }
}

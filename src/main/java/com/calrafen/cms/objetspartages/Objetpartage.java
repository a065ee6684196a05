package com.calrafen.cms.objetspartages;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.extension.ExtensionHelper;
import com.calrafen.extension.IExtension;
import com.calrafen.extension.module.DefaultModuleImpl;

/**
 * Un type d'objet partagé (type de fiche) : son code (ex. "0010"), son nom (ex. "commentaire"),
 * la classe de ses fiches, sa table SQL et son libellé. Chaque type est un module déclaré dans le
 * contexte Spring de l'extension qui porte sa classe ; {@link ReferentielManager} les rassemble.
 */
public class Objetpartage extends DefaultModuleImpl {

    private String codeObjet;

    private String nomObjet;

    private String nomClasse;

    private String nomTable;

    private boolean recherchable = true;

    private boolean strictlyCollaboratif = false;

    public String getCodeObjet() {
        return codeObjet;
    }

    public void setCodeObjet(final String codeObjet) {
        this.codeObjet = codeObjet;
    }

    public String getNomObjet() {
        return nomObjet;
    }

    public void setNomObjet(final String nomObjet) {
        this.nomObjet = nomObjet;
    }

    /**
     * @return le nom complet de la classe des fiches de ce type
     */
    public String getNomClasse() {
        return nomClasse;
    }

    public void setNomClasse(final String nomClasse) {
        this.nomClasse = nomClasse;
    }

    /**
     * @return la table SQL des fiches de ce type (son identifiant est la colonne ID_&lt;table&gt;)
     */
    public String getNomTable() {
        return nomTable;
    }

    public void setNomTable(final String nomTable) {
        this.nomTable = nomTable;
    }

    /**
     * @return le libellé du type, celui du module
     */
    public String getLibelleObjet() {
        return getLibelle();
    }

    /**
     * @return vrai si le type est proposé dans les formulaires de recherche
     */
    public boolean isRecherchable() {
        return recherchable;
    }

    public void setRecherchable(final boolean recherchable) {
        this.recherchable = recherchable;
    }

    /**
     * @return vrai si les fiches de ce type n'existent que dans les espaces collaboratifs
     */
    public boolean isStrictlyCollaboratif() {
        return strictlyCollaboratif;
    }

    public void setStrictlyCollaboratif(final boolean strictlyCollaboratif) {
        this.strictlyCollaboratif = strictlyCollaboratif;
    }

    /**
     * Un message de l'extension du type, dans la langue par défaut.
     */
    public String getMessage(final String key) {
        return MessageHelper.getExtensionMessage(getIdExtension(), key);
    }

    /**
     * @return l'extension qui déclare le type
     */
    public IExtension getExtension() {
        return ExtensionHelper.getExtension(getIdExtension());
    }
}

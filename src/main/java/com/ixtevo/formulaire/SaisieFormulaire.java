package com.ixtevo.formulaire;

import com.drarinor.objetspartages.om.Utilisateur;
import com.ixtevo.formulaire.om.Formulaire;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;

/**
 * Traitement d'un formulaire rempli sur le site.
 */
public interface SaisieFormulaire {

    /**
     * @param infoBean les champs du formulaire (décrits par LISTE_NB_CHAMPS et CHAMP&lt;n&gt;_…) et les
     * valeurs saisies
     * @param utilisateur l'utilisateur connecté, null s'il n'y en a pas
     * @param typeAction ENREGISTRER, MAIL, ENREGISTRER_MAIL ou ENREGISTRER_MAIL_AUTO
     * @param mail l'adresse à laquelle la saisie est envoyée
     */
    void traiterSaisieFormulaire(Formulaire formulaire, InfoBean infoBean, OMContext ctx, Utilisateur utilisateur, String typeAction, String mail)
            throws Exception;
}

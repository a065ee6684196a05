/*
 * Drives back-office entry and moderation of a comment. traiterAction creates a fresh Commentaire
 * bound to this process as context, and the default dispatch then calls the prepare and process
 * methods. preparerPRINCIPAL copies the record and its parent's label into the InfoBean for
 * display. traiterPRINCIPAL loads the record or resets it to defaults, applies the posted fields
 * on ENREGISTRER, and when a comment awaiting validation is refused or published, emails its
 * author. Processing reports completion once the controller returns no further screen.
 */
package com.ixtevo.commentaire.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.email.JSBMailbox;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.commentaire.util.CommentaireUtil;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.objetspartages.processus.SaisieFiche;
import com.drarinor.utils.Chaine;

import org.apache.commons.lang3.StringUtils;

public class SaisieCommentaire extends SaisieFiche {

    /**
     * Shared between traiterAction and the prepare and process methods, and replaced on every
     * action.
     */
    private Commentaire commentaire = null;

    public SaisieCommentaire(InfoBean ciu) {
        super(ciu);
    }

    public boolean traiterAction() throws Exception {

        // Traitement de l'action demandée
        infoBean.set("CODE_OBJET", "0010");
        // Context and defaults are set before dispatch, so the methods called from
        // traiterActionParDefaut find the record ready.
        commentaire = new Commentaire();
        commentaire.setCtx(this);
        commentaire.init();
        traiterActionParDefaut(commentaire);
        // True only after traiterPRINCIPAL has set etat to 2.
        return (etat == 2);
    }

    protected void preparerRECHERCHE() throws Exception {
        ecranLogique = "RECHERCHE";
    }

    protected void preparerPRINCIPAL() throws Exception {
        ecranLogique = "PRINCIPAL";
        if (infoBean.getString("ID_META") != null) {
            // A non-numeric ID_META makes the Long constructor throw.
            commentaire.setIdMeta(new Long(infoBean.getString("ID_META")));
        }
        // A missing parent only adds an alert message, so the screen still opens. Otherwise the
        // label reads "<object type label> : <parent label>".
        try {
            FicheUniv fichePrincipale = commentaire.renvoyerFicheParente();
            infoBean.set("LIBELLE_ID_META", ReferentielObjets.getLibelleObjet(ReferentielObjets.getCodeObjetParClasse(fichePrincipale.getClass().getName())) + " : " + fichePrincipale.getLibelleAffichable());
        } catch (Exception e) {
            infoBean.addMessageAlerte("La fiche parente n'a pas été trouvée");
        }
        infoBean.set("ID_COMMENTAIRE", commentaire.getIdCommentaire().toString());
        // Anchor tags are stripped for editing; traiterPRINCIPAL converts the text back to HTML on
        // save.
        infoBean.set("TEXTE", supprimeHTMLLiensEtEmails(commentaire.getTexte()));
        infoBean.set("AUTEUR", commentaire.getAuteur());
        infoBean.set("EMAIL_AUTEUR", commentaire.getEmailAuteur());
        infoBean.set("URL_SITE", commentaire.getUrlSite());
        infoBean.set("IP_AUTEUR", commentaire.getIpAuteur());

        infoBean.set("GRS_SAISIE_ENCADRES", "0");
        infoBean.set("GRS_APERCU", "0");

        infoBean.set("LIBELLE_AFFICHABLE", commentaire.getLibelleAffichable());

        infoBean.set("SOUS_ONGLET", "PRINCIPAL");
        ControleurUniv.preparerPRINCIPAL(infoBean, commentaire, this);

    }

    protected void traiterPRINCIPAL() throws Exception {

        // Gestion de la fiche courante
        if (infoBean.getEtatObjet().equals("CREATION")) {
            // A new comment starts from defaults. An existing one is reloaded by the
            // ID_COMMENTAIRE posted from the form.
            commentaire.init();
        } else {
            commentaire.setIdCommentaire(new Long(infoBean.getString("ID_COMMENTAIRE")));
            commentaire.retrieve();
        }

        // Traitement de l'action demandée
        if (action.equals("ENREGISTRER")) {
            alimenteDonneesCreation(commentaire, false);
            // The form's meta id and parent id are used only while the record has no meta id yet,
            // so an existing comment keeps its attachment. A missing ID_META raises an application
            // error.
            if (commentaire.getIdMeta().equals(new Long(0))) {
                if (StringUtils.isEmpty(infoBean.getString("ID_META"))) {
                    throw new ErreurApplicative(CommentaireUtil.getMessage("ST_COMMENT_ERREUR_CODEPARENT"));
                }
                commentaire.setIdMeta(new Long((String) infoBean.get("ID_META")));

                // Ajout de l'identifiant du parent si le champ ID_PARENT est renseigné
                if (StringUtils.isNotBlank(infoBean.getString("ID_PARENT"))) {
                    // The parent comment id is optional and is applied only when it is not blank.
                    commentaire.setIdParent(new Long((String) infoBean.get("ID_PARENT")));
                }
            }
            commentaire.setTexte(Chaine.transformeEnHtml((String) infoBean.get("TEXTE")));
            commentaire.setAuteur((String) infoBean.get("AUTEUR"));
            commentaire.setEmailAuteur(infoBean.getString("EMAIL_AUTEUR"));
            commentaire.setUrlSite((String) infoBean.get("URL_SITE"));
            commentaire.setIpAuteur((String) infoBean.get("IP_AUTEUR"));

            // Per the comments below, "3" means refusal and "2" means validation.
            String typeEnregistement = (String) infoBean.get("TYPE_ENREGISTREMENT");

            // Envoi d'un mail à la personne qui a posté le commentaire, s'il y en a un
            // En cas de validation
            if (commentaire.getEtatObjet().equals("0002")) {
                // Emails are sent only for comments in state "0002" that have an author address.
                String mailAuteur = commentaire.getEmailAuteur();
                if (mailAuteur.length() > 0) {
                    if (StringUtils.equals(typeEnregistement, "3")) {
                        // En cas de refus, envoi d'un mail
                        infoBean.setActionUtilisateur("SUPPRIMER");
                        JSBMailbox mailbox = new JSBMailbox(false);

                        String message = CommentaireUtil.getMessage("ST_DEBUT_MAIL_REFUS") + "\"" + commentaire.getLibelleAffichable() + "\".\n";
                        // The refusal reason from MOTIF_RETOUR is quoted when it is given;
                        // otherwise a standard "no reason" line is used.
                        if (infoBean.getString("MOTIF_RETOUR").length() > 0) {
                            message += CommentaireUtil.getMessage("ST_MOTIF_MAIL_REFUS") + " \n";
                            message += infoBean.getString("MOTIF_RETOUR") + ".\n\n";
                        } else {
                            message += CommentaireUtil.getMessage("ST_SANSMOTIF_MAIL_REFUS") + "\n";
                        }
                        message += CommentaireUtil.getMessage("ST_FIN_MAIL_REFUS");
                        mailbox.sendSystemMsg(mailAuteur, CommentaireUtil.getMessage("ST_SUJET_MAIL_REFUS"), message);
                    } else if (StringUtils.equals(typeEnregistement, "2")) {
                        if (commentaire.getEtatObjet().equals("0002")) {
                            JSBMailbox mailbox = new JSBMailbox(false);
                            String message = CommentaireUtil.getMessage("ST_DEBUT_MAIL") + "\"" + commentaire.getLibelleAffichable() + "\"" + CommentaireUtil.getMessage("ST_MAIL_PUBLIE") + "\n" + CommentaireUtil.getMessage("ST_FIN_MAIL");
                            mailbox.sendSystemMsg(mailAuteur, CommentaireUtil.getMessage("ST_SUJET_MAIL"), message);
                        }
                    }
                } else if (StringUtils.equals(typeEnregistement, "3")) {
                    // En cas de refus sans adresse mail, suppression seule
                    infoBean.setActionUtilisateur("SUPPRIMER");
                }
            }
        }

        // The controller returns the next screen; an empty name means processing is finished.
        ecranLogique = ControleurUniv.traiterPRINCIPAL(infoBean, commentaire, this);

        // En cas d'onglet, sélection de l'onglet
        if (action.equals("ONGLET")) {
            infoBean.set("SOUS_ONGLET", infoBean.getString("SOUS_ONGLET_DEMANDE"));
        }

        // Modification de l'état de la fiche
        if (ecranLogique.length() == 0) {
            // This makes traiterAction return true.
            etat = 2;
        }
    }

    /**
     * Replaces each anchor with its link text, so `<a href="x">site</a>` becomes "site". The
     * pattern only matches anchors whose text contains no other tag.
     */
    private String supprimeHTMLLiensEtEmails(String texte) {
        String res = texte;
        // On supprime les liens hypertextes du commentaire
        res = res.replaceAll("<a href=[^>]+>([^<]*)</a>", "$1");
        return res;
    }


}

/*
 * Handles newsletter subscription and unsubscription through a screen-driven process.
 * traiterAction reads the user action from the InfoBean and hands it to one handler, which sets
 * the next logical screen. Subscription is confirmed by email: traiterABONNEMENT, or traiterCHOIX
 * after an address conflict, checks the chosen mail models, stores a Demandeabonnement and mails a
 * link carrying its id. traiterCONFIRMATION later reads that request, creates or updates the
 * Utilisateur, applies each model's registration actions and deletes the request. Unsubscription
 * has two steps: preparerDESABONNEMENT lists the models of the users matching an address and
 * records their codes in codesDesabonnement, and traiterDESABONNEMENT accepts only those codes.
 */
package com.ixtevo.newsletter.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.ProcessusHelper;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.email.JSBMailbox;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.newsletter.util.NewsletterUtil;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Demandeabonnement;
import com.drarinor.objetspartages.om.Groupeutilisateur;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.objetspartages.processus.SaisieFiche;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.EscapeString;
import com.drarinor.utils.MailUtil;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.drarinor.utils.sql.operande.TypeOperande;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.EmailException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraitementDemandeAbonnement extends SaisieFiche {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementDemandeAbonnement.class);

    /**
     * Logical screen names; the handler's choice is written back to the InfoBean at the end of
     * traiterAction.
     */
    private static final String ECRAN_CONFIRMATION = "CONFIRMATION";
    private static final String ECRAN_CHOIX = "CHOIX";
    private static final String ECRAN_ABONNEMENT = "ABONNEMENT";
    private static final String ECRAN_DESABONNEMENT = "DESABONNEMENT";
    private static final String ECRAN_DEMANDE_DESABONNEMENT = "DEMANDE_DESABONNEMENT";

    /**
     * Values of the user action read from the InfoBean; any other action runs no handler and keeps
     * the current screen.
     */
    private static final String ACTION_ABONNER = "ABONNER";
    private static final String ACTION_CONFIRMER = "CONFIRMER";
    private static final String ACTION_CHOIX = "CHOISIR";
    private static final String ACTION_DESABONNER = "DESABONNER";
    private static final String ACTION_DEMANDE_DESABONNEMENT = "DEMANDER_DESABONNEMENT";

    /**
     * Shared user record, created once by traiterAction and then moved by each select and nextItem
     * in the handlers, so its current row is whatever the last lookup loaded.
     */
    protected Utilisateur u = null; // utilisateur

    /** Les codes des utilisateurs de l'adresse dont les lettres ont été proposées au désabonnement. */
    private final Set<String> codesDesabonnement = new HashSet<String>();

    /** Autorisations. */
    AutorisationBean autorisations;

    public TraitementDemandeAbonnement(InfoBean ciu) {
        super(ciu);
    }

    /**
     * Runs one request. An exception from a handler, including an ErreurApplicative with a user
     * message, is logged and added to the InfoBean as an error instead of being thrown, and the
     * screen is then not written back. Returns true only when the inherited etat equals 2.
     */
    public boolean traiterAction() throws Exception {
        try {
            ecranLogique = infoBean.getEcranLogique();
            action = infoBean.getActionUtilisateur();
            if (u == null) {
                u = new Utilisateur();
                u.setCtx(this);
                u.init();
            }
            if (action.equals(ACTION_ABONNER)) {
                traiterABONNEMENT();
            } else if (action.equals(ACTION_CONFIRMER)) {
                traiterCONFIRMATION();
            } else if (action.equals(ACTION_CHOIX)) {
                traiterCHOIX();
            } else if (action.equals(ACTION_DESABONNER)) {
                traiterDESABONNEMENT();
            } else if (action.equals(ACTION_DEMANDE_DESABONNEMENT)) {
                preparerDESABONNEMENT();
            }
            // Reached only when the handler returned normally; handlers that return early have
            // already set ecranLogique.
            infoBean.setEcranLogique(ecranLogique);
        } catch (Exception e) {
            LOG.error("Erreur de traitement ", e);
            infoBean.addMessageErreur(e.toString());
        }

        return (etat == 2);
    }

    /**
     * The LISTE, PRINCIPAL and RECHERCHE steps inherited from SaisieFiche are overridden with
     * empty bodies, so only the actions handled by traiterAction do any work.
     */
    protected void preparerLISTE() throws Exception {
    }

    protected void traiterLISTE() throws Exception {
    }

    protected void preparerPRINCIPAL() throws Exception {
    }

    protected void traiterPRINCIPAL() throws Exception {
    }

    protected void preparerRECHERCHE() throws Exception {
    }

    protected void traiterRECHERCHE() throws Exception {
    }

    /**
     * Checks the subscription form, then sends the user either to the address choice screen or
     * straight to the confirmation mail.
     */
    protected void traiterABONNEMENT() throws Exception {
        ecranLogique = ECRAN_ABONNEMENT;

        // Stays 0 when NB_NEWSLETTERS is missing or not numeric, and the loop below still reads
        // NEWSLETTER0.
        int nbNewsletters = 0;
        String nbNewsletterDepuisInfoBean = infoBean.getString("NB_NEWSLETTERS");
        if(StringUtils.isNotEmpty(nbNewsletterDepuisInfoBean) && StringUtils.isNumeric(nbNewsletterDepuisInfoBean)){
            nbNewsletters = Integer.parseInt(nbNewsletterDepuisInfoBean);
        }

        String emailUtilisateur = infoBean.getString("EMAIL");
        // A blank FORMAT_ENVOI falls back to "0" here.
        String formatSouhaite = StringUtils.defaultIfBlank(infoBean.getString("FORMAT_ENVOI"),"0");

        if (emailUtilisateur.equals("")) {
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_EMAIL_VIDE"));
        }

        if (!MailUtil.verifMail(emailUtilisateur)) {
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_EMAIL_VALIDE"));
        }

        String codeUtilisateur = infoBean.getString("CODE");
        StringBuilder listeModelesChoisis = new StringBuilder();
        StringBuilder listeLibellesModeles = new StringBuilder();

        Modelemail mm = new Modelemail();
        mm.setCtx(this);
        // The bound is inclusive: with NB_NEWSLETTERS "3", fields NEWSLETTER0 to NEWSLETTER3 are
        // read. Non-numeric ids and ids that select no model are skipped without error.
        for (int i = 0; i <= nbNewsletters; i++) {
            String szIdModele = infoBean.getString("NEWSLETTER" + i);
            if(StringUtils.isNotEmpty(szIdModele) &&  StringUtils.isNumeric(szIdModele)) {
                Long idModele = Long.valueOf(szIdModele);
                if (idModele != null && mm.select(idModele, "", "", "", "", "", "") > 0) {
                    mm.nextItem();
                    // With ids 4 and 9 this builds "4;9;" and two "- label" lines; the labels fill
                    // placeholder [0] of the confirmation mail.
                    listeModelesChoisis.append(idModele).append(";");
                    listeLibellesModeles.append("- ").append(mm.getIntitule()).append("\n");
                }
            }
        }

        if (listeModelesChoisis.length() > 0) {
            // Drops the trailing separator so "4;9;" becomes "4;9", the form stored in the request
            // and parsed again by inscriptionUtilisateur.
            listeModelesChoisis.deleteCharAt(listeModelesChoisis.length() - 1);
        } else {
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_SELECTION"));
        }

        // Vérif si utilisateur fourni grace au code de connexion
        if (StringUtils.isNotBlank(codeUtilisateur)) {
            // When the code matches no user, nothing is sent and the method returns with no error.
            if (u.selectParCode(codeUtilisateur) > 0) {
                u.nextItem();
                // A known user whose stored address differs from the typed one goes to the choice
                // screen. Everything traiterCHOIX needs to resume is put back into the InfoBean.
                if (!u.getAdresseMail().equals(emailUtilisateur)) {
                    ecranLogique = ECRAN_CHOIX;
                    infoBean.set("CODE", codeUtilisateur);
                    infoBean.set("EMAIL", emailUtilisateur);
                    infoBean.set("EMAIL_UTILISATEUR", u.getAdresseMail());
                    infoBean.set("LISTE_MODELES_CHOISIS", listeModelesChoisis.toString());
                    infoBean.set("LISTE_LIBELLES_MODELES", listeLibellesModeles.toString());
                    infoBean.set("FORMAT_ENVOI", formatSouhaite);
                    return;
                } else {
                    // Vérif si utilisateur déjà abonné à une des newsletters choisies
                    verifieSiDejaAbonne(this, listeModelesChoisis.toString());
                    // Envoi du mail de confirmation
                    envoiDemandeAbonnement(emailUtilisateur, codeUtilisateur, listeModelesChoisis.toString(), listeLibellesModeles.toString(), formatSouhaite);
                }
            }
        } else {
            // Without a code the user is looked up by address. If several rows match, only the
            // first one reached by nextItem is used.
            ClauseWhere whereAdresseMailEgal = new ClauseWhere(ConditionHelper.egalVarchar("ADRESSE_MAIL", emailUtilisateur));
            if (u.select(whereAdresseMailEgal.formaterSQL()) == 0) {
                // Nouvel utilisateur
                // Envoi du mail de confirmation
                envoiDemandeAbonnement(emailUtilisateur, "", listeModelesChoisis.toString(), listeLibellesModeles.toString(), formatSouhaite);
            } else {
                // Anonyme identifié par mail
                u.nextItem();
                // Vérif si utilisateur déjà abonné à une des newsletters choisies
                verifieSiDejaAbonne(this, listeModelesChoisis.toString());
                // Envoi du mail de confirmation
                envoiDemandeAbonnement(emailUtilisateur, u.getCode(), listeModelesChoisis.toString(), listeLibellesModeles.toString(), formatSouhaite);
            }
        }
    }

    /**
     * Saves the pending request first so that its generated id can go into the confirmation link,
     * then mails that link. A mail failure is logged and turned into a generic ErreurApplicative.
     */
    private void envoiDemandeAbonnement(String emailUtilisateur, String codeUtilisateur, String listeModelesChoisis, String listeLibellesModeles, String formatSouhaite) throws Exception {
        Demandeabonnement da = new Demandeabonnement();
        da.setCtx(this);
        da.init();
        da.setAdresseMailUtilisateur(emailUtilisateur);
        da.setCodeUtilisateur(codeUtilisateur);
        da.setListeModelesMails(listeModelesChoisis);
        da.setFormatSouhaite(formatSouhaite);
        da.add();

        // Relative URL of the CONFIRMER action with ID_DEMANDE set to the new request id. HTML
        // entities are unescaped before it is made absolute.
        String urlRelative = ProcessusHelper.getUrlProcessAction(null, "newsletter", "TRAITEMENT_DEMANDE_ABONNEMENT", ACTION_CONFIRMER, new String[][]{{"ID_DEMANDE", String.valueOf(da.getIdDemandeAbonnement())}});
        String urlConfirmation = URLResolver.getAbsoluteUrl(EscapeString.unescapeHtml(urlRelative), this);

        JSBMailbox jsbMailbox = new JSBMailbox(false);
        // The template's placeholder [0] takes the model labels and [1] takes the confirmation
        // URL.
        String texte = NewsletterUtil.getMessage("ST_NEWSLETTER_EMAIL_CONFIRMATION");
        texte = texte.replace("[0]", listeLibellesModeles);
        texte = texte.replace("[1]", urlConfirmation);
        try {
            jsbMailbox.sendSystemMsg(emailUtilisateur, NewsletterUtil.getMessage("ST_NEWSLETTER_SUJET_EMAIL_CONFIRMATION"), texte);
        } catch (EmailException e) {
            LOG.error("erreur lors de l'envoie du message", e);
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR"));
        }
    }

    /**
     * Builds the unsubscription form. It finds the users with the given address and writes one
     * indexed entry (ID_MODELE_MAIL, LIBELLE_MODELE_MAIL, CODE) for each of their models.
     */
    private void preparerDESABONNEMENT() throws Exception {
        ecranLogique = ECRAN_DESABONNEMENT;
        
        String email = infoBean.getString("EMAIL");
        if (StringUtils.isEmpty(email)) {
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_EMAIL_VIDE"));
        } 
        
        ClauseWhere whereAdresseMail = new ClauseWhere(ConditionHelper.egalVarchar("ADRESSE_MAIL", email));
        
        String code = "";
        
        // The connected code narrows the search only when EMAIL_CONNECTE equals the requested
        // address; otherwise every user with that address is listed.
        if (infoBean.get("CODE_CONNECTE") != null && infoBean.getString("CODE_CONNECTE").length() > 0 && infoBean.get("EMAIL_CONNECTE").equals(email)) {
            code = infoBean.getString("CODE_CONNECTE");
        }
        
        if (!code.equals("")) {
            whereAdresseMail.and(ConditionHelper.egalVarchar("CODE", code));
        }

        int count = u.select(whereAdresseMail.formaterSQL());
        // Cleared on each preparation, so traiterDESABONNEMENT accepts only the codes listed this
        // time.
        codesDesabonnement.clear();

        if (count > 0) {
            int nbNewsletters = 0;
            int i = 0;
            
            while (u.nextItem()) {
                ArrayList<Long> listeModeles = Modelemail.getListeModelesParUtilisateur(this, u);
                
                // nbNewsletters counts every model returned, while i advances only for models that
                // could be retrieved. Models whose retrieve fails get no indexed entry.
                nbNewsletters += listeModeles.size();
                
                Iterator<Long> it = listeModeles.iterator();
                Modelemail mm = new Modelemail();
                mm.setCtx(this);
                
                while (it.hasNext()) {
                    Long idModele = it.next();
                    mm.setIdModelemail(idModele);
                    try {
                        mm.retrieve();
                    } catch (Exception e) {
                        continue;
                    }
                    infoBean.set("ID_MODELE_MAIL" + i, idModele);
                    infoBean.set("LIBELLE_MODELE_MAIL" + i, mm.getIntitule());
                    infoBean.set("CODE" + i, u.getCode());
                    // A code is recorded only for a user with at least one retrievable model.
                    codesDesabonnement.add(u.getCode());
                    i++;
                }
            }
            
            // Users that exist but have no model at all lead to the not-subscribed error.
            if (nbNewsletters == 0) {
                throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_PAS_ABONNE"));
            }
            
            infoBean.set("NB_NEWSLETTERS",  "" + nbNewsletters);
            infoBean.set("EMAIL", email);
        } else if (count == 0) {
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_USER_INEXISTANT"));
        }
    }

    /**
     * Unsubscribes from each listed model. It removes the user's code from the model's targeted
     * users and removes the user from any of their groups named in the model's public diffusion,
     * then may delete an anonymous user left with no subscription.
     */
    protected void traiterDESABONNEMENT() throws Exception {
        ecranLogique = ECRAN_CONFIRMATION;

        // NB_NEWSLETTERS comes from the form built by preparerDESABONNEMENT. A missing or
        // non-numeric value throws, and traiterAction reports it.
        int nbNewsletters = Integer.parseInt(infoBean.getString("NB_NEWSLETTERS"));
        Modelemail mm = new Modelemail();
        mm.setCtx(this);
        Vector<String> vGroupesUtilisateur = new Vector<String>();
        String codeUtilisateurPrec = ""; 
        boolean isAucunModeleSelectionnee = Boolean.TRUE;
        for (int i = 0; i < nbNewsletters; i++) {
            String idModele = infoBean.getString("ID_MODELE_MAIL" + i);
            // Entries with no ID_MODELE_MAIL are skipped, as are models that cannot be retrieved.
            if (idModele != null) {
                mm.setIdModelemail(new Long(idModele));
                try {
                    mm.retrieve();
                } catch (Exception e) {
                    continue;
                }
                
                String codeUtilisateur = infoBean.getString("CODE" + i);
                // A code not recorded by the last preparerDESABONNEMENT stops the whole request on
                // the unsubscription request screen. Models already updated earlier in the loop
                // stay updated.
                if (StringUtils.isEmpty(codeUtilisateur) || !codesDesabonnement.contains(codeUtilisateur)) {
                    ecranLogique = ECRAN_DEMANDE_DESABONNEMENT;
                    return;
                }
                
                // Groups are reloaded only when the code differs from the previous entry.
                // Consecutive entries of one user therefore share a vector that already has
                // earlier removals applied.
                if (!codeUtilisateur.equals(codeUtilisateurPrec)) {
                    vGroupesUtilisateur = Groupeutilisateur.getVecteurGroupes(codeUtilisateur);
                }
                
                boolean updateModele = false;
                // Targeted users are a ';'-separated list: "A1;B2;C3" without B2 is saved as
                // "A1;C3".
                Vector<String> vUtilisateursVises = Chaine.getVecteurPointsVirgules(mm.getUtilisateursVises());
                
                if (vUtilisateursVises.contains(codeUtilisateur)) {
                    vUtilisateursVises.remove(codeUtilisateur);
                    mm.setUtilisateursVises(StringUtils.join(vUtilisateursVises, ";"));
                    updateModele = true;
                }
                
                String listeGroupesVises = mm.getDiffusionPublicVise();
                
                boolean updateGroupe = false;
                if (CollectionUtils.isNotEmpty(vGroupesUtilisateur) && StringUtils.isNotEmpty(listeGroupesVises)) {
                    // parcours d'une copie pour pouvoir retirer des groupes pendant l'itération
                    Enumeration<String> e = new Vector<String>(vGroupesUtilisateur).elements();
                    while (e.hasMoreElements()) {
                        String codeGroupeCourant = e.nextElement();
                        // A group counts as targeted when the diffusion string contains "/" + code
                        // + "]"; for group G1 the substring "/G1]" is searched.
                        if (listeGroupesVises.contains("/"+codeGroupeCourant+"]")) {
                            vGroupesUtilisateur.remove(codeGroupeCourant);
                            updateGroupe = true;
                        }
                    }
                    
                    if (updateGroupe) {
                        // Saved at once for this model; the same reduced vector carries over to
                        // the user's next entry.
                        Groupeutilisateur.setVecteurGroupes(this, codeUtilisateur, vGroupesUtilisateur);
                    }
                }
                
                if (updateModele) {
                    mm.update();
                }
            
                codeUtilisateurPrec = codeUtilisateur;
                isAucunModeleSelectionnee = Boolean.FALSE;
            }
        }
        
        // When no entry could be processed, the form is rebuilt from the current EMAIL and its
        // screen is shown instead of the confirmation.
        if (isAucunModeleSelectionnee) {
        	preparerDESABONNEMENT();
        	return;
        }
        
        // Only the user of the first entry is considered for removal, and only if that code was
        // listed by preparerDESABONNEMENT.
        if (nbNewsletters > 0 && codesDesabonnement.contains(infoBean.getString("CODE0"))) {
            String codeUtilisateur = infoBean.getString("CODE0");
            u = new Utilisateur();
            u.setCtx(this);
            u.init();
            u.selectParCode(codeUtilisateur);
            if (u.nextItem()) {
                ArrayList<Long> listeModeles = Modelemail.getListeModelesParUtilisateur(this, u);
                
                if (listeModeles.size() == 0) {
                    // Deletes only a user with no remaining model, no password, no LDAP code and
                    // an '@' in the name. traiterCONFIRMATION creates users of this shape by
                    // copying the address into the name.
                    if ((u.getMotDePasse() == null || u.getMotDePasse().length() == 0) && (u.getCodeLdap() == null || u.getCodeLdap().length() == 0)) {
                        if (u.getNom() != null && u.getNom().contains("@")) {
                            // supprimer l'utilisateur anonyme qui n'est plus abonné à aucune newsletter
                            u.delete();                     
                        }
                    }
                }
            }
        }

        infoBean.set("MESSAGE_CONFIRMATION", NewsletterUtil.getMessage("ST_NEWSLETTER_MESSAGE_DESABO_OK"));
    }

    /**
     * Completes a subscription from the mailed link. An id with no stored request, for example one
     * already used, gives the expired request error.
     */
    private void traiterCONFIRMATION() throws Exception {
        // A missing or non-numeric ID_DEMANDE throws here, and traiterAction reports it.
        Long idDemandeAbonnement = new Long(infoBean.getString("ID_DEMANDE"));
        Demandeabonnement da = new Demandeabonnement();
        da.setCtx(this);
        ClauseWhere whereIdDemande = new ClauseWhere(ConditionHelper.egal("ID_DEMANDE_ABONNEMENT", idDemandeAbonnement, TypeOperande.LONG));
        if (da.select(whereIdDemande.formaterSQL()) > 0) {
            da.nextItem();
            String codeUtilisateur = da.getCodeUtilisateur();
            String emailUtilisateur = da.getAdresseMailUtilisateur();
            String listeModeles = da.getListeModelesMails();

            if (codeUtilisateur.equals("")) {
                // Cas nouvel utilisateur
                u.init();
                u.setAdresseMail(emailUtilisateur);
                u.setNom(u.getAdresseMail()); // -manque l'information du nom
                // The new code is the current time in milliseconds cut to its last 8 digits:
                // 1700000123456 gives "00123456".
                codeUtilisateur = "" + System.currentTimeMillis();
                if (codeUtilisateur.length() > 8) {
                    codeUtilisateur = codeUtilisateur.substring(codeUtilisateur.length() - 8);
                }
                u.setCode(codeUtilisateur);
                // Runs before add, so models and groups already refer to the new code when the
                // user row is inserted.
                inscriptionUtilisateur(listeModeles);
                u.setFormatEnvoi(da.getFormatSouhaite());
                u.add();
            } else {
                // Cas anonyme connecté ou anonyme identifié par mail
                if(u.selectParCode(codeUtilisateur) > 0) {
                    u.nextItem();
                }
                inscriptionUtilisateur(listeModeles);
                u.setFormatEnvoi(da.getFormatSouhaite());
                u.update();
            }
            // Deleting the request makes the link usable once.
            da.delete();
            infoBean.set("MESSAGE_CONFIRMATION", NewsletterUtil.getMessage("ST_NEWSLETTER_MESSAGE_INSCRIT"));
            
            // Extension hook called after a successful confirmation and before the screen is set.
            traiterCONFIRMATIONSpecific();
            
            ecranLogique = ECRAN_CONFIRMATION;
        } else {
            // Gestion des erreurs
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_ERROR_DEMANDE_DEPASSEE"));
        }
    }

    /**
     * For each stored model id, reads the model's ';'-separated registration actions. "U" adds the
     * user's code to the targeted users. An action starting with "G" and containing ',' adds the
     * group named after the first comma unless appartientAGroupeOuSousGroupes reports membership.
     */
    private void inscriptionUtilisateur(String listeModeles) throws Exception {
        StringTokenizer st = new StringTokenizer(listeModeles, ";");
        ArrayList<String> tableUtilisateurs = new ArrayList<String>();
        Modelemail mm = new Modelemail();
        mm.setCtx(this);
        // Taken from u, so the caller must set or load u before calling.
        String codeUtilisateur = u.getCode();
        while (st.hasMoreTokens()) {
            String idModele = st.nextToken();
            if (mm.select(new Long(idModele), "", "", "", "", "", "") > 0) {
                mm.nextItem();
                String action = mm.getActionInscription();
                String[] listeActions = action.split(";");
                for (String listeAction : listeActions) {
                    if (listeAction.equals("U")) {
                        String listeUtilisateurs = mm.getUtilisateursVises();
                        // With targeted "A1;B2" and code C3 the result is "A1;B2;C3". A code
                        // already present leaves the list unchanged, an empty list becomes just
                        // the code, and the model is updated in every case.
                        if (listeUtilisateurs.length() > 0) {
                            tableUtilisateurs.clear();
                            StringTokenizer stUtilisateurs = new StringTokenizer(listeUtilisateurs, ";");
                            while (stUtilisateurs.hasMoreTokens()) {
                                tableUtilisateurs.add(stUtilisateurs.nextToken());
                            }
                            if (!tableUtilisateurs.contains(codeUtilisateur)) {
                                listeUtilisateurs = listeUtilisateurs + ";" + codeUtilisateur;
                            }   
                        } else {
                            listeUtilisateurs = codeUtilisateur;
                        }
                        mm.setUtilisateursVises(listeUtilisateurs);
                        mm.update();
                    } else if (listeAction.startsWith("G") && listeAction.contains(",")) {
                        // For the action "G,ABC" the group code is "ABC".
                        String codeGroupe = listeAction.substring(listeAction.indexOf(",") + 1);
                        Vector<String> vGroupes = Groupeutilisateur.getVecteurGroupes(u.getCode());
                        if (!u.appartientAGroupeOuSousGroupes(codeGroupe, vGroupes)) {
                            vGroupes.add(codeGroupe);
                            Groupeutilisateur.setVecteurGroupes(this, u.getCode(), vGroupes);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes after the choice screen. CHOIX_MAIL "2" switches to the typed address, using the
     * user already stored with it or a fresh record holding only that address. Any other value
     * keeps the logged-in user and their stored address.
     */
    private void traiterCHOIX() throws Exception {
        ecranLogique = ECRAN_ABONNEMENT;
        String choix_mail = infoBean.getString("CHOIX_MAIL");
        String listeModeles = infoBean.getString("LISTE_MODELES_CHOISIS");
        String listeLibellesModeles = infoBean.getString("LISTE_LIBELLES_MODELES");
        // Unlike traiterABONNEMENT, a blank format falls back to "1".
        String formatSouhaite = StringUtils.defaultIfBlank(infoBean.getString("FORMAT_ENVOI"), "1");
        if (u.selectParCode(infoBean.getString("CODE")) > 0) {
            u.nextItem();
            if (choix_mail.equals("2")) {
                u.init();
                String email = infoBean.getString("EMAIL");
                ClauseWhere whereAdresseMailEgal = new ClauseWhere(ConditionHelper.egalVarchar("ADRESSE_MAIL", email));
                if (u.select(whereAdresseMailEgal.formaterSQL()) > 0) {
                    u.nextItem();
                } else {
                    u.setAdresseMail(email);
                }
            }

            // Checks against the user now held in u; if that user already has every chosen model,
            // no request is stored and no mail is sent.
            verifieSiDejaAbonne(this, listeModeles);
            // Envoi du mail de confirmation
            envoiDemandeAbonnement(u.getAdresseMail(), u.getCode(), listeModeles, listeLibellesModeles, formatSouhaite);
        }
    }

    /**
     * Throws only when every numeric id in the list is among the user's models. A user with models
     * 4 and 9 fails on "4;9" but passes on "4;7". An empty list, or one with no numeric id, also
     * counts as already subscribed.
     */
    private void verifieSiDejaAbonne(OMContext _ctx, String _listeModelesChoisis) throws Exception {
        boolean dejaAbonne = true;

        ArrayList<Long> listeModelesU = Modelemail.getListeModelesParUtilisateur(_ctx, u);

        StringTokenizer st = new StringTokenizer(_listeModelesChoisis, ";");
        while (st.hasMoreTokens()) {
            String modeleChoisie = st.nextToken();
            if(StringUtils.isNotEmpty(modeleChoisie) && StringUtils.isNumeric(modeleChoisie)) {
                if (!listeModelesU.contains(Long.parseLong(modeleChoisie))) {
                    dejaAbonne = false;
                    break;
                }
            }
        }
        if (dejaAbonne) {
            throw new ErreurApplicative(NewsletterUtil.getMessage("ST_NEWSLETTER_DEJA_ABONNE"));
        }
    }
    
    /**
     * Empty extension point, called by traiterCONFIRMATION after the request is deleted.
     */
    protected void traiterCONFIRMATIONSpecific() throws Exception {};
}

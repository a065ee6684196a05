/*
 * Runs the back-office screens for newsletter mail templates: listing and searching them,
 * creating, editing and deleting them, previewing them, sending them, and following the send queue
 * and its archives. Each request enters through traiterAction. It requires newsletter
 * administrator rights, rebuilds the working template and then routes on the logical screen and
 * the user action to a traiter method, which reads the form, or a preparer method, which fills the
 * infoBean for the next screen. Three fields carry state within one request: mode, autorisations
 * and modeleMail. Between requests the state travels in the infoBean keys MODE, ID_MODELEMAIL and
 * the object state. The process ends when etat reaches 2.
 */
package com.ixtevo.newsletter.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.newsletter.util.GestionnaireMailing;
import com.ixtevo.newsletter.util.NewsletterUtil;
import com.ixtevo.newsletter.util.ThreadMailing;
import com.calrafen.core.config.MessageHelper;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Groupedsi;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Mailing;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.ParagrapheBean;
import com.drarinor.objetspartages.om.Perimetre;
import com.drarinor.objetspartages.om.PermissionBean;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.objetspartages.om.Structure;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance handles one call of traiterAction. The fields mode, autorisations and modeleMail
 * are all set again at the start of that call, so a value can only reach a later request through
 * the infoBean.
 */
public class SaisieModeleMail extends ProcessusBean {

    private static final Logger LOG = LoggerFactory.getLogger(SaisieModeleMail.class);

    /**
     * Stays at -1 when no branch picks a mode, and is then published as "-1" under MODE.
     * preparerLISTE reads that value back, and -1 matches none of the MODE_ constants.
     */
    private int mode = -1;

    /**
     * Used in permission filtering, in the choice between the PRINCIPAL and ENVOI screens, and in
     * restoring the search screen. The value is written to the infoBean as a string.
     */
    private static final int MODE_AJOUT = 0;
    private static final int MODE_MODIFICATION = 1;
    private static final int MODE_SUPPRESSION = 2;
    private static final int MODE_RECHERCHE = 3;
    private static final int MODE_ENVOI = 4;
    private static final int MODE_SUIVI = 5;

    /**
     * Compared with infoBean.getEcranLogique() to route each request. Each preparer method sets
     * one of these values as the next screen.
     */
    private static final String ECRAN_PRINCIPAL = "PRINCIPAL";
    private static final String ECRAN_INSERTION = "INSERTION";
    private static final String ECRAN_LISTE = "LISTE";
    private static final String ECRAN_MENU = "MENU";
    private static final String ECRAN_ARCHIVE = "ARCHIVE";
    private static final String ECRAN_CONFIRMATION = "CONFIRMATION";
    private static final String ECRAN_ACCUEIL = "ACCUEIL";
    private static final String ECRAN_LISTEDESTINATAIRES = "LISTEDESTINATAIRES";
    private static final String ECRAN_ENVOI = "ENVOI";
    private static final String ECRAN_SUIVI = "SUIVI";

    /**
     * Loaded from the user session on every request. A null value, or a user who is not a
     * newsletter administrator, sends the request to the login screen.
     */
    private AutorisationBean autorisations;

    /**
     * The template being edited. A new one is built on every request, then either loaded with
     * retrieve() from ID_MODELEMAIL or filled from the form fields.
     */
    private Modelemail modeleMail = null;

    /**
     * Only passes the request's InfoBean to ProcessusBean. The real work starts in traiterAction.
     */
    public SaisieModeleMail(InfoBean ciu) {
        super(ciu);
    }

    /**
     * Returns true only when etat is 2. That happens after a delete, after a validation that does
     * not go on to sending, after a confirmed send, or after ANNULER on the list. Every other
     * outcome redisplays a screen.
     */
    @Override
    public boolean traiterAction() throws Exception {
        try {
            ecranLogique = infoBean.getEcranLogique();
            action = infoBean.getActionUtilisateur();
            autorisations = (AutorisationBean) getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");
            // Only newsletter administrators get past this check. Any other user, and any session
            // without authorizations, is redirected to the login screen with the logical screen
            // set to LOGIN.
            if(autorisations!=null && NewsletterUtil.isAdministrateurNewsletter(autorisations)) {
                modeleMail = new Modelemail();
                modeleMail.setCtx(this);
                // The template is initialised before routing, so creation and the preparers always
                // start from default values when nothing is retrieved.
                modeleMail.init();

                // A null screen means the process is being entered for the first time, so the
                // action alone decides what to do. The branches are tested in order: LISTE and
                // MENU are checked before the APERCU flag, and the APERCU flag is checked before
                // CONFIRMATION and SUIVI. A preview request sent from the confirmation screen
                // therefore goes to traiterPRINCIPAL.
                if (ecranLogique == null) {
                    initialisation();
                } else if (ECRAN_LISTE.equals(ecranLogique)) {
                    // si on vient de LISTE, on s'attend a executer l'action MENU ou
                    // VISUALISER
                    traiterLISTE();
                } else if (ECRAN_MENU.equals(ecranLogique)) {
                    // si on vient du MENU, on declenche la preparation de la LISTE
                    preparerLISTE();
                } else if (ECRAN_PRINCIPAL.equals(ecranLogique) || ECRAN_ENVOI.equals(ecranLogique) || "1"
                        .equals(infoBean.getString("APERCU"))) {
                    // The ENVOI screen takes priority over the object state. On the PRINCIPAL
                    // screen, an object state other than CREATION or MODIFICATION leaves mode at
                    // -1. In that case traiterPRINCIPAL skips both perimeter checks.
                    if(ecranLogique.equals(ECRAN_ENVOI)) {
                        mode = MODE_ENVOI;
                    } else if ("CREATION".equals(infoBean.getEtatObjet())) {
                        // Le mode est deduit de l'etat de l'objet
                        mode = MODE_AJOUT;
                    } else if ("MODIFICATION".equals(infoBean.getEtatObjet())) {
                        mode = MODE_MODIFICATION;
                    }
                    // On déclenche un traitement de la commande
                    traiterPRINCIPAL();
                } else if (ECRAN_CONFIRMATION.equals(ecranLogique)) {
                    // From the confirmation screen, LISTEDESTINATAIRES only redisplays the
                    // recipients. Any other action goes to traiterCONFIRMATION, which acts only on
                    // VALIDER.
                    if (action.equals("LISTEDESTINATAIRES")){
                        preparerLISTEDESTINATAIRES();
                    }else{
                        traiterCONFIRMATION();
                    }
                } else if (ECRAN_SUIVI.equals(ecranLogique)) {
                    traiterSUIVI();
                }
                // Handlers may have changed ecranLogique and mode, so both are written back for
                // the view. MODE is the value preparerLISTE restores on the next request.
                infoBean.setEcranLogique(ecranLogique);
                infoBean.set("MODE", "" + mode);
            }
            else {
                // Both the redirect URL and the LOGIN screen are set so that the framework leaves
                // this process.
                infoBean.setEcranRedirection(
                        "/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER");
                infoBean.setEcranLogique("LOGIN");
            }
        } catch (Exception e) {
            // Exceptions are logged and turned into an error message; this includes
            // ErreurApplicative from permission and input checks. etat keeps the value it had, so
            // the method normally returns false and the current screen is shown again.
            LOG.error("erreur lors du traitement du processus", e);
            infoBean.addMessageErreur(e.toString());
        }
        return etat == 2;
    }

    private void initialisation() throws Exception {
        // Marks the process as running. Only later steps set it to 2 to end it.
        etat = 1;

        // Shares the user's authorizations with the view layer through the process data map.
        getDatas().put("AUTORISATIONS",autorisations);

        if ("AJOUTER".equals(action)) {

            // This check covers only the global create right, with no perimeter. The check against
            // the chosen rattachement and rubrique happens in traiterPRINCIPAL when the form is
            // submitted.
            if (!autorisations.possedePermission(new PermissionBean("TECH", "new", "C"))) {
                throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE"));
            }
            mode = MODE_AJOUT;
            infoBean.setEtatObjet("CREATION");
            preparerPRINCIPAL();
        } else if ("MODIFIER".equals(action)) {
            // l'action modifier a été choisie sur l'écran MENU
            // L'objet modelemail à modifier est recuperé grace à son identifiant ID_MODELEMAIL stockee dans infobean
            mode = MODE_MODIFICATION;
            infoBean.setEtatObjet("MODIFICATION");
            // If ID_MODELEMAIL is already filled, preparerMENU goes straight to traiterLISTE with
            // action MODIFIER and opens the template. Otherwise it shows the search menu.
            preparerMENU();

        } else if ("SUPPRIMER".equals(action)) {
            // l'action supprimer a été choisie sur l'écran MENU
            // L'objet modelemail à supprimer est recuperé grace à son identifiant ID_MODELEMAIL stockee dans infobean
            mode = MODE_SUPPRESSION;
            infoBean.setEtatObjet("SUPPRESSION");
            // With an ID already present, preparerMENU calls traiterLISTE with action SUPPRIMER,
            // so the template is deleted at once, without any list step.
            preparerMENU();

        } else if ("INSERER".equals(action)) {
            // Search mode makes preparerLISTE show the INSERTION screen instead of LISTE.
            mode = MODE_RECHERCHE;
            infoBean.setEtatObjet("RECHERCHE");
            preparerLISTE();
        } else if ("ARCHIVE_TOOLBOX".equals(action)) {
            //appel via la toolbox
            mode = MODE_RECHERCHE;
            infoBean.setEtatObjet("RECHERCHE");
            // Only sets the screen name. No data is prepared for this entry point.
            ecranLogique = "ARCHIVE_TOOLBOX";
        } else if ("ENVOYER".equals(action)) {
            mode = MODE_ENVOI;
            // The action is rewritten to SUITE so that traiterLISTE, reached through preparerMENU,
            // switches to send mode and opens the ENVOI screen. REMPLACER_MODELE=1 makes a later
            // validation on ENVOI update the template in place instead of saving a sent copy.
            action = "SUITE";
            infoBean.setEtatObjet("RECHERCHE");
            infoBean.set("REMPLACER_MODELE", "1");
            preparerMENU();
            // The title is formatted with the intitule of modeleMail. That holds the stored
            // intitule only when preparerMENU found an ID and loaded the template through
            // traiterLISTE.
            String titreEcran = NewsletterUtil.getMessage("BO_ENVOI_NEWSLETTER_1");
            infoBean.setTitreEcran(String.format(titreEcran,modeleMail.getIntitule()));
        } else if ("LISTEDESTINATAIRES".equals(action)) {
            preparerLISTEDESTINATAIRES();
        } else if ("SUIVRE".equals(action)) {
            mode = MODE_SUIVI;
            infoBean.setEtatObjet("RECHERCHE");
            // Sets the state to RECHERCHE so that later requests on the SUIVI screen are not read
            // as creation or modification.
            preparerSUIVI();

        } else if ("ACCUEIL".equals(action) || "RECHERCHER".equals(action)) {
            // Any action not handled above leaves ecranLogique null, and that null is written back
            // to the infoBean.
            ecranLogique = "ACCUEIL";
        }
    }

    /**
     * Selects the templates that match the search fields and keeps those the user may act on in
     * the current mode. It publishes their titles under INTITULE#i and their ids in
     * LISTE_IDENTIFIANTS, in the same order.
     */
    private void preparerLISTE() throws Exception {
        int i = 0;

        ecranLogique = ECRAN_LISTE;
        // Restores the mode published by the previous request. An unparsable value is ignored and
        // the current mode is kept.
        if (infoBean.get("MODE") != null) {
            try {
                mode = Integer.parseInt(infoBean.getString("MODE"));
            } catch (Exception ignored) {
            }
        }
        if (mode == MODE_RECHERCHE) {
            ecranLogique = ECRAN_INSERTION;
        }

        String intitule = StringUtils.defaultString(infoBean.getString("INTITULE"));
        String codeResponsables = StringUtils.defaultString(infoBean.getString("CODE_RESPONSABLES"));
        String codeRattachement = StringUtils.defaultString(infoBean.getString("CODE_RATTACHEMENT"));
        String codeRubrique = StringUtils.defaultString(infoBean.getString("CODE_RUBRIQUE"));
        String type = StringUtils.defaultString(infoBean.getString("TYPE"));

        // The array is sized to the raw count, but rows may be filtered out below, which leaves
        // null slots at the end. For example, with 5 rows of which 3 pass, the array is [id, id,
        // id, null, null] and LISTE_NB_ITEMS is 3.
        int count = modeleMail.select(0L, intitule, codeResponsables, type, "", codeRubrique, codeRattachement);
        Long[] listeIdentifiant = new Long[count];

        boolean inserer;

        while (modeleMail.nextItem()) {

            inserer = true;

            // filtre permission
            if (mode == MODE_SUPPRESSION || infoBean.getEtatObjet().equals("SUPPRESSION")) {
                inserer = autorisations.possedePermission(new PermissionBean("TECH", "new", "S"),
                        new Perimetre(modeleMail.getCodeRattachement(), modeleMail.getCodeRubrique(), "*", "*", ""));
            } else if (mode == MODE_MODIFICATION || infoBean.getEtatObjet().equals("MODIFICATION")) {
                inserer = autorisations.possedePermission(new PermissionBean("TECH", "new", "M"),
                        new Perimetre(modeleMail.getCodeRattachement(), modeleMail.getCodeRubrique(), "*", "*", ""));
            } else if (mode == MODE_ENVOI) {
                inserer = autorisations.possedePermission(new PermissionBean("TECH", "new", "E"),
                        new Perimetre(modeleMail.getCodeRattachement(), modeleMail.getCodeRubrique(), "*", "*", ""));
            }
            if (inserer) {
                infoBean.set("INTITULE#" + i, modeleMail.getIntitule());
                listeIdentifiant[i] = modeleMail.getIdModelemail();
                i++;
            }
        }
        // When no row passes, an error message is set and preparerMENU runs. preparerMENU changes
        // ecranLogique, and it may open a template if ID_MODELEMAIL is still present. The count
        // and array below are still written.
        if (i == 0) {
            infoBean.set("MESSAGE_ERREUR", "Aucun enregistrement sélectionné");
            preparerMENU();
        }
        infoBean.set("LISTE_NB_ITEMS", i);
        infoBean.set("LISTE_IDENTIFIANTS", listeIdentifiant);
    }

    /**
     * On renvoie vers la page principale de gestion du modelemail
     * l'objet modelemail de nom modelemail contient les donnees
     *
     * @throws Exception the exception
     */
    private void preparerPRINCIPAL() throws Exception {
        // The same screen choice is made again in rafraichirPRINCIPAL, which this method calls
        // further down.
        if (mode == MODE_ENVOI) {
            ecranLogique = ECRAN_ENVOI;
        } else {
            ecranLogique = ECRAN_PRINCIPAL;
        }

        infoBean.set("FORMAT_ENVOI", modeleMail.getFormatEnvoi());

        // Labels for the two send formats. FORMAT_ENVOI "0" is treated as HTML elsewhere in this
        // process.
        infoBean.set("RADIO0", "HTML");
        infoBean.set("RADIO1", "Texte");

        // A new template starts as not internal. PUBLIC_INTERNE later decides the purge date and
        // whether preview and archive URLs carry a user code or an email.
        if (mode == MODE_AJOUT) {
            modeleMail.setPublicInterne("0");
        }

        infoBean.set("PUBLIC_INTERNE", modeleMail.getPublicInterne());
        infoBean.set("NUMERO", modeleMail.getNumero());

        // The stored value is a ";"-separated list built by traiterPRINCIPAL: "U" for user
        // registration and "G,<group code>" for group registration. For example, "U;G,ABC" ticks
        // both boxes and shows group ABC with its title.
        String action_inscription = modeleMail.getActionInscription();
        if (StringUtils.isNotEmpty(action_inscription)) {
            String[] listeActions = action_inscription.split(";");
            for (String action : listeActions) {
                if ("U".equals(action)) {
                    infoBean.set("INSCRIPTION_1", "1");
                } else if (action.startsWith("G") && action.contains(",")) {
                    infoBean.set("INSCRIPTION_2", "1");
                    String codegroupe = action.substring(action.indexOf(",") + 1);
                    String libellegroupe = Groupedsi.getIntitule(codegroupe);
                    infoBean.set("LIBELLE_GROUPE_INSCRIPTION_2", libellegroupe);
                    infoBean.set("GROUPE_INSCRIPTION_2", codegroupe);
                }
            }
        }

        // Reloads the type list and the labels for the stored codes of type, responsables,
        // targeted users, banners, rubrique and structure, so the form can show titles as well as
        // raw codes.
        infoBean.set("LISTE_TYPES_NEWSLETTER", Libelle.getListe("01", LangueUtil.getDefaultLocale()));
        infoBean.set("TYPE", modeleMail.getType());
        infoBean.set("LIBELLE_TYPE", Libelle.getLibelle("01", modeleMail.getType(), LangueUtil.getDefaultLocale()));
        infoBean.set("INTITULE", modeleMail.getIntitule());
        infoBean.set("CODE_RESPONSABLES", modeleMail.getCodeResponsables());
        infoBean.set("LIBELLE_CODE_RESPONSABLES", Utilisateur.getLibelle(modeleMail.getCodeResponsables()));
        infoBean.set("UTILISATEURS_VISES", modeleMail.getUtilisateursVises());
        infoBean.set("LIBELLE_UTILISATEURS_VISES", Utilisateur.getLibelle(modeleMail.getUtilisateursVises()));
        infoBean.set("OBJET", modeleMail.getObjet());
        infoBean.set("LISTE_BANDEAUX", Media.getListePhotoParType(this, "0103"));
        infoBean.set("ID_BANDEAU_BAS", modeleMail.getIdBandeauBas());
        infoBean.set("ID_BANDEAU_HAUT", modeleMail.getIdBandeauHaut());
        infoBean.set("LIBELLE_BANDEAU_BAS", Media.getMedia(modeleMail.getIdBandeauBas()).getTitre());
        infoBean.set("LIBELLE_BANDEAU_HAUT", Media.getMedia(modeleMail.getIdBandeauHaut()).getTitre());
        infoBean.set("CODE_RUBRIQUE", modeleMail.getCodeRubrique());
        infoBean.set("LIBELLE_CODE_RUBRIQUE", Rubrique.renvoyerItemRubrique(modeleMail.getCodeRubrique()).getIntitule());

        // Definition de la permission pour creer ou modifier le newsletter dans la
        // rubrique
        infoBean.set("GRS_PERMISSION_TYPE", "TECH");
        // Gives the rubrique selector the permission to filter on: C in creation, M in
        // modification. Any other state leaves the action key unset.
        infoBean.set("GRS_PERMISSION_OBJET", "new");
        if ("CREATION".equals(infoBean.getEtatObjet())) {
            infoBean.set("GRS_PERMISSION_ACTION", "C");
        }
        if ("MODIFICATION".equals(infoBean.getEtatObjet())) {
            infoBean.set("GRS_PERMISSION_ACTION", "M");
        }

        // Definition des noms des champs de rubriques
        infoBean.set("GRS_FILTRE_ARBRE_NOM_CODE_RATTACHEMENT", "CODE_RATTACHEMENT");
        // These keys tell the selector which form fields hold the chosen codes. The GRS_SAUVEGARDE
        // values keep the codes as stored.
        infoBean.set("GRS_FILTRE_ARBRE_NOM_CODE_RUBRIQUE", "CODE_RUBRIQUE");
        infoBean.set("GRS_SAUVEGARDE_CODE_RUBRIQUE", modeleMail.getCodeRubrique());
        infoBean.set("GRS_SAUVEGARDE_CODE_RATTACHEMENT", modeleMail.getCodeRattachement());
        infoBean.set("NOM_CODE_RATTACHEMENT", "");
        infoBean.set("CODE_RATTACHEMENT", modeleMail.getCodeRattachement());
        infoBean.set("LIBELLE_CODE_RATTACHEMENT", Structure
                .getLibelleAffichable(modeleMail.getCodeRattachement(), LangueUtil.getLangueLocale(LangueUtil.getDefaultLocale())));
        String totalFichierJoint = "";
        String modeFichier = "";
        // Attachments are stored under the parent key "<id>,TYPE=NEWSLETTER". traiterPRINCIPAL and
        // deleteModeleMail use the same key when they sync or remove files.
        Vector<Ressource> listeFichier = Ressource.getListeFichier(modeleMail.getIdModelemail() + ",TYPE=NEWSLETTER");
        if (listeFichier.size() > 0) {
            for (int j = 0; j < listeFichier.size(); j++) {
                Ressource f = listeFichier.get(j);
                // The display mode comes from the type of the first file only.
                if (j == 0) {
                    // recuperer le type de la ressource
                    modeFichier = "multiple_" + f.getTypeRessource();
                }
                if (totalFichierJoint.length() > 0) {
                    totalFichierJoint += "|";
                }
                // Each file is written as id;source;format;legende;short date;poids and the
                // entries are joined by "|". For example, two files give
                // "id1;...;poids1|id2;...;poids2". The date uses this process's locale.
                totalFichierJoint += f.getIdRessource().toString() + ";" + f.getSource() + ";" + f.getFormat() + ";" + f.getLegende() + ";" + DateFormat.getDateInstance(DateFormat.SHORT, this.getLocale()).format(f.getDateCreation()) + ";" + f.getPoids();
            }
            infoBean.set("TOTAL_FICHIER_MULTIPLE_1", totalFichierJoint);
            infoBean.set("MODE_FICHIER_MULTIPLE_1", modeFichier);
        }

        // The limit is in ko according to the message thrown on save. It defaults to 1024 when the
        // property is absent, and the same default is used on save.
        String poidsFichiers = NewsletterUtil.getProperty("newsletter.fichiers_joints.poids_max");
        if (poidsFichiers == null) {
            poidsFichiers = "1024";
        }
        infoBean.set("MAX_FILE_SIZE", poidsFichiers);

        // On recupere le contenu du modelemail (il faut recuperer les differents paragraphes)

        if (!"CREATION".equals(infoBean.getEtatObjet()) && !StringUtils.isEmpty(modeleMail.getContenu())) {
            // Each stored paragraph becomes CONTENU_i, LIGNE_i, COLONNE_i and LARGEUR_i.
            // PARAGRAPHES_NB_ITEMS gives the count that traiterPRINCIPAL loops over.
            int i = 0;
            for (ParagrapheBean paragraphe : modeleMail.getParagraphes()) {
                infoBean.set("CONTENU_" + i, paragraphe.getContenu());
                infoBean.setInt("LIGNE_" + i, (paragraphe.getLigne()));
                infoBean.setInt("COLONNE_" + i, (paragraphe.getColonne()));
                infoBean.setInt("LARGEUR_" + i, (paragraphe.getLargeur()));
                i++;
            }
            infoBean.set("PARAGRAPHES_NB_ITEMS", "" + i);
        } else {
            // Cas d'un nouveau modele : on fait apparaitre une zone de texte ligne 1 colonne 1 largeur 100%
            int nbItems = 0;

            infoBean.set("CONTENU_" + nbItems, "");
            infoBean.setInt("LIGNE_" + nbItems, 1);
            infoBean.setInt("COLONNE_" + nbItems, 1);
            infoBean.setInt("LARGEUR_" + nbItems, 100);
            infoBean.set("PARAGRAPHES_NB_ITEMS", "1");
        }
        infoBean.set("PIED", modeleMail.getPied());

        // This also publishes ID_MODELEMAIL and DROIT_MODIFICATION and sets up the DSI tree
        // filter. Some keys set above are written again there.
        rafraichirPRINCIPAL();

        // On prépare la diffusion DSI
        String chainePublicVise = modeleMail.getDiffusionPublicVise();
        // A leading "[*]" marks the whole space as targeted. It is removed, along with the ";"
        // that may follow it, before the rest is formatted. For example, "[*];X" gives
        // ESPACE_VISE=1 and the list "X". traiterPRINCIPAL adds the prefix back when it saves.
        if (chainePublicVise.startsWith("[*]")) {
            infoBean.set("ESPACE_VISE", "1");
            chainePublicVise = chainePublicVise.substring(3);
            if (chainePublicVise.startsWith(";")) {
                chainePublicVise = chainePublicVise.substring(1);
            }
        } else {
            infoBean.set("ESPACE_VISE", "0");
        }
        ControleurUniv.formaterPublicViseDsiDansInfoBean(infoBean, this, chainePublicVise, "PUBLIC_VISE_DSI");

        // A template with a non-blank intitule uses it as the screen title. Otherwise the title is
        // left as it is.
        if (StringUtils.isNotBlank(modeleMail.getIntitule())) {
            infoBean.setTitreEcran(modeleMail.getIntitule());
        }

    }

    /**
     * The selected template comes from the list row or from ID_MODELEMAIL. For example,
     * LISTE_INDICE "2" reads its id from the field "indice2". Either way, a missing or non-numeric
     * value throws.
     */
    private void traiterLISTE() throws Exception {
        String szIndice = infoBean.getString("LISTE_INDICE");
        Long idM;
        if (szIndice != null) {
            idM = new Long(infoBean.getString("indice" + szIndice));
        } else {
            idM = new Long(infoBean.getString("ID_MODELEMAIL"));
        }
        modeleMail.setIdModelemail(idM);
        modeleMail.retrieve();

        // / 1- l'utilisateur a demandé à modifier l'objet sélectionné
        if ("SUITE".equals(action) || "MODIFIER".equals(action)) {
            // Both actions set the state to MODIFICATION, so the next submit reloads the template
            // by id. SUITE opens the ENVOI screen and MODIFIER opens the PRINCIPAL screen.
            if ("SUITE".equals(action)) {
                mode = MODE_ENVOI;
            }
            if ("MODIFIER".equals(action)) {
                mode = MODE_MODIFICATION;
            }
            infoBean.setEtatObjet("MODIFICATION");
            preparerPRINCIPAL();
        } else if ("SUPPRIMER".equals(action)) {
            deleteModeleMail();
        } else if ("ANNULER".equals(action)) {
            // on effectue l'action annuler, on retourne sur l'ecran d'accueil
            infoBean.set("ID_MODELE_MAIL", null);
            // Cancelling ends the process and returns to the home screen.
            etat = 2;
        }
    }

    /**
     * Deletes the template loaded in modeleMail, after checking the S right against that
     * template's own perimeter. It first removes every copy saved by a send, which have ETAT
     * "2_<id>", together with their attachments. It then removes the template's attachments and
     * the template itself.
     */
    private void deleteModeleMail() throws Exception {
        // l'action supprimer a été choisie sur l'écran LISTE
        // l'objet modelemail à afficher est recupere grace à son identifiant ID_MODELEMAIL stockee dans
        // infobean
        mode = MODE_SUPPRESSION;
        if (!autorisations.possedePermission(new PermissionBean("TECH", "new", "S"),
                new Perimetre(modeleMail.getCodeRattachement(), modeleMail.getCodeRubrique(), "*", "*", ""))) {
            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE"));
        }
        // A separate bean is used so that iterating over the copies does not overwrite modeleMail,
        // which is still needed for the final delete and the message.
        Modelemail mm = new Modelemail();
        mm.init();
        mm.setCtx(this);

        //On supprime les backups associes
        if (mm.select("WHERE ETAT='2_" + modeleMail.getIdModelemail() + "'") > 0) {

            // For each copy, the files are removed first, using the copy's own parent key, and
            // then the row.
            while (mm.nextItem()) {
                Ressource.supprimerFichier(mm.getIdModelemail() + ",TYPE=NEWSLETTER");
                mm.delete();
            }
        }
        Ressource.supprimerFichier(modeleMail.getIdModelemail() + ",TYPE=NEWSLETTER");
        modeleMail.delete();
        // The confirmation uses the intitule still held in memory after the row has been deleted.
        String confirmation = String
                .format(MessageHelper.getMessage(infoBean.getNomExtension(), "CONFIRMATION_SUPPRESSION_MODELEMAIL"),
                        modeleMail.getIntitule());
        infoBean.addMessageConfirmation(confirmation);

        etat = 2;
    }

    /**
     * Preparation du menu.
     *
     * @throws Exception the exception
     */
    private void preparerMENU() throws Exception {

        // When an ID is present, the current action is handed straight to traiterLISTE. Callers
        // therefore set one of MODIFIER, SUPPRIMER or SUITE first, because traiterLISTE ignores
        // any other action apart from ANNULER.
        if ((infoBean.get("ID_MODELEMAIL") != null) && !infoBean.get("ID_MODELEMAIL").equals("")) {
            ecranLogique = ECRAN_LISTE;
            infoBean.setEcranLogique(ecranLogique);
            traiterLISTE();
        } else {
            // The search title is cleared before the menu opens, and the search lists are loaded.
            infoBean.set("INTITULE", "");
            ecranLogique = ECRAN_MENU;

            preparerDonneesRecherche();

        }
    }

    // / TRAITEMENT DE LA PORTION CONCERNANT LA PAGE PRINCIPALE
    private void traiterPRINCIPAL() throws Exception {
        // In preview, the perimeter checks, the mandatory intitule and the save branch are all
        // skipped. A preview builds a temporary copy and redirects to its rendering.
        boolean apercu = "1".equals(infoBean.getString("APERCU"));

        // On verifie les permissions de l'utilisateur
        if (mode == MODE_AJOUT && !apercu
                && !autorisations.possedePermission(new PermissionBean("TECH", "new", "C"),
                new Perimetre(infoBean.getString("CODE_RATTACHEMENT"), infoBean.getString("CODE_RUBRIQUE"), "*", "*",
                        ""))) {
            // Creation is checked against the rattachement and rubrique chosen in the form, not
            // against stored values.
            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE") + " : "
                    + MessageHelper.getCoreMessage("AUTORISATION_CREATION_HORS_PERIMETRE"));

        }

        // Modification is also checked against the form's perimeter. Moving a template into a
        // perimeter without the M right is therefore refused.
        if (mode == MODE_MODIFICATION && !apercu
                && !autorisations.possedePermission(new PermissionBean("TECH", "new", "M"),
                new Perimetre(infoBean.getString("CODE_RATTACHEMENT"), infoBean.getString("CODE_RUBRIQUE"), "*", "*",
                        ""))) {
            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE") + " : "
                    + MessageHelper.getCoreMessage("AUTORISATION_MODIFICATION_HORS_PERIMETRE"));
        }

        // On recupere l'id du modelemail et on recupere le modelemail dans l'objet modelemail
        if ("CREATION".equals(infoBean.getEtatObjet())) {
            // creation : valeurs par defaut
            modeleMail.init();
        } else {
            // Outside creation, the stored template is reloaded first. The form values below then
            // overwrite its fields, and fields the form does not send, such as etat, keep their
            // stored values.
            modeleMail.setIdModelemail(new Long(infoBean.getString("ID_MODELEMAIL")));
            modeleMail.retrieve();
        }

        // Gestion des actions specifiques
        // Suppression du paragraphe
        if (action.indexOf("SUPPRIMER_PARAGRAPHE") == 0) {
            // The action looks like SUPPRIMER_PARAGRAPHE#n. Later paragraphs shift down one slot.
            // For example, with 3 paragraphs, removing #0 copies 1 to 0 and 2 to 1 and sets the
            // count to 2. The old last slot stays in the infoBean but falls outside the count.
            int indiceDiese = action.indexOf("#");
            int indice = Integer.parseInt(action.substring(indiceDiese + 1));

            int nbItems = Integer.parseInt(infoBean.getString("PARAGRAPHES_NB_ITEMS"));
            for (int j = indice; j < nbItems - 1; j++) {
                infoBean.set("CONTENU_" + j, infoBean.getString("CONTENU_" + (j + 1)));
                infoBean.setInt("LIGNE_" + j, infoBean.getInt("LIGNE_" + (j + 1)));
                infoBean.setInt("COLONNE_" + j, infoBean.getInt("COLONNE_" + (j + 1)));
                infoBean.setInt("LARGEUR_" + j, infoBean.getInt("LARGEUR_" + (j + 1)));

            }
            infoBean.set("PARAGRAPHES_NB_ITEMS", "" + (nbItems - 1));

            // The action is normalised so the view sees the plain SUPPRIMER_PARAGRAPHE name
            // without the index.
            infoBean.setActionUtilisateur("SUPPRIMER_PARAGRAPHE");
            rafraichirPRINCIPAL();
        } else if ("AJOUTER_PARAGRAPHE".equals(action)) {
            // Ajout de la possibilite d'ajouter un nouveau paragraphe

            int nbItems = Integer.parseInt(infoBean.getString("PARAGRAPHES_NB_ITEMS"));
            // The new paragraph takes index nbItems and line nbItems+1, at column 1 and width 100.
            // FOCUS points the view at it.
            infoBean.set("CONTENU_" + nbItems, "");
            infoBean.setInt("LIGNE_" + nbItems, (nbItems + 1));
            infoBean.setInt("COLONNE_" + nbItems, 1);
            infoBean.setInt("LARGEUR_" + nbItems, 100);
            infoBean.set("PARAGRAPHES_NB_ITEMS", "" + (nbItems + 1));

            infoBean.set("FOCUS", String.valueOf(nbItems));
            rafraichirPRINCIPAL();

        } else if ("VALIDER".equals(action) && (infoBean.getEtatObjet().equals("CREATION") || (autorisations
                .possedePermission(new PermissionBean("TECH", "new", "M"),
                        new Perimetre(modeleMail.getCodeRattachement(), modeleMail.getCodeRubrique(), "*", "*",
                                ""))))) {

            // On ajoute ou modifie le modele.
            // On peut ajouter les paragraphes du contenu et ajouter les informations du modelemail
            int nbItems = Integer.parseInt(infoBean.getString("PARAGRAPHES_NB_ITEMS"));

            // The form is copied into the template only for VALIDER, and only in creation or when
            // the user holds M on the stored template's perimeter. A preview sent with another
            // action renders the template as loaded above.
            Vector<ParagrapheBean> listeParagraphes = new Vector<>();
            for (int i = 0; i < nbItems; i++) {
                ParagrapheBean paragraphe = new ParagrapheBean();
                // A paragraph with no layout values falls back to line i+1, column 1 and width
                // 100, which matches the defaults used when a paragraph is added.
                if (infoBean.get("LIGNE_" + i) != null) {
                    paragraphe.setLigne(infoBean.getInt("LIGNE_" + i));
                } else {
                    paragraphe.setLigne((i + 1));
                }
                if (infoBean.get("COLONNE_" + i) != null) {
                    paragraphe.setColonne(infoBean.getInt("COLONNE_" + i));
                } else {
                    paragraphe.setColonne(1);
                }
                if (infoBean.get("LARGEUR_" + i) != null) {
                    paragraphe.setLargeur(infoBean.getInt("LARGEUR_" + i));
                } else {
                    paragraphe.setLargeur(100);
                }

                paragraphe.setContenu(infoBean.getString("CONTENU_" + i));

                listeParagraphes.add(paragraphe);
            }
            modeleMail.setParagraphes(listeParagraphes);
            modeleMail.setPied((String) infoBean.get("PIED"));
            // The intitule is required when saving but not for a preview.
            if (!apercu && StringUtils.isBlank(infoBean.getString("INTITULE"))){
                throw new ErreurApplicative("La zone Intitulé est obligatoire");
            }
            modeleMail.setIntitule((String) infoBean.get("INTITULE"));

            modeleMail.setObjet((String) infoBean.get("OBJET"));
            modeleMail.setCodeRattachement((String) infoBean.get("CODE_RATTACHEMENT"));
            modeleMail.setCodeRubrique((String) infoBean.get("CODE_RUBRIQUE"));
            // Banner ids must be numeric. A missing or non-numeric value throws
            // NumberFormatException, which traiterAction reports as an error.
            modeleMail.setIdBandeauBas(new Long(infoBean.getString("ID_BANDEAU_BAS")));
            modeleMail.setIdBandeauHaut(new Long(infoBean.getString("ID_BANDEAU_HAUT")));
            String mailFrom = (String) infoBean.get("CODE_RESPONSABLES");
            if ((mailFrom.length() > 0) && !Pattern.matches(
                    "[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[_A-Za-z0-9-]+)",
                    mailFrom)) {
                throw new ErreurApplicative("Le format de l'adresse mail de l'expéditeur est incorrect.");
            }

            modeleMail.setCodeResponsables(mailFrom);
            modeleMail.setType((String) infoBean.get("TYPE"));

            modeleMail.setPublicInterne((String) infoBean.get("PUBLIC_INTERNE"));
            modeleMail.setNumero((String) infoBean.get("NUMERO"));
            modeleMail.setCodeResponsables((String) infoBean.get("CODE_RESPONSABLES"));
            modeleMail.setUtilisateursVises((String) infoBean.get("UTILISATEURS_VISES"));

            // A missing format is stored as "0". preparerCONFIRMATION labels "0" as HTML.
            if (infoBean.get("FORMAT_ENVOI") == null) {
                modeleMail.setFormatEnvoi("0");
            } else {
                modeleMail.setFormatEnvoi((String) infoBean.get("FORMAT_ENVOI"));
            }
            // This rebuilds the inscription string that preparerPRINCIPAL parses. Both boxes
            // ticked with group "/ABC" give "U;G,ABC". The group alone gives "G,ABC". Neither box
            // ticked, or group ticked with no code, gives "U".
            String action_inscription = "";
            String action_1 = infoBean.getString("INSCRIPTION_1");
            if ("1".equals(action_1)) {
                action_inscription = "U";
            }
            String action_2 = infoBean.getString("INSCRIPTION_2");
            String groupeaction = "";
            if ("1".equals(action_2)) {
                groupeaction = infoBean.getString("GROUPE_INSCRIPTION_2");
                if (StringUtils.isNotEmpty(groupeaction)) {
                    if (groupeaction.startsWith("/")) {
                        groupeaction = groupeaction.substring(1);
                    }
                    if (action_inscription.equals("U")) {
                        action_inscription = action_inscription + ";";
                    }
                    action_inscription = action_inscription + "G," + groupeaction;
                }
            }
            if (action_inscription.equals("")) {
                action_inscription = "U";
            }

            modeleMail.setActionInscription(action_inscription);

            // When the registration group is not already in the ";" list of targets, it is
            // appended. For example, "X" with group ABC becomes "X;ABC", and "" becomes "ABC".
            String chainePublicVise = infoBean.getString("PUBLIC_VISE_DSI");
            Vector<String> vPublicVise = Chaine.getVecteurPointsVirgules(chainePublicVise);

            // Si une inscription sur groupe est activée et que l'utilisateur
            // n'a pas utilisé le sélecteur de diffusion pour choisir ce même
            // groupe, on l'ajoute à la liste.
            if (StringUtils.isNotEmpty(groupeaction) && !vPublicVise.contains(groupeaction)) {
                if (chainePublicVise.length() > 0) {
                    chainePublicVise += ";";
                }
                chainePublicVise += groupeaction;
            }

            String chainePublicViseFormatee = ControleurUniv.formaterPublicViseDsiPourEnregistrement(chainePublicVise);
            // The "[*]" prefix that preparerPRINCIPAL strips is added back here when the whole
            // space is targeted.
            if ("1".equals(infoBean.getString("ESPACE_VISE"))) {
                chainePublicViseFormatee = "[*];" + chainePublicViseFormatee;
            }
            modeleMail.setDiffusionPublicVise(chainePublicViseFormatee);
        }

        // Save path and preview path. Any action other than VALIDER, AJOUTER_PARAGRAPHE or
        // SUPPRIMER_PARAGRAPHE only leads to the delete check at the end.
        if (apercu || "VALIDER".equals(action)) {
            if (!apercu) {
                // CREATION OU MODIFICATION
                boolean duplicationFichier = false;
                // In creation, add() stores the template and gives it the id used for the
                // attachments below.
                if ("CREATION".equals(infoBean.getEtatObjet())) {
                    modeleMail.add();

                    String confirmation = String
                            .format(MessageHelper.getMessage(infoBean.getNomExtension(),
                                    "CONFIRMATION_CREATION_MODELEMAIL"), modeleMail.getIntitule());
                    infoBean.addMessageConfirmation(confirmation);

                } else if ("PRINCIPAL".equals(ecranLogique) && "MODIFICATION".equals(infoBean.getEtatObjet()) || (
                        "ENVOI".equals(ecranLogique) && "1".equals(infoBean.getString("REMPLACER_MODELE")))) {
                    // The template is updated in place for modification on PRINCIPAL, or on ENVOI
                    // when REMPLACER_MODELE is "1".
                    modeleMail.update();
                    String confirmation = String
                            .format(MessageHelper.getMessage(infoBean.getNomExtension(),
                                    "CONFIRMATION_MODIFICATION_MODELEMAIL"), modeleMail.getIntitule());
                    infoBean.addMessageConfirmation(confirmation);

                } else if ("ENVOI".equals(ecranLogique)) {
                    // Otherwise, a send from ENVOI saves a new copy with ETAT "2_<original id>".
                    // Setting the id to 0 before add() creates a new row. ID_MODELEMAIL then
                    // points at the copy, so the confirmation and the send use the copy.
                    // deleteModeleMail finds such copies through this ETAT value.
                    long idModeleOriginal = modeleMail.getIdModelemail();
                    // On duplique l'élément pour conserver une mémoire de ce qui a été envoyé

                    modeleMail.setEtat("2_" + idModeleOriginal);
                    modeleMail.setIdModelemail(0L);
                    modeleMail.add();
                    infoBean.set("ID_MODELEMAIL", modeleMail.getIdModelemail().toString());
                    duplicationFichier = true;
                }
                // Mise a jour des pieces jointes
                String code_parent = modeleMail.getIdModelemail() + ",TYPE=NEWSLETTER";
                // Attachments are synced under the id now held by modeleMail. When a copy was
                // saved, the last argument is true.
                if (infoBean.get("TOTAL_FICHIER_MULTIPLE_1") != null) {
                    // Mise a jour des ressources attachees au module
                    // modifiees dans le tableau total
                    Ressource.synchroniserListeFichier(this, code_parent, (String) infoBean.get("TOTAL_FICHIER_MULTIPLE_1"), (String) infoBean.get("FICHIER_MULTIPLE_1"), duplicationFichier);
                }
                // The weight limit is checked after the template and its files have been written.
                // Going over it throws, so the confirmation screen does not open and etat stays
                // unchanged.
                Vector<Ressource> listeFichier = Ressource.getListeFichier(modeleMail.getIdModelemail() + ",TYPE=NEWSLETTER");
                int iPoidsTotal = 0;
                if (listeFichier.size() > 0) {
                    for (Ressource fichier : listeFichier) {
                        iPoidsTotal += fichier.getPoids();
                    }
                    String poidsFichiers = NewsletterUtil.getProperty("newsletter.fichiers_joints.poids_max");
                    if (poidsFichiers == null) {
                        poidsFichiers = "1024";
                    }
                    if (Integer.parseInt(poidsFichiers) < iPoidsTotal) {
                        throw new ErreurApplicative("Le poids total des fichiers joints est supérieur au poids autorisé (" + poidsFichiers + "ko)");
                    }
                }

                // A save from ENVOI goes on to the recipient confirmation. Any other save ends the
                // process.
                if ("ENVOI".equals(ecranLogique)) {
                    // On prepare l'ecran de confirmation d'envoi (destinataires, date de purge)
                    preparerCONFIRMATION();
                } else {
                    etat = 2;
                }
            } else {

                // APERCU

                Modelemail mtmp = new Modelemail();
                // Every record with ETAT '1' is deleted along with its files before a new preview
                // copy is made, whoever created it.
                mtmp.setCtx(this);
                if (mtmp.select("WHERE ETAT='1'") > 0) {
                    while (mtmp.nextItem()) {
                        Ressource.supprimerFichier(mtmp.getIdModelemail() + ",TYPE=NEWSLETTER");
                        mtmp.delete();
                    }
                }
                // From the confirmation screen, no copy is made and the preview renders the
                // template id already loaded. Elsewhere, a temporary copy with ETAT '1' and its
                // attachments is created to render.
                if (!ECRAN_CONFIRMATION.equals(ecranLogique)) {
                    modeleMail.setIdModelemail(0L);
                    modeleMail.setEtat("1");
                    modeleMail.add();

                    String code_parent = modeleMail.getIdModelemail() + ",TYPE=NEWSLETTER";
                    if (infoBean.get("TOTAL_FICHIER_MULTIPLE_1") != null) {
                        // Mise a jour des ressources
                        // attachees au module modifiees dans
                        // le tableau total
                        Ressource.synchroniserListeFichier(this, code_parent, (String) infoBean.get("TOTAL_FICHIER_MULTIPLE_1"), (String) infoBean.get("FICHIER_MULTIPLE_1"), true);
                    }
                }

                // The format comes from FORMAT_ENVOI_APERCU, not FORMAT_ENVOI.
                // preparerCONFIRMATION fills it from the template.
                String urlApercu =
                        "/servlet/com.jaldavex.jtf.core.SG?PROC=RENDER_MODELE_MAIL&MODE=APERCU&ACTION=NEWSLETTER&EXT=newsletter" + "&FORMAT_ENVOI=" + infoBean
                                .get("FORMAT_ENVOI_APERCU") + "&ID_MODELE_MAIL=" + modeleMail.getIdModelemail() + "&CODE_RUBRIQUE=" + modeleMail
                                .getCodeRubrique();
                // Internal newsletters are rendered for the current user's code.
                if ("1".equals(infoBean.get("PUBLIC_INTERNE")) && autorisations != null) {
                    urlApercu += "&CODE_UTILISATEUR=" + autorisations.getCode();
                }
                infoBean.setEcranRedirection(urlApercu);
                ecranLogique = "APERCU";
            }
        } else if (!apercu && "SUPPRIMER".equals(action)) {
            // Deleting from the main screen uses the template loaded above and the same S
            // perimeter check.
            deleteModeleMail();
        }
    }

    /**
     * Gives the search menu the type list and a map from responsable code to "name firstname". The
     * map covers every responsable that appears on any template. It stays empty when there are no
     * templates.
     */
    private void preparerDonneesRecherche() throws Exception {
        infoBean.set("LISTE_TYPES_NEWSLETTER", Libelle.getListe("01", LangueUtil.getDefaultLocale()));
        Modelemail mm = new Modelemail();
        mm.setCtx(this);
        Hashtable<String, String> listeResponsables = new Hashtable<>();
        StringBuilder listeCodes = new StringBuilder();
        if (mm.select(0L, "", "", "", "", "", "") > 0) {
            while (mm.nextItem()) {
                if (listeCodes.length() > 0) {
                    listeCodes.append(",");
                }
                // Each code is wrapped in quotes for the IN list. A code found on several
                // templates is repeated, which does not change the result of the IN.
                listeCodes.append("'").append(mm.getCodeResponsables()).append("'");
            }
            Utilisateur u = new Utilisateur();
            u.setCtx(this);
            if (u.select("WHERE CODE IN (" + listeCodes.toString() + ")")>0){
                while (u.nextItem()){
                    listeResponsables.put(u.getCode(), u.getNom() + " " + u.getPrenom());
                }
            }

        }
        infoBean.set("LISTE_CODES_RESPONSABLES",listeResponsables);
    }


    // PREPARATION DE LA LISTE DES DESTINATAIRES
    // NOM PRENOM + mailfrom
    private void preparerLISTEDESTINATAIRES() throws Exception {
        // The label and count posted by the previous screen are set again so the recipient list
        // screen still has them.
        ecranLogique = ECRAN_LISTEDESTINATAIRES;
        infoBean.set("LIBELLE_DESTINATAIRES",infoBean.get("LIBELLE_DESTINATAIRES"));
        infoBean.set("NB_DESTINATAIRES",infoBean.get("NB_DESTINATAIRES"));
    }

    // PREPARATION DE L ECRAN DE CONFIRMATION D ENVOI
    // NOM PRENOM + mailfrom
    private void preparerCONFIRMATION() throws Exception {
        // Builds the send confirmation: the sorted recipients, their codes, the sender, the format
        // label and the purge date. It uses the template saved just before by traiterPRINCIPAL.
        ecranLogique = ECRAN_CONFIRMATION;
        String titreEcran = NewsletterUtil.getMessage("BO_ENVOI_NEWSLETTER_2");
        infoBean.setTitreEcran(String.format(titreEcran, modeleMail.getIntitule()));
        Utilisateur utilisateur = new Utilisateur();
        utilisateur.setCtx(this);
        utilisateur.init();
        // Rechercher le Nom et Prenom a partir des informationpublic_visee et code_utilisateurs_vises
        TreeMap<String, String> destinataires = new TreeMap<>();
        StringBuilder listeCodesDest = new StringBuilder();
        // Traiter le destinataires
        String dPv = modeleMail.getDiffusionPublicVise();
        String utV = modeleMail.getUtilisateursVises();
        int i = 0;
        // With no target and no targeted user, an error is shown and control goes back into the
        // send flow, set up the same way as the ENVOYER entry.
        if (StringUtils.isEmpty(dPv) && StringUtils.isEmpty(utV)) {
            infoBean.addMessageErreur(NewsletterUtil.getMessage("BO_NEWSLETTER_ERREUR_AUCUN_DESTINATAIRE"));
            mode = MODE_ENVOI;
            action = "SUITE";
            infoBean.setEtatObjet("RECHERCHE");
            infoBean.set("REMPLACER_MODELE", "1");
            preparerMENU();
        } else {
            if (!dPv.equals("")) {
                // First come the users selected by the diffusion string. Each one's code is added
                // to the ";" list that traiterCONFIRMATION reads back.
                utilisateur.select("", "", "", dPv, "", "", "", "");
                while (utilisateur.nextItem()) {
                    // The TreeMap sorts by the display key "name firstname (mail)". A repeated key
                    // gets a counter prefix. For example, a second "N P (m)" becomes "0_N P (m)",
                    // and a third becomes "1_N P (m)".
                    String szKey = utilisateur.getNom() + " " + utilisateur.getPrenom() + " (" + utilisateur.getAdresseMail() + ")";
                    if (destinataires.containsKey(szKey)) {
                        szKey = i + "_" + szKey;
                        i++;
                    }
                    destinataires.put(szKey, utilisateur.getCode());
                    listeCodesDest.append(utilisateur.getCode()).append(";");

                }
            }
            String szReq = "";
            // Targeted user codes are turned into a quoted IN list, with any quote in a code
            // doubled. For example, "ab;c'd" gives 'ab','c''d'.
            StringTokenizer st = new StringTokenizer(utV, ";");

            while (st.hasMoreTokens()) {
                if (szReq.length() > 0) {
                    szReq += ",";
                }
                // les apostrophes sont doublees pour ne pas casser la requete
                szReq += "'" + st.nextToken().replace("'", "''") + "'";
            }
            if (szReq.length() > 0 && utilisateur.select("WHERE CODE IN (" + szReq + ")") > 0) {
                while (utilisateur.nextItem()) {
                    // Users already added through the diffusion string are skipped, so each code
                    // appears once.
                    if (!destinataires.containsValue(utilisateur.getCode())) {
                        String szKey = utilisateur.getNom() + " " + utilisateur.getPrenom() + " (" + utilisateur.getAdresseMail() + ")";
                        if (destinataires.containsKey(szKey)) {
                            szKey = i + "_" + szKey;
                            i++;
                        }
                        destinataires.put(szKey, utilisateur.getCode());
                        listeCodesDest.append(utilisateur.getCode()).append(";");
                    }
                }
            }
            // On affiche un avertissement si plus de 50 destinataires
            if (destinataires.size() > 50) {
                // More than 50 recipients only adds a warning. The send is not blocked.
                infoBean.set("ATT_DESTINATAIRES", NewsletterUtil.getMessage("BO_NEWSLETTER_MAX_USER"));
            }
            infoBean.setInt("NB_DESTINATAIRES", destinataires.size());
            infoBean.set("DESTINATAIRES", destinataires);
            // Holds the codes in the order they were added, each one followed by ";".
            infoBean.set("CODES_DESTINATAIRES", listeCodesDest.toString());
        }

        //Expediteur
        if (StringUtils.isNotEmpty(modeleMail.getCodeResponsables())) {
            // An empty sender falls back to the mail.from property.
            infoBean.set("CODE_RESPONSABLES", modeleMail.getCodeResponsables());
        } else {
            infoBean.set("CODE_RESPONSABLES", NewsletterUtil.getProperty("mail.from"));
        }

        // Traiter le format d'envoi
        infoBean.set("FORMAT_ENVOI_APERCU", modeleMail.getFormatEnvoi());
        // "0" is shown as HTML and any other value as text.
        if ("0".equals(modeleMail.getFormatEnvoi())) {
            infoBean.set("LABEL_FORMAT_ENVOI", NewsletterUtil.getMessage("BO_NEWSLETTER_FORMAT_ENVOI_HTML"));
        } else {
            infoBean.set("LABEL_FORMAT_ENVOI", NewsletterUtil.getMessage("BO_NEWSLETTER_FORMAT_ENVOI_TEXT"));
        }
        // Traiter la date de purge

        Calendar cal = Calendar.getInstance();
        // The purge date depends on PUBLIC_INTERNE as posted. "0" pushes it to the last day of
        // December 2999, with each time field set to its maximum. Any other value gives the
        // current time plus 15 days.
        if ("0".equals(infoBean.getString("PUBLIC_INTERNE"))) {
            // On positionne une date tres dans le future -> 31/12/2999
            cal.set(Calendar.YEAR, 2999);
            cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            cal.set(Calendar.HOUR, cal.getActualMaximum(Calendar.HOUR));
            cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
            cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
            cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
        } else {
            // On va ajouter 15 jours (a partir du jour de l'envoi)
            cal.add(Calendar.DAY_OF_YEAR, 15);
        }
        // Stored as a java.sql.Date object in the infoBean. traiterCONFIRMATION casts it back on
        // the next request.
        infoBean.set("DATE_PURGE", new Date(cal.getTimeInMillis()));
    }

    /**
     * Lists the past sends the user may see, keyed by newsletter id. Each id has the form
     * "<template id>_<millis>". The template's E right is checked once per template and cached in
     * hAcces, which is shared with preparerSUIVI. Newsletters being sent or waiting are left out.
     */
    private void preparerListeHistoriqueDesEnvois(Mailing m, Map<Long, Boolean> hAcces, GestionnaireMailing gesMail, Collection<GestionnaireMailing.Newsletter> listeNewletterEnCours) throws Exception {
        GregorianCalendar gCal;

        gCal = new GregorianCalendar();
        DateFormat dFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        m.init();
        m.setCtx(this);
        m.selectDistinctParNewsletter("ORDER BY T1.ID_MAILING");
        Hashtable<String, Hashtable<String, String>> hm = new Hashtable<>();
        while (m.nextItem()) {
            try {
                // A row whose id prefix is not a number, or whose template cannot be retrieved, is
                // skipped without any message.
                Long idModeleMail = Long.parseLong(StringUtils.substringBefore(m.getIdNewsletter(), "_"));
                if (hAcces.get(idModeleMail) == null) {
                    Modelemail mm = new Modelemail();
                    mm.setCtx(this);
                    mm.setIdModelemail(idModeleMail);
                    mm.retrieve();
                    if (!autorisations.possedePermission(new PermissionBean("TECH", "new", "E"),
                            new Perimetre(mm.getCodeRattachement(), mm.getCodeRubrique(), "*", "*", ""))) {
                        hAcces.put(idModeleMail, false);
                        continue;
                    } else {
                        hAcces.put(idModeleMail, true);
                    }
                } else {
                    if (!hAcces.get(idModeleMail)) {
                        continue;
                    }
                }
            } catch (Exception e) {
                continue;
            }
            // The probe Newsletter carries only the id, with an empty label and a zero count.
            // Whether it matches depends on how GestionnaireMailing.Newsletter defines equality.
            String idNewsletter = m.getIdNewsletter();

            // Si on trouve le même ID, on ne prend pas encore en compte
            if (listeNewletterEnCours.contains(gesMail.new Newsletter(idNewsletter, "", 0))) {
                continue;
            }

            // The send time is read from the part after the first "_". For example, "12_1000"
            // gives 1000 ms since the epoch, formatted as dd/MM/yyyy HH:mm:ss.
            gCal.setTimeInMillis(Long.parseLong(idNewsletter.substring(idNewsletter.indexOf("_") + 1)));
            Hashtable<String, String> vals = new Hashtable<>();
            vals.put("OBJET", m.getObjet());
            vals.put("DATE_ENVOI", dFormat.format(gCal.getTime()));
            // A newsletter id seen again replaces its earlier entry.
            hm.put(idNewsletter, vals);
        }
        infoBean.set("LISTE_OLD_NEWSLETTER", hm);
    }

    /**
     * Fills one indexed row per newsletter. First comes the one being sent (state 2), then those
     * queued in memory (state 1), then unsent database rows that neither covers (state 0 or 3).
     * NB_NEWSLETTERS gives the row count, and the history of past sends follows.
     */
    private void preparerSUIVI() throws Exception {
        ecranLogique = ECRAN_SUIVI;
        // On affiche tout d'abord les newsletters en cours puis la liste des newsletters dispo
        Mailing m = new Mailing();
        boolean emailThread = ThreadMailing.estActif();
        boolean injectionThread = Modelemail.estActif();
        GestionnaireMailing gesMail = GestionnaireMailing.getInstance();
        ThreadMailing threadEnCours;
        Collection<GestionnaireMailing.Newsletter> listeNewletterEnCours = new ArrayList<>();

        int i = 0;
        // The in-memory queue is read only while the mailing thread is active and a newsletter is
        // in progress. Otherwise, only database rows are listed.
        if (emailThread && gesMail.getNewsletterEnCours() != null) {
            threadEnCours = gesMail.getThreadEnvoiEncours();
            if (threadEnCours != null) {
                infoBean.set("ETAT_NEWSLETTER_0", "2"); // 2 -> En cours
                infoBean.set("ID_NEWSLETTER_0", threadEnCours.getIdNewsletter());
                infoBean.set("LIBELLE_NEWSLETTER_0", threadEnCours.getLibelleNewsletter());
                infoBean.setInt("NB_MAILS_TOTAL_0", threadEnCours.getNbMailsTotal());
                infoBean.setInt("NB_MAILS_RESTANTS_0", threadEnCours.getNbMailsRestants());
                infoBean.setInt("NB_MAILS_ERREURS_0", threadEnCours.getListeMailsErreur().size());

                i++;

                // On ajoute la newsletter actuellement envoyee à la liste qui permet de filtrer ceux qui ont deja ete envoyee
                listeNewletterEnCours.add(gesMail.getNewsletterEnCours());

            }
            // On recupere la liste des newsletter en attentes
            if (gesMail.getListeNewsletterEnAttente().size() > 0) {
                for (GestionnaireMailing.Newsletter newsletter : gesMail.getListeNewsletterEnAttente()) {

                    infoBean.set("ETAT_NEWSLETTER_" + i, "1"); //1 -> En attente
                    infoBean.set("ID_NEWSLETTER_" + i, newsletter.getId());
                    infoBean.set("LIBELLE_NEWSLETTER_" + i, newsletter.getLibelle());
                    int nb = newsletter.getNbDestinataires();
                    // A queued newsletter whose recipient count is not known yet counts its rows
                    // that have an empty ETAT.
                    if (nb == 0) {
                        //On n'a pas encore le nombre de destinataires
                        m.init();
                        m.setCtx(this);
                        nb = m.selectCount(" WHERE T1.ID_NEWSLETTER='" + newsletter.getId() + "' AND T1.ETAT='' ");
                    }
                    // A value of -1 in the remaining and error counts tells the view that the
                    // thread has not started this newsletter.
                    infoBean.setInt("NB_MAILS_TOTAL_" + i, nb);
                    // Le thread n'a pas encore débuté l'envoi
                    infoBean.setInt("NB_MAILS_RESTANTS_" + i, -1);
                    infoBean.setInt("NB_MAILS_ERREURS_" + i, -1);
                    i++;
                }
                listeNewletterEnCours.addAll(gesMail.getListeNewsletterEnAttente());
            }
        }

        // On recupere la liste de tous les mails a envoyer
        m.init();
        m.setCtx(this);
        // Rows with an empty ETAT are still to be sent. They are grouped per newsletter, and each
        // group's template goes through the same E permission cache as the history.
        m.selectDistinctParNewsletter("WHERE T1.ETAT='' ORDER BY T1.ID_MAILING");
        Map<Long, Boolean> hAcces = new HashMap<>();

        while (m.nextItem()) {
            try {
                Long idModeleMail = Long.parseLong(StringUtils.substringBefore(m.getIdNewsletter(), "_"));
                if (hAcces.get(idModeleMail) == null) {
                    Modelemail mm = new Modelemail();
                    mm.setCtx(this);
                    mm.setIdModelemail(idModeleMail);
                    mm.retrieve();
                    if (!autorisations.possedePermission(new PermissionBean("TECH", "new", "E"),
                            new Perimetre(mm.getCodeRattachement(), mm.getCodeRubrique(), "*", "*", ""))) {
                        hAcces.put(idModeleMail, false);
                        continue;
                    } else {
                        hAcces.put(idModeleMail, true);
                    }
                } else {
                    if (!hAcces.get(idModeleMail)) {
                        continue;
                    }
                }
            } catch (Exception e) {
                continue;
            }

            // Newsletters already shown as in progress or waiting are not listed again. When the
            // injection thread is active a row is shown as upcoming; otherwise it is shown as
            // having no send planned.
            if (!listeNewletterEnCours.contains(gesMail.new Newsletter(m.getIdNewsletter(), "", 0))) {

                // Si il n'y a pas de thread d'envoi activé mais que l'injection DB est activée, on considère
                // que les envois sont en attentes
                if (injectionThread) {
                    infoBean.set("ETAT_NEWSLETTER_" + i, "0"); // 0 -> A venir
                } else {
                    infoBean.set("ETAT_NEWSLETTER_" + i, "3"); // 3 -> Aucun envoi en cours / à venir
                }

                infoBean.set("ID_NEWSLETTER_" + i, m.getIdNewsletter());
                infoBean.set("LIBELLE_NEWSLETTER_" + i, m.getObjet());
                infoBean.setInt("NB_MAILS_TOTAL_" + i, -1);
                infoBean.setInt("NB_MAILS_RESTANTS_" + i, -1);
                infoBean.setInt("NB_MAILS_ERREURS_" + i, -1);
                i++;
            }
        }

        // Rows from all three sources share one index, so this count covers them all.
        infoBean.setInt("NB_NEWSLETTERS", i);

        // On recupere la liste de toutes les newsletters deja envoyee
        preparerListeHistoriqueDesEnvois(m, hAcces, gesMail, listeNewletterEnCours);

    }


    /**
     * Only VALIDER acts. It reloads the template, which is the copy on a normal send, and removes
     * from the recipient codes every code posted as des0 up to desN-1. For example, codes "a;b;c"
     * with des1="b" leave [a, c]. It then sets the purge date and starts the mailing.
     */
    private void traiterCONFIRMATION() throws Exception {
        if (action.equals("VALIDER")) {

            // On insere dans la base de donnees et on envoie le mailing
            modeleMail.setIdModelemail(new Long(infoBean.getString("ID_MODELEMAIL")));
            modeleMail.retrieve();

            String listeDestinataires = infoBean.getString("CODES_DESTINATAIRES");
            StringTokenizer st = new StringTokenizer(listeDestinataires, ";");
            ArrayList<String> aListe = new ArrayList<>();
            while (st.hasMoreTokens()) {
                aListe.add(st.nextToken());
            }
            int nbDestinataires = Integer.parseInt(infoBean.getString("NB_DESTINATAIRES"));
            for (int i = 0; i < nbDestinataires; i++) {
                if (infoBean.get("des" + i) != null) {
                    // Each posted code removes its first occurrence only. A code not in the list
                    // changes nothing.
                    aListe.remove(infoBean.get("des" + i, String.class));
                }
            }

            modeleMail.setDestinatairesFinaux(aListe);
            modeleMail.setDatePurge((Date) infoBean.get("DATE_PURGE"));
            modeleMail.envoyerMailing();

            // Ends the process once the mailing has been handed off.
            etat = 2;
        }
    }

    private void traiterSUIVI() throws Exception {

        // Starts a send, then polls every 100 ms until the mailing thread is active or nothing is
        // left in progress or waiting. Only then is the queue displayed.
        if (action.equals("ACTIVER")) {
            // On demarre un envoi
            GestionnaireMailing.getInstance().envoiNewsletter(this, "", "", 0);
            while (!ThreadMailing.estActif() && (GestionnaireMailing.getInstance().getNewsletterEnCours() != null
                    || !GestionnaireMailing.getInstance().getListeNewsletterEnAttente().isEmpty())) {
                // On attends un peu
                Thread.sleep(100);
            }
            preparerSUIVI();

        }
        if (action.equals("RAFRAICHIR")) {
            preparerSUIVI();
        }
        if (action.equals("VOIR")) {
            // Opens the archive of one past send, chosen through ID_OLD_NEWSLETTER.
            preparerARCHIVE();
        }
    }

    private void preparerARCHIVE() throws Exception {
        ecranLogique = ECRAN_ARCHIVE;
        String idNewsletter = infoBean.getString("ID_OLD_NEWSLETTER");
        // "0000" means leaving the archive, so the queue screen is shown again.
        if ("0000".equals(idNewsletter)) {
            // ON SORT
            preparerSUIVI();
        } else {
            Mailing m = new Mailing();
            m.setCtx(this);
            ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("T1.ID_NEWSLETTER", idNewsletter));
            // The row count is the starting total. A row whose email holds several bracketed
            // addresses counts once for each address. For example, "[a][b][c]" adds 2, so that row
            // counts 3.
            int nbMailsTotal = m.select(where.formaterSQL());
            while (m.nextItem()) {
                // Une ligne commune "[a][b]..." compte pour ses adresses, et non pour elle-même
                if (StringUtils.contains(m.getEmail(), "[")) {
                    nbMailsTotal += StringUtils.countMatches(m.getEmail(), "[") - 1;
                }
            }

            GregorianCalendar gCal = new GregorianCalendar();
            // The send time comes from the id part after "_" and is shown as a long date and a
            // short time.
            gCal.setTimeInMillis(Long.parseLong(StringUtils.substringAfter(idNewsletter, "_")));
            DateFormat dFormat = DateFormat.getDateInstance(DateFormat.LONG);
            DateFormat dFormatTime = DateFormat.getTimeInstance(DateFormat.SHORT);
            infoBean.set("DATE_ENVOI", "le " + dFormat.format(gCal.getTime()) + " à " + dFormatTime.format(gCal.getTime()));
            infoBean.set("CODE_RESPONSABLES", m.getReplyTo());

            infoBean.setInt("NB_DESTINATAIRES", nbMailsTotal);

            infoBean.set("LIBELLE_NEWSLETTER", m.getObjet());
            infoBean.set("ID_NEWSLETTER", idNewsletter);

            String urlApercu = "/servlet/com.jaldavex.jtf.core.SG?PROC=RENDER_MODELE_MAIL" +
                    "&ACTION=NEWSLETTER" +
                    "&EXT=newsletter" +
                    "&FROMARCHIVE=TRUE" +
                    "&ID_NEWSLETTER=" + infoBean.get("ID_NEWSLETTER");
            String emailDestinataire = infoBean.getString("EMAIL_UTILISATEUR");
            // For an internal newsletter with a known email, that email is added to the archive
            // render URL.
            if ("1".equals(infoBean.get("PUBLIC_INTERNE")) && StringUtils.isNotBlank(emailDestinataire)) {
                urlApercu += "&EMAIL=" + emailDestinataire;
            }

            infoBean.set("URL_ARCHIVE", urlApercu);

        }
    }

    /**
     * Sets the screen and the lookups that depend on the template. It runs after the full
     * preparation and after each paragraph add or removal, so ID_MODELEMAIL and DROIT_MODIFICATION
     * stay current.
     */
    private void rafraichirPRINCIPAL() throws Exception {
        if (mode == MODE_ENVOI) {
            ecranLogique = ECRAN_ENVOI;
        } else {
            ecranLogique = ECRAN_PRINCIPAL;
        }

        infoBean.set("ID_MODELEMAIL", modeleMail.getIdModelemail().toString());
        infoBean.set("LISTE_TYPES_NEWSLETTER", Libelle.getListe("01", LangueUtil.getDefaultLocale()));
        infoBean.set("LISTE_BANDEAUX", Media.getListePhotoParType(this, "0103"));
        infoBean.set("LIBELLE_CODE_RUBRIQUE", Rubrique.renvoyerItemRubrique(modeleMail.getCodeRubrique()).getIntitule());
        infoBean.set("LIBELLE_CODE_RATTACHEMENT", Structure
                .getLibelleAffichable(modeleMail.getCodeRattachement(), LangueUtil.getLangueLocale(LangueUtil.getDefaultLocale())));

        infoBean.set("RADIO0", "HTML");
        infoBean.set("RADIO1", "Texte");

        infoBean.set("LIBELLE_TYPE", Libelle.getLibelle("01", modeleMail.getType(), LangueUtil.getDefaultLocale()));
        // TEST DROITS DE MODIFICATION
        if (!"CREATION".equals(infoBean.getEtatObjet()) && !(autorisations
                .possedePermission(new PermissionBean("TECH", "new", "M"),
                        new Perimetre(modeleMail.getCodeRattachement(), modeleMail.getCodeRubrique(), "*", "*", "")))) {
            // Outside creation, the form is flagged read-only when the user lacks M on the
            // template's own rattachement and rubrique.
            infoBean.set("DROIT_MODIFICATION", false);
        } else {
            infoBean.set("DROIT_MODIFICATION", true);
        }

        String activationDsi = NewsletterUtil.getProperty("dsi.activation");
        // When DSI is enabled by property, the selection tree is filtered on the dsi group
        // permission.
        if ("1".equals(activationDsi)) {
            // On active le filtre group pour l'arbre de selection
            infoBean.set("GRS_FILTRE_ARBRE_GROUPE", "1");
            infoBean.set("GRS_FILTRE_ARBRE_GROUPE_TYPE", "TECH");
            infoBean.set("GRS_FILTRE_ARBRE_GROUPE_OBJET", "dsi");
            infoBean.set("GRS_FILTRE_ARBRE_GROUPE_ACTION", "");
        }
        // The screen title follows the template's intitule when it is not blank.
        if (StringUtils.isNotBlank(modeleMail.getIntitule())) {
            infoBean.setTitreEcran(modeleMail.getIntitule());
        }
    }
}

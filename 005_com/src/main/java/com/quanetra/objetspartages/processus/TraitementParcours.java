/*
 * Builds the form that places a Ueup in a Parcours: it reads the Ueup code and language, plus
 * semester, type and ECTS credits when given, from the bean. It also resolves the Ueup's display
 * label and offers semester and nature lists. traiterAction creates and initialises the Parcours
 * in the parcours field on every call, then checks the session for authorisations. It sends
 * AJOUTER and MODIFIER to preparerPRINCIPAL, and posted PRINCIPAL or LISTE screens to their
 * traiter methods. Exceptions are logged and turned into error messages.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.quanetra.objetspartages.om.Parcours;
import com.quanetra.objetspartages.om.Ueup;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.processus.SaisieFiche;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraitementParcours extends SaisieFiche {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementParcours.class);

    // Définition des différents écrans
    private static final String ECRAN_PRINCIPAL = "PRINCIPAL";
    private static final String ECRAN_LISTE = "LISTE";

    public TraitementParcours(InfoBean infoBean) {
        super(infoBean);
    }

    protected void preparerLISTE() throws Exception {
    }

    protected void preparerPRINCIPAL() throws Exception {
        String code = "";
        String langue = "";

        // CODE_UEUP_PARCOURS carries five comma-separated parts: code, language, semester, type
        // and credits, and any extra token is dropped. For "U7,0,S2,T1,6" the bean gets CODE_UEUP
        // "U7", LANGUE_UEUP "0", SEMESTRE "S2", NATURE "T1" and CREDIT_ECTS "6". Because
        // StringTokenizer skips empty tokens, an empty part shifts the later ones left.
        if (this.infoBean.get("CODE_UEUP_PARCOURS") != null) {
            String codeComplet = (String) this.infoBean.get("CODE_UEUP_PARCOURS");
            StringTokenizer stCode = new StringTokenizer(codeComplet, ",");
            int token = 0;
            String credits = "";
            String semestre = "";
            String type = "";

            while (stCode.hasMoreTokens()) {
                switch (token) {
                    case 0:
                        code = stCode.nextToken();
                        break;

                    case 1:
                        langue = stCode.nextToken();
                        break;

                    case 2:
                        semestre = stCode.nextToken();
                        break;

                    case 3:
                        type = stCode.nextToken();
                        break;

                    case 4:
                        credits = stCode.nextToken();
                        break;

                    default:
                        stCode.nextToken();
                        break;
                }
                token++;
            }
            this.infoBean.set("SEMESTRE", semestre);
            // The type token is stored under NATURE, and LISTE_NATURE below is built from list
            // "56", the same list SaisieUeup offers as LISTE_TYPES.
            this.infoBean.set("NATURE", type);
            this.infoBean.set("CREDIT_ECTS", credits);
        } else {
            // Used when no parcours code is posted: CODE_UEUP must contain a comma, with the code
            // before the first comma and the language after the first '='. SEMESTRE, NATURE and
            // CREDIT_ECTS are not set in this branch.
            code = (String) this.infoBean.get("CODE_UEUP");
            langue = code.substring(code.indexOf("=") + 1);
            code = code.substring(0, code.indexOf(","));
        }

        this.infoBean.set("CODE_UEUP", code);
        this.infoBean.set("LANGUE_UEUP", langue);
        this.infoBean.set("LIBELLE_UEUP", Ueup.getLibelleAffichable(code, langue));

        // Both lists use the default locale, not the user's locale or the Ueup's language.
        this.infoBean.set("LISTE_SEMESTRE", Libelle.getListe("57", LangueUtil.getDefaultLocale()));
        this.infoBean.set("LISTE_NATURE", Libelle.getListe("56", LangueUtil.getDefaultLocale()));

        this.ecranLogique = ECRAN_PRINCIPAL;
    }

    protected void preparerRECHERCHE() throws Exception {
    }

    public boolean traiterAction() throws Exception {
        this.etat = 1;

        // A fresh Parcours is built before the authorisation check, so it exists even when the
        // user is redirected to login.
        this.parcours = new Parcours();
        this.parcours.setCtx(this);
        this.parcours.init();

        Object o = this.getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");

        // Without AUTORISATIONS in the session, the user is sent to the identification login and
        // no action is handled.
        if (o == null) {
            this.infoBean.setEcranRedirection("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER");
            this.infoBean.setEcranLogique("LOGIN");
        } else {
            try {
                this.ecranLogique = this.infoBean.getEcranLogique();
                this.action = this.infoBean.getActionUtilisateur();
                this.etat = 1;

                // With no current screen, only AJOUTER and MODIFIER do anything; any other action
                // leaves the screen null, and that null is written back.
                if (this.ecranLogique == null) {
                    if (this.action.equals("AJOUTER")) {
                        this.infoBean.setEtatObjet("CREATION");
                        this.preparerPRINCIPAL();
                    } else if (this.action.equals("MODIFIER")) {
                        this.infoBean.setEtatObjet("MODIFICATION");
                        this.preparerPRINCIPAL();
                    }
                } else {
                    // indexOf(...) == 0 matches any screen name starting with PRINCIPAL, while
                    // LISTE must match exactly.
                    if (this.ecranLogique.indexOf(ECRAN_PRINCIPAL) == 0) {
                        this.traiterPRINCIPAL();
                    } else if (this.ecranLogique.equals(ECRAN_LISTE)) {
                        this.traiterLISTE();
                    }
                }
                this.infoBean.setEcranLogique(this.ecranLogique);
            } catch (Exception e) {
                LOG.error("erreur lors du traitement du processus", e);
                this.infoBean.addMessageErreur(e.toString());
            }
        }

        this.infoBean.set("NOM_ONGLET", "formation");

        return this.etat == 2;
    }

    /**
     * A LISTE post is treated as a new entry and rebuilds the main form.
     */
    protected void traiterLISTE() throws Exception {
        this.infoBean.setEtatObjet("CREATION");

        this.preparerPRINCIPAL();
    }

    protected void traiterPRINCIPAL() throws Exception {
        // Only ANNULER changes the screen; any other action keeps the current one.
        if (this.action.equals("ANNULER")) {
            this.ecranLogique = "FIN_TOOLBOX";
        }
    }

    protected void traiterRECHERCHE() throws Exception {
    }

    Parcours parcours = null;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void preparerListeRedacteur(String codeRedacteur) throws Exception {

    }

}

/*
 * Builds the form for a diploma entry tied to a formation: it reads the formation code, language
 * and year from the bean and looks up the formation's display label through FormationHelper.
 * traiterAction first checks the session for authorisations. It then sends AJOUTER and MODIFIER to
 * preparerPRINCIPAL, and posted PRINCIPAL or LISTE screens to their traiter methods. Exceptions
 * are logged and added as error messages rather than rethrown.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.quanetra.objetspartages.om.Parcours;
import com.quanetra.objetspartages.util.FormationHelper;
import com.drarinor.objetspartages.processus.SaisieFiche;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraitementDiplome extends SaisieFiche {

    private static final Logger LOG = LoggerFactory.getLogger(TraitementDiplome.class);

    // Définition des différents écrans
    private static final String ECRAN_PRINCIPAL = "PRINCIPAL";
    private static final String ECRAN_LISTE = "LISTE";

    public TraitementDiplome(InfoBean infoBean) {
        super(infoBean);
    }

    protected void preparerLISTE() throws Exception {
    }

    protected void preparerPRINCIPAL() throws Exception {
        // Each part defaults to an empty string, so a missing token leaves its key empty rather
        // than null.
        String code = "";
        String langue = "";
        String annee = "";

        // DIPLOMES_OBTENUS_ANNEE holds the code, language and year separated by commas; any
        // further token is read and dropped. StringTokenizer skips empty tokens, so "A,,B" gives
        // code A and language B, with no year.
        if (this.infoBean.get("DIPLOMES_OBTENUS_ANNEE") != null) {
            String codeComplet = (String) this.infoBean.get("DIPLOMES_OBTENUS_ANNEE");
            StringTokenizer stCode = new StringTokenizer(codeComplet, ",");
            int token = 0;

            while (stCode.hasMoreTokens()) {
                switch (token) {
                    case 0:
                        code = stCode.nextToken();
                        break;

                    case 1:
                        langue = stCode.nextToken();
                        break;

                    case 2:
                        annee = stCode.nextToken();
                        break;

                    default:
                        stCode.nextToken();
                        break;
                }
                token++;
            }
        } else {
            // CODE_FORMATION must contain a comma: the code is the text before the first comma and
            // the language the text after the first '='. For "F1,LANGUE=0" this gives code "F1"
            // and language "0", and the year stays empty.
            code = (String) this.infoBean.get("CODE_FORMATION");
            langue = code.substring(code.indexOf("=") + 1);
            code = code.substring(0, code.indexOf(","));
        }

        this.infoBean.set("CODE_FORMATION", code);
        this.infoBean.set("LIBELLE_FORMATION", FormationHelper.getFicheFormation(this, code, langue).getLibelleAffichable());
        this.infoBean.set("LANGUE_FORMATION", langue);

        this.infoBean.set("ANNEE", annee);

        this.ecranLogique = ECRAN_PRINCIPAL;
    }

    protected void preparerRECHERCHE() throws Exception {
    }

    public boolean traiterAction() throws Exception {
        this.etat = 1;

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

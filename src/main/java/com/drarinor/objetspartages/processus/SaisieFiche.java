package com.drarinor.objetspartages.processus;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.extension.module.plugin.objetspartages.DefaultPluginSaisieFiche;
import com.calrafen.extension.module.plugin.objetspartages.IPluginFiche;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.PermissionBean;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.RequeteUtil;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.ProcessusBean;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.jaldavex.jtf.textsearch.ResultatRecherche;

/**
 * Base des processus de saisie d'une fiche. L'action par défaut ({@link #traiterActionParDefaut})
 * mène la fiche que le processus lui donne : à l'entrée AJOUTER, MODIFIER (fiche ID_FICHE),
 * SUPPRIMER (fiche ID_FICHE) ou RECHERCHER, puis les écrans RECHERCHE (les critères saisis
 * sélectionnent des fiches), LISTE (la fiche choisie par LISTE_INDICE est modifiée ou supprimée) et
 * PRINCIPAL (la fiche saisie, que le processus traite avec {@link ControleurUniv}). Le processus
 * remplit ses écrans par les méthodes preparer*, traite ce qui y est saisi par les méthodes
 * traiter*, et finit (état 2) quand {@link ControleurUniv} ne donne plus d'écran.
 */
public abstract class SaisieFiche extends ProcessusBean {

    private static final String ECRAN_RECHERCHE = "RECHERCHE";

    private static final String ECRAN_LISTE = "LISTE";

    static final String ECRAN_PRINCIPAL = "PRINCIPAL";

    /** Le rédacteur d'une fiche saisie sans utilisateur connecté. */
    private static final String REDACTEUR_ANONYME = "ANONYME";

    /** Les données du processus qui ne sont pas des critères de recherche. */
    private static final List<String> DONNEES_TECHNIQUES = Arrays.asList("PROC", "EXT", "BEANPU", "ACTION", "CODE_OBJET",
            "NOM_ONGLET", "SOUS_ONGLET", "OBJET");

    /** La fiche de l'action en cours. */
    private FicheUniv fiche;

    /** Les fiches trouvées par la dernière recherche. */
    private List<ResultatRecherche> resultats = new ArrayList<>();

    protected SaisieFiche(final InfoBean infoBean) {
        super(infoBean);
    }

    /**
     * Remplit l'écran de recherche.
     */
    protected abstract void preparerRECHERCHE() throws Exception;

    /**
     * Remplit l'écran principal avec la fiche.
     */
    protected abstract void preparerPRINCIPAL() throws Exception;

    /**
     * Traite l'action faite sur l'écran principal.
     */
    protected abstract void traiterPRINCIPAL() throws Exception;

    /**
     * Mène l'action de l'utilisateur sur la fiche, que le processus vient de créer vide. Sans
     * utilisateur connecté, seule la création d'une fiche depuis le site (SAISIE_FRONT) est permise ;
     * sinon l'utilisateur est envoyé à la connexion.
     */
    protected void traiterActionParDefaut(final FicheUniv fiche) throws Exception {
        this.fiche = fiche;
        ecranLogique = infoBean.getEcranLogique();
        action = StringUtils.defaultString(infoBean.getActionUtilisateur());
        etat = 1;
        if (!isSaisiePermise()) {
            infoBean.setEcranRedirection("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER");
            infoBean.setEcranLogique("LOGIN");
            return;
        }
        for (IPluginFiche plugin : ControleurUniv.getPluginsActifs(fiche)) {
            if (plugin instanceof DefaultPluginSaisieFiche) {
                // la fiche n'est pas encore chargée : elle n'a pas de métadonnée
                ((DefaultPluginSaisieFiche) plugin).preTraiterAction(infoBean, fiche, null);
            }
        }
        if (ecranLogique == null) {
            if ("AJOUTER".equals(action)) {
                infoBean.setEtatObjet("CREATION");
                preparerPRINCIPAL();
            } else if ("MODIFIER".equals(action)) {
                modifier(infoBean.getString("ID_FICHE"));
            } else if ("SUPPRIMER".equals(action)) {
                supprimer(infoBean.getString("ID_FICHE"));
            } else if ("RECHERCHER".equals(action)) {
                infoBean.setEtatObjet("RECHERCHE");
                if (StringUtils.isNotEmpty(infoBean.getString("CODE_REDACTEUR"))) {
                    preparerListeRedacteur(infoBean.getString("CODE_REDACTEUR"));
                } else {
                    preparerRECHERCHE();
                }
            } else {
                throw new ErreurApplicative("Action inconnue : " + action);
            }
        } else if (ECRAN_RECHERCHE.equals(ecranLogique)) {
            traiterRECHERCHE();
        } else if (ECRAN_LISTE.equals(ecranLogique)) {
            traiterLISTE();
        } else {
            traiterPRINCIPAL();
        }
        infoBean.setEcranLogique(ecranLogique);
    }

    /**
     * Une création depuis le site (SAISIE_FRONT) suit les règles de ses plugins de saisie ; sinon il
     * faut un utilisateur connecté, qui a la permission de créer des fiches de ce type pour en
     * ajouter une (les autres actions sont vérifiées sur la fiche, voir
     * {@link ControleurUniv#verifierPermission}).
     *
     * @throws ErreurApplicative si l'utilisateur connecté n'a pas la permission de créer
     */
    private boolean isSaisiePermise() throws ErreurApplicative {
        final boolean creation = ecranLogique == null ? "AJOUTER".equals(action) : "CREATION".equals(infoBean.getEtatObjet());
        if (infoBean.get("SAISIE_FRONT") != null && creation) {
            return true;
        }
        final AutorisationBean autorisations = (AutorisationBean) getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");
        if (autorisations != null && ecranLogique == null && "AJOUTER".equals(action)
                && !autorisations.possedePermission(new PermissionBean(AutorisationBean.TYPE_PERMISSION_FICHE,
                        ReferentielObjets.getCodeObjet(fiche), AutorisationBean.ACTION_CREATION))) {
            throw new ErreurApplicative(MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE"));
        }
        return autorisations != null;
    }

    /**
     * Charge la fiche de cet identifiant et la présente à la modification.
     */
    private void modifier(final String idFiche) throws Exception {
        charger(idFiche);
        if (!"SUPPRIMER".equals(action)) {
            ControleurUniv.verifierPermission(infoBean, fiche, AutorisationBean.ACTION_MODIFICATION);
        }
        infoBean.setEtatObjet("MODIFICATION");
        preparerPRINCIPAL();
    }

    /**
     * Charge la fiche de cet identifiant et la supprime par le traitement de l'écran principal.
     */
    private void supprimer(final String idFiche) throws Exception {
        modifier(idFiche);
        action = "SUPPRIMER";
        infoBean.setActionUtilisateur(action);
        traiterPRINCIPAL();
    }

    private void charger(final String idFiche) throws Exception {
        fiche.setIdFiche(Long.valueOf(idFiche));
        fiche.retrieve();
    }

    /**
     * Sélectionne les fiches qui répondent aux critères saisis sur l'écran de recherche (toutes les
     * données du processus qui ne lui sont pas propres ; tous les états si ETAT_OBJET n'est pas
     * saisi), puis les présente en liste.
     */
    protected void traiterRECHERCHE() throws Exception {
        final StringBuilder requete = new StringBuilder("OBJET=").append(ReferentielObjets.getCodeObjet(fiche));
        for (Map.Entry<String, Object> donnee : infoBean.entrySet()) {
            if (donnee.getValue() instanceof String && StringUtils.isNotEmpty((String) donnee.getValue())
                    && !DONNEES_TECHNIQUES.contains(donnee.getKey()) && !donnee.getKey().startsWith("LISTE_")
                    && !donnee.getKey().startsWith("#")
                    && !donnee.getKey().matches("(ID_FICHE|LIBELLE_FICHE|ETAT_OBJET|LANGUE)_\\d+")) {
                requete.append('&').append(donnee.getKey()).append('=').append(donnee.getValue());
            }
        }
        if (StringUtils.isEmpty(infoBean.getString("ETAT_OBJET"))) {
            requete.append("&ETAT_OBJET=0000");
        }
        resultats = RequeteUtil.traiterRequete(this, requete.toString());
        preparerLISTE();
    }

    /**
     * Présente en liste les fiches trouvées, sans les copies d'aperçu (0005) : LISTE_NB_ITEMS, puis
     * pour chacune (indice i à partir de 0) ID_FICHE_i, LIBELLE_FICHE_i, ETAT_OBJET_i et LANGUE_i.
     */
    protected void preparerLISTE() throws Exception {
        ecranLogique = ECRAN_LISTE;
        int i = 0;
        for (ResultatRecherche resultat : resultats) {
            final FicheUniv trouvee = RequeteUtil.lireFiche(resultat);
            if (EtatFiche.APERCU.getEtat().equals(trouvee.getEtatObjet())) {
                continue;
            }
            infoBean.set("ID_FICHE_" + i, String.valueOf(trouvee.getIdFiche()));
            infoBean.set("LIBELLE_FICHE_" + i, trouvee.getLibelleAffichable());
            infoBean.set("ETAT_OBJET_" + i, trouvee.getEtatObjet());
            infoBean.set("LANGUE_" + i, trouvee.getLangue());
            i++;
        }
        infoBean.set("LISTE_NB_ITEMS", String.valueOf(i));
    }

    /**
     * Traite le choix fait dans la liste : MODIFIER ou SUPPRIMER la fiche d'indice LISTE_INDICE, ou
     * RECHERCHER à nouveau.
     */
    protected void traiterLISTE() throws Exception {
        if ("RECHERCHER".equals(action)) {
            infoBean.setEtatObjet("RECHERCHE");
            preparerRECHERCHE();
        } else if ("MODIFIER".equals(action)) {
            modifier(infoBean.getString("ID_FICHE_" + infoBean.getString("LISTE_INDICE")));
        } else if ("SUPPRIMER".equals(action)) {
            supprimer(infoBean.getString("ID_FICHE_" + infoBean.getString("LISTE_INDICE")));
        }
    }

    /**
     * Présente en liste les fiches, de tous états, écrites par ce rédacteur.
     */
    protected void preparerListeRedacteur(final String codeRedacteur) throws Exception {
        resultats = RequeteUtil.traiterRequete(this,
                "OBJET=" + ReferentielObjets.getCodeObjet(fiche) + "&CODE_REDACTEUR=" + codeRedacteur + "&ETAT_OBJET=0000");
        preparerLISTE();
    }

    /**
     * Renseigne la fiche de ce qui vient de sa création : pour une fiche nouvelle, son code (CODE
     * saisi, sinon un code calculé), sa langue (LANGUE) et son rédacteur (l'utilisateur connecté,
     * {@link #REDACTEUR_ANONYME} sans utilisateur) ; puis sa date de modification, et avec les
     * encadrés, ses encadrés et ses métadonnées de référencement saisis.
     *
     * @param saisieEncadres vrai si l'écran saisit les encadrés de la fiche
     */
    protected void alimenteDonneesCreation(final FicheUniv fiche, final boolean saisieEncadres) {
        final Date maintenant = new Date(System.currentTimeMillis());
        if ("CREATION".equals(infoBean.getEtatObjet())) {
            fiche.setCode(StringUtils.defaultIfEmpty(infoBean.getString("CODE"), String.valueOf(System.currentTimeMillis())));
            if (StringUtils.isNotEmpty(infoBean.getString("LANGUE"))) {
                fiche.setLangue(infoBean.getString("LANGUE"));
            }
            fiche.setCodeRedacteur(StringUtils.defaultIfEmpty(ContexteUtil.getContexteUniv().getCode(), REDACTEUR_ANONYME));
            fiche.setDateCreation(maintenant);
        }
        fiche.setDateModification(maintenant);
        if (saisieEncadres) {
            fiche.setTitreEncadre(StringUtils.defaultString(infoBean.getString("TITRE_ENCADRE")));
            fiche.setContenuEncadre(StringUtils.defaultString(infoBean.getString("CONTENU_ENCADRE")));
            fiche.setEncadreRecherche(StringUtils.defaultString(infoBean.getString("ENCADRE_RECHERCHE")));
            fiche.setEncadreRechercheBis(StringUtils.defaultString(infoBean.getString("ENCADRE_RECHERCHE_BIS")));
            fiche.setMetaKeywords(StringUtils.defaultString(infoBean.getString("META_KEYWORDS")));
            fiche.setMetaDescription(StringUtils.defaultString(infoBean.getString("META_DESCRIPTION")));
        }
    }
}

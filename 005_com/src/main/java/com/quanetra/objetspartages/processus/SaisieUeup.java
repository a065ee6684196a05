/*
 * Drives the edit and search screens for a Ueup record by moving its fields between the InfoBean
 * and a Ueup object. traiterAction builds and initialises the Ueup kept in the ueup field and
 * hands it to the inherited traiterActionParDefaut. The preparer and traiter methods below read
 * and write that same instance, so they rely on traiterAction having run first. preparerPRINCIPAL
 * copies the stored values and their choice lists into the bean for display. traiterPRINCIPAL
 * reinitialises or reloads the record, copies posted values back on save, lets ControleurUniv pick
 * the next screen and reloads ChargementFormationUeupCours after a save that does not lead to
 * APERCU.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.quanetra.objetspartages.om.ChargementFormationUeupCours;
import com.quanetra.objetspartages.om.Ueup;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.objetspartages.processus.SaisieFiche;
import com.drarinor.utils.FicheUnivHelper;

public class SaisieUeup extends SaisieFiche {
    /**
     * Record being edited. traiterAction replaces it with a fresh initialised instance on every
     * call, and preparerPRINCIPAL and traiterPRINCIPAL use it without a null check.
     */
    private Ueup ueup = null;

    public SaisieUeup(InfoBean infoBean) {
        super(infoBean);
    }



    /**
     * Entry point for each request: sets CODE_OBJET, binds a new Ueup to this process as its
     * context, initialises it and delegates the dispatch to traiterActionParDefaut. NOM_ONGLET is
     * set after the delegate returns, unless it throws. Returns true only when etat is 2, which
     * traiterPRINCIPAL sets once ControleurUniv leaves no screen to show.
     */
    public boolean traiterAction() throws Exception {
        infoBean.set("CODE_OBJET", "0003");
        ueup = new Ueup();
        ueup.setCtx(this);
        ueup.init();

        traiterActionParDefaut(ueup);

        this.infoBean.set("NOM_ONGLET", "ueup");

        return this.etat == 2;
    }

    /**
     * Fills the search screen's choice lists in the user's locale, whereas preparerPRINCIPAL reads
     * the same list keys in the locale of the record's own language.
     */
    protected void preparerRECHERCHE() throws Exception {
        this.ecranLogique = "RECHERCHE";
        this.infoBean.set("LISTE_LANGUES", LangueUtil.getListeLangues(this.getLocale()));
        this.infoBean.set("LISTE_SEMESTRES", Libelle.getListe("57", this.getLocale()));
        this.infoBean.set("LISTE_TYPES", Libelle.getListe("56", this.getLocale()));
        this.infoBean.set("LISTE_NATURES", Libelle.getListe("54", this.getLocale()));
        this.infoBean.set("LISTE_DISCIPLINES", Libelle.getListe("55", this.getLocale()));
        this.infoBean.set("LISTE_VILLES", Libelle.getListe("22", this.getLocale()));
        this.infoBean.set("LISTE_DOMAINESS", Libelle.getListe("50", this.getLocale()));
        this.infoBean.set("LISTE_TYPE_DIPLOMES", Libelle.getListe("20", this.getLocale()));
        this.infoBean.set("LISTE_LANGUES_ENSEIGNEMENTS", Libelle.getListe("58", this.getLocale()));
    }

    /**
     * Copies the loaded record into the bean for the main form: codes go under their field keys,
     * display labels under LIBELLE_ keys, and each selectable field gets its option list in the
     * locale of the record's language, so the options match the content being edited.
     */
    protected void preparerPRINCIPAL() throws Exception {
        this.ecranLogique = "PRINCIPAL";

        // The id is converted with toString, so init or retrieve must already have set it;
        // traiterPRINCIPAL parses it back from this key to reload the record.
        this.infoBean.set("ID_UEUP", this.ueup.getIdUeup().toString());
        this.infoBean.set("LIBELLE_COURT", this.ueup.getLibelleCourt());
        this.infoBean.set("LIBELLE_LONG", this.ueup.getLibelleLong());
        this.infoBean.set("CREDIT_ECTS", this.ueup.getCreditEcts());
        this.infoBean.set("SEMESTRE", this.ueup.getSemestre());
        this.infoBean.set("LISTE_SEMESTRES", Libelle.getListe("57", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("TYPE", this.ueup.getType());
        this.infoBean.set("LISTE_TYPES", Libelle.getListe("56", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("NATURE", this.ueup.getNature());
        this.infoBean.set("LISTE_NATURES", Libelle.getListe("54", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("NB_MAXI_ACHOIX", this.ueup.getNbMaxiAchoix());
        this.infoBean.set("NB_MINI_ACHOIX", this.ueup.getNbMiniAchoix());
        this.infoBean.set("DISCIPLINE", this.ueup.getDisciplines());
        this.infoBean.set("LIBELLE_DISCIPLINE", this.ueup.getLibelleDiscipline());
        this.infoBean.set("LISTE_DISCIPLINES", Libelle.getListe("55", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("CODE_RATTACHEMENTS_AUTRES", this.ueup.getCodeRattachementAutres());
        this.infoBean.set("LIBELLE_CODE_RATTACHEMENTS_AUTRES", this.ueup.getLibelleCodeRattachementsAutres());
        this.infoBean.set("VILLE", this.ueup.getVille());
        this.infoBean.set("LIBELLE_VILLE", this.ueup.getLibelleVille());
        this.infoBean.set("LISTE_VILLES", Libelle.getListe("22", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("A_DISTANCE", this.ueup.getADistance());
        this.infoBean.set("MIXTE_DISTANCE", this.ueup.getMixteDistance());
        this.infoBean.set("CODE_RESPONSABLE", this.ueup.getCodeResponsables());
        this.infoBean.set("LIBELLE_CODE_RESPONSABLE", this.ueup.getLibelleCodeResponsable());
        this.infoBean.set("COMPLEMENTS_RESPONSABLE", this.ueup.getComplementsResponsable());
        this.infoBean.set("COORDONNEES", this.ueup.getCoordonnees());
        this.infoBean.set("VOLUME_HORAIRE_TOTAL", this.ueup.getVolumeHoraireTotal());
        this.infoBean.set("VOLUME_HORAIRE_CM", this.ueup.getVolumeHoraireCm());
        this.infoBean.set("VOLUME_HORAIRE_TD", this.ueup.getVolumeHoraireTd());
        this.infoBean.set("VOLUME_HORAIRE_TP", this.ueup.getVolumeHoraireTp());
        this.infoBean.set("VOLUME_HORAIRE_PROJET", this.ueup.getVolumeHoraireProjet());
        this.infoBean.set("VOLUME_HORAIRE_STAGE", this.ueup.getVolumeHoraireStage());
        this.infoBean.set("VOLUME_HORAIRE_DS", this.ueup.getVolumeHoraireDs());
        this.infoBean.set("VOLUME_HORAIRE_FORMATION_DISTANCE", this.ueup.getVolumeHoraireFormationDistance());
        this.infoBean.set("VOLUME_HORAIRE_PRESENTIEL", this.ueup.getVolumeHorairePresentiel());
        this.infoBean.set("PREREQUIS", this.ueup.getPrerequis());
        this.infoBean.set("CODE_UEUPS_REQUISES", this.ueup.getCodeUeupsRequises());
        this.infoBean.set("LIBELLE_CODE_UEUPS_REQUISES", this.ueup.getLibelleCodeUeupsRequises());
        this.infoBean.set("OBJECTIFS", this.ueup.getObjectifs());
        this.infoBean.set("CALENDRIER", this.ueup.getCalendrier());
        this.infoBean.set("CONTENU", this.ueup.getContenu());
        this.infoBean.set("CODE_UEUPFILS", this.ueup.getCodeUeupfils());
        this.infoBean.set("LIBELLE_CODE_UEUPFILS", this.ueup.getLibelleCodeUeupfils());
        this.infoBean.set("CODE_COURS", this.ueup.getCodeCours());
        this.infoBean.set("LIBELLE_CODE_COURS", this.ueup.getLibelleCodeCours());
        this.infoBean.set("BIBLIOGRAPHIE", this.ueup.getBibliographie());
        this.infoBean.set("CONTROLE_CONNAISSANCES", this.ueup.getControleConnaissances());
        this.infoBean.set("DOMAINES", this.ueup.getDomaines());
        this.infoBean.set("LIBELLE_DOMAINES", this.ueup.getLibelleDomaines());
        this.infoBean.set("LISTE_DOMAINESS", Libelle.getListe("50", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("DOMAINE_ERASMUS", this.ueup.getDomaineErasmus());
        // The Erasmus label is not a getter on Ueup; FicheUnivHelper resolves it from the stored
        // code under the domaines_erasmus key.
        this.infoBean.set("LIBELLE_DOMAINE_ERASMUS", FicheUnivHelper.getLibelle(this.ueup, "domaines_erasmus", this.ueup.getDomaineErasmus()));
        this.infoBean.set("GRADE", this.ueup.getGrade());
        this.infoBean.set("TYPE_DIPLOME", this.ueup.getTypeDiplome());
        this.infoBean.set("LISTE_TYPE_DIPLOMES", Libelle.getListe("20", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("LANGUES_ENSEIGNEMENT", this.ueup.getLanguesEnseignement());
        this.infoBean.set("LIBELLE_LANGUES_ENSEIGNEMENT", this.ueup.getLibelleLanguesEnseignement());
        this.infoBean.set("LISTE_LANGUES_ENSEIGNEMENTS", Libelle.getListe("58", LangueUtil.getLocale(this.ueup.getLangue())));
        this.infoBean.set("COMPLEMENTS", this.ueup.getComplements());

        // The rubric and structure labels are read through getInfosRubrique and getInfosStructure,
        // so both must return an object even when no code is set, or a NullPointerException
        // follows.
        this.infoBean.set("RATTACHEMENT_BANDEAU", this.ueup.getRattachementBandeau());
        this.infoBean.set("CODE_RUBRIQUE", this.ueup.getCodeRubrique());
        this.infoBean.set("LIBELLE_CODE_RUBRIQUE", this.ueup.getInfosRubrique().getLibelleAffichable());
        this.infoBean.set("CODE_RATTACHEMENT", this.ueup.getCodeRattachement());
        this.infoBean.set("LIBELLE_CODE_RATTACHEMENT", this.ueup.getInfosStructure().getLibelleAffichable());

        this.infoBean.set("LIBELLE_AFFICHABLE", this.ueup.getLibelleLong());

        // The sub-tab is reset to PRINCIPAL only when SAISIE_FRONT is absent; otherwise the
        // SOUS_ONGLET already in the bean is kept.
        if (this.infoBean.get("SAISIE_FRONT") == null) {
            this.infoBean.set("SOUS_ONGLET", "PRINCIPAL");
        }

        // Runs after every field above is in the bean, so ControleurUniv works on the completed
        // form data.
        ControleurUniv.preparerPRINCIPAL(this.infoBean, this.ueup, this);
    }

    /**
     * Handles a post of the main form. The record is first put in a known state, initialised
     * afresh in CREATION mode and otherwise reloaded through retrieve by the id the form carried,
     * so fields not overwritten below keep their stored values.
     */
    protected void traiterPRINCIPAL() throws Exception {
        if (this.infoBean.getEtatObjet().equals("CREATION")) {
            this.ueup.init();
        } else {
            // new Long parses the posted ID_UEUP, so a non-numeric value throws
            // NumberFormatException before retrieve runs.
            this.ueup.setIdUeup(new Long(this.infoBean.getString("ID_UEUP")));
            this.ueup.retrieve();
        }

        // Changing tab only records the requested sub-tab; no posted field is copied into the
        // record.
        if (this.action.equals("ONGLET")) {
            this.infoBean.set("SOUS_ONGLET", this.infoBean.getString("SOUS_ONGLET_DEMANDE"));
        } else if (this.action.equals("ENREGISTRER")) {
            // Each posted value below is cast to String, so a bean entry of another type raises
            // ClassCastException, while a null entry is passed on as null.
            this.alimenteDonneesCreation(this.ueup, true);

            this.ueup.setLibelleCourt((String) this.infoBean.get("LIBELLE_COURT"));
            this.ueup.setLibelleLong((String) this.infoBean.get("LIBELLE_LONG"));
            this.ueup.setCreditEcts((String) this.infoBean.get("CREDIT_ECTS"));
            this.ueup.setSemestre((String) this.infoBean.get("SEMESTRE"));
            this.ueup.setType((String) this.infoBean.get("TYPE"));
            this.ueup.setNature((String) this.infoBean.get("NATURE"));
            this.ueup.setNbMaxiAchoix((String) this.infoBean.get("NB_MAXI_ACHOIX"));
            this.ueup.setNbMiniAchoix((String) this.infoBean.get("NB_MINI_ACHOIX"));
            this.ueup.setDisciplines((String) this.infoBean.get("DISCIPLINE"));
            this.ueup.setCodeRattachementAutres((String) this.infoBean.get("CODE_RATTACHEMENTS_AUTRES"));
            this.ueup.setVille((String) this.infoBean.get("VILLE"));
            this.ueup.setADistance((String) this.infoBean.get("A_DISTANCE"));
            this.ueup.setMixteDistance((String) this.infoBean.get("MIXTE_DISTANCE"));
            this.ueup.setCodeResponsables((String) this.infoBean.get("CODE_RESPONSABLE"));
            this.ueup.setComplementsResponsable((String) this.infoBean.get("COMPLEMENTS_RESPONSABLE"));
            this.ueup.setCoordonnees((String) this.infoBean.get("COORDONNEES"));
            this.ueup.setVolumeHoraireTotal((String) this.infoBean.get("VOLUME_HORAIRE_TOTAL"));
            this.ueup.setVolumeHoraireCm((String) this.infoBean.get("VOLUME_HORAIRE_CM"));
            this.ueup.setVolumeHoraireTd((String) this.infoBean.get("VOLUME_HORAIRE_TD"));
            this.ueup.setVolumeHoraireTp((String) this.infoBean.get("VOLUME_HORAIRE_TP"));
            this.ueup.setVolumeHoraireProjet((String) this.infoBean.get("VOLUME_HORAIRE_PROJET"));
            this.ueup.setVolumeHoraireStage((String) this.infoBean.get("VOLUME_HORAIRE_STAGE"));
            this.ueup.setVolumeHoraireDs((String) this.infoBean.get("VOLUME_HORAIRE_DS"));
            this.ueup.setVolumeHoraireFormationDistance((String) this.infoBean.get("VOLUME_HORAIRE_FORMATION_DISTANCE"));
            this.ueup.setVolumeHorairePresentiel((String) this.infoBean.get("VOLUME_HORAIRE_PRESENTIEL"));
            this.ueup.setPrerequis((String) this.infoBean.get("PREREQUIS"));
            this.ueup.setCodeUeupsRequises((String) this.infoBean.get("CODE_UEUPS_REQUISES"));
            this.ueup.setObjectifs((String) this.infoBean.get("OBJECTIFS"));
            this.ueup.setCalendrier((String) this.infoBean.get("CALENDRIER"));
            this.ueup.setContenu((String) this.infoBean.get("CONTENU"));
            this.ueup.setCodeUeupfils((String) this.infoBean.get("CODE_UEUPFILS"));
            this.ueup.setCodeCours((String) this.infoBean.get("CODE_COURS"));
            this.ueup.setBibliographie((String) this.infoBean.get("BIBLIOGRAPHIE"));
            this.ueup.setControleConnaissances((String) this.infoBean.get("CONTROLE_CONNAISSANCES"));
            this.ueup.setDomaines((String) this.infoBean.get("DOMAINES"));
            this.ueup.setDomaineErasmus((String) this.infoBean.get("DOMAINE_ERASMUS"));
            this.ueup.setGrade((String) this.infoBean.get("GRADE"));
            this.ueup.setTypeDiplome((String) this.infoBean.get("TYPE_DIPLOME"));
            this.ueup.setLanguesEnseignement((String) this.infoBean.get("LANGUES_ENSEIGNEMENT"));
            this.ueup.setComplements((String) this.infoBean.get("COMPLEMENTS"));

            this.ueup.setRattachementBandeau((String) this.infoBean.get("RATTACHEMENT_BANDEAU"));
            // The rubric and structure codes are read with getString rather than a cast.
            this.ueup.setCodeRubrique(this.infoBean.getString("CODE_RUBRIQUE"));
            this.ueup.setCodeRattachement(this.infoBean.getString("CODE_RATTACHEMENT"));
        }

        // Any action other than ONGLET and ENREGISTRER reaches this call with the record exactly
        // as initialised or reloaded.
        this.ecranLogique = ControleurUniv.traiterPRINCIPAL(this.infoBean, this.ueup, this);

        // The formation-UE loading table is rebuilt only after a save whose next screen is not
        // APERCU; a tab change or a save routed to APERCU leaves it as it is.
        if ((this.action.equals("ENREGISTRER")) && (!this.ecranLogique.equals("APERCU"))) {
            // Rechargement de la table de chargement (formation-UE)
            ChargementFormationUeupCours.rechargement();
        }

        // An empty screen name ends the process: etat 2 makes traiterAction return true.
        if (this.ecranLogique.length() == 0) {
            this.etat = 2;
        }
    }
}

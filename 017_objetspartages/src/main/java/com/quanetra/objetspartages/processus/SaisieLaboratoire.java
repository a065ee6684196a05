/*
 * Drives the entry form for a laboratory record. traiterAction builds a fresh Laboratoire in the
 * laboratoire field, and preparerPRINCIPAL and traiterPRINCIPAL read and write that field, so they
 * rely on traiterAction having run first. preparerPRINCIPAL copies the record's fields, display
 * labels and localized option lists into the InfoBean. traiterPRINCIPAL reloads or reinitialises
 * the record, copies the submitted values back on save, and passes the rest to ControleurUniv. The
 * inherited etat field links the steps: traiterPRINCIPAL sets it to 2 when no further screen is
 * returned, and traiterAction returns true when etat is 2.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.quanetra.objetspartages.om.Laboratoire;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.objetspartages.processus.SaisieFiche;

import org.apache.commons.lang3.StringUtils;

public class SaisieLaboratoire extends SaisieFiche {

    /**
     * Stays null until traiterAction runs, and is replaced by a new instance on each call.
     */
    private Laboratoire laboratoire = null;

    public SaisieLaboratoire(InfoBean infoBean) {
        super(infoBean);
    }

    /**
     * Traiter action.
     * 
     * @return true, si l'action a été traitée
     * 
     * @throws Exception
     *             the exception
     */
    public boolean traiterAction() throws Exception {
        infoBean.set("CODE_OBJET", "0020");
        laboratoire = new Laboratoire();
        // The context is attached before init is called, so init runs with this process already
        // set on the record.
        laboratoire.setCtx(this);
        laboratoire.init();
        // Authorisations are read from the user session's info map. They are copied into the
        // process data only when present, so a missing entry leaves that data unchanged.
        AutorisationBean autorisationBean = (AutorisationBean) this.getGp().getSessionUtilisateur().getInfos().get("AUTORISATIONS");
        if (autorisationBean != null) {
            getDatas().put("AUTORISATIONS", autorisationBean);
        }

        traiterActionParDefaut(laboratoire);

        infoBean.set("NOM_ONGLET", "laboratoire");

        // Returns true only when the default handling left etat at 2, for example after
        // traiterPRINCIPAL got an empty next screen.
        return (etat == 2);
    }

    /**
     * Préparer recherche.
     * 
     * @throws Exception
     *             the exception
     */
    protected void preparerRECHERCHE() throws Exception {
        // The lists here use the process locale, whereas preparerPRINCIPAL uses the record's own
        // language.
        ecranLogique = "RECHERCHE";
        infoBean.set("LISTE_LANGUES", LangueUtil.getListeLangues(getLocale()));
        infoBean.set("LISTE_TYPE_LABORATOIRES", Libelle.getListe("63", getLocale()));
        infoBean.set("LISTE_VILLESS", Libelle.getListe("22", getLocale()));
        infoBean.set("LISTE_AXE_RECHERCHE_ETABLISSEMENTS", Libelle.getListe("61", getLocale()));
        infoBean.set("LISTE_DOMAINE_APPLICATIONS", Libelle.getListe("62", getLocale()));
    }

    /**
     * Préparer principal.
     * 
     * @throws Exception
     *             the exception
     */
    protected void preparerPRINCIPAL() throws Exception {
        // The ids are converted with toString, so the laboratory, banner, access-plan and photo
        // ids must be non-null on the record when this runs.
        this.ecranLogique = "PRINCIPAL";

        // Onglet
        infoBean.set("ID_LABORATOIRE", laboratoire.getIdLaboratoire().toString());
        infoBean.set("LIBELLE_COURT", laboratoire.getLibelleCourt());
        infoBean.set("LIBELLE_LONG", laboratoire.getLibelleLong());
        infoBean.set("TYPE_LABORATOIRE", laboratoire.getTypeLaboratoire());
        // The option lists use the locale of the record's language, so labels follow the record
        // rather than the user's interface.
        infoBean.set("LISTE_TYPE_LABORATOIRES", Libelle.getListe("63", LangueUtil.getLocale(laboratoire.getLangue())));
        infoBean.set("STRUCTURE_ENSEIGNEMENT", laboratoire.getStructureEnseignement());
        infoBean.set("REFERENCE_UMR", laboratoire.getReferenceUmr());
        infoBean.set("RECONNAISSANCE", laboratoire.getReconnaissance());
        infoBean.set("DIRECTION_SCIENTIFIQUE", laboratoire.getDirectionScientifique());
        infoBean.set("CODE_RATTACHEMENT_AUTRES", laboratoire.getCodeRattachementAutres());
        // Each code field is sent together with a LIBELLE_ entry that holds its display text, so
        // the form can show names without resolving the codes again.
        infoBean.set("LIBELLE_CODE_RATTACHEMENT_AUTRES", laboratoire.getLibelleCodeRattachementAutres());
        infoBean.set("RATTACHEMENT_EXTERNE", laboratoire.getRattachementExterne());
        infoBean.set("ID_BANDEAU", laboratoire.getIdBandeau().toString());
        infoBean.set("ONGLETS", laboratoire.getOnglets());
        infoBean.set("COULEUR_TITRE", laboratoire.getCouleurTitre());
        infoBean.set("COULEUR_FOND", laboratoire.getCouleurFond());
        infoBean.set("ADRESSE", laboratoire.getAdresse());
        infoBean.set("CODE_POSTAL", laboratoire.getCodePostal());
        infoBean.set("VILLE", laboratoire.getVille());
        infoBean.set("VILLES", laboratoire.getVilles());
        infoBean.set("LIBELLE_VILLES", laboratoire.getLibelleVilles());
        infoBean.set("LISTE_VILLESS", Libelle.getListe("22", LangueUtil.getLocale(laboratoire.getLangue())));
        infoBean.set("TELEPHONE", laboratoire.getTelephone());
        infoBean.set("TELECOPIE", laboratoire.getTelecopie());
        infoBean.set("ADRESSE_MAIL", laboratoire.getAdresseMail());
        infoBean.set("SITE_WEB", laboratoire.getSiteWeb());
        infoBean.set("CODE_RESPONSABLE", laboratoire.getCodeResponsable());
        infoBean.set("LIBELLE_CODE_RESPONSABLE", laboratoire.getLibelleCodeResponsable());
        infoBean.set("COMPOSITION", laboratoire.getComposition());
        infoBean.set("AXE_RECHERCHE_ETABLISSEMENT", laboratoire.getAxeRechercheEtablissement());
        infoBean.set("LIBELLE_AXE_RECHERCHE_ETABLISSEMENT", laboratoire.getLibelleAxeRechercheEtablissement());
        infoBean.set("LISTE_AXE_RECHERCHE_ETABLISSEMENTS", Libelle.getListe("61", LangueUtil.getLocale(laboratoire.getLangue())));
        infoBean.set("AXE_RECHERCHE", laboratoire.getAxesRecherche());
        infoBean.set("DOMAINE_APPLICATION", laboratoire.getDomaineApplication());
        infoBean.set("LIBELLE_DOMAINE_APPLICATION", laboratoire.getLibelleDomaineApplication());
        infoBean.set("LISTE_DOMAINE_APPLICATIONS", Libelle.getListe("62", LangueUtil.getLocale(laboratoire.getLangue())));
        infoBean.set("LANGUES_PARLEES", laboratoire.getLanguesParlees());
        infoBean.set("FORMATIONS", laboratoire.getFormations());
        infoBean.set("PUBLICATIONS", laboratoire.getPublications());
        infoBean.set("EQUIPEMENTS", laboratoire.getEquipements());
        infoBean.set("COOPERATIONS_INTERNATIONALES", laboratoire.getCooperationsInternationales());
        infoBean.set("COLLABORATIONS_UNIVERSITAIRES", laboratoire.getCollaborationsUniversitaires());
        infoBean.set("COOPERATIONS_INDUSTRIELLES", laboratoire.getCooperationsIndustrielles());
        infoBean.set("CHIFFRES_CLES", laboratoire.getChiffresCles());
        infoBean.set("COMPLEMENT_COORDONNEES", laboratoire.getComplementCoordonnees());
        infoBean.set("COMPLEMENTS", laboratoire.getComplements());
        infoBean.set("ID_PLAN_ACCES", laboratoire.getIdPlanAcces().toString());
        // The access plan's title is read from the media found by its id. LISTE_PLANS_ACCES holds
        // the media of type "0003" that the user can pick from.
        infoBean.set("LIBELLE_ID_PLAN_ACCES", Media.getMedia(laboratoire.getIdPlanAcces()).getTitre());
        infoBean.set("LISTE_PLANS_ACCES", Media.getListePhotoParType(this, "0003"));
        infoBean.set("ID_PHOTO", laboratoire.getIdPhoto().toString());
        infoBean.set("CODE_RUBRIQUE", laboratoire.getCodeRubrique());
        infoBean.set("LIBELLE_CODE_RUBRIQUE", laboratoire.getInfosRubrique().getLibelleAffichable());
        infoBean.set("CODE_RATTACHEMENT", laboratoire.getCodeRattachement());
        infoBean.set("LIBELLE_CODE_RATTACHEMENT", laboratoire.getInfosStructure().getLibelleAffichable());
        // Falls back to the short label when the long one is blank. For example, long "" and short
        // "LAB1" give "LAB1".
        infoBean.set("LIBELLE_AFFICHABLE", StringUtils.defaultIfBlank(laboratoire.getLibelleLong(), laboratoire.getLibelleCourt()));

        // The sub-tab is forced to PRINCIPAL only when SAISIE_FRONT is absent, so a front-office
        // entry keeps whatever sub-tab is already set.
        if (infoBean.get("SAISIE_FRONT") == null) {
            infoBean.set("SOUS_ONGLET", "PRINCIPAL");
        }
        // ControleurUniv runs last, so it sees every value set above.
        ControleurUniv.preparerPRINCIPAL(infoBean, laboratoire, this);
    }

    /**
     * The record is rebuilt on every request: initialised fresh for a creation, otherwise reloaded
     * by ID_LABORATOIRE. Submitted values are then applied over the stored state, and a
     * non-numeric id throws NumberFormatException.
     */
    protected void traiterPRINCIPAL() throws Exception {
        if (infoBean.getEtatObjet().equals("CREATION")) {
            laboratoire.init();
        } else {
            laboratoire.setIdLaboratoire(new Long(infoBean.getString("ID_LABORATOIRE")));
            laboratoire.retrieve();
        }

        // Switching sub-tab copies no field into the record, so unsaved edits reach the record
        // only through ENREGISTRER.
        if (action.equals("ONGLET")) {
            // Passe dans un autre sous-onglet
            infoBean.set("SOUS_ONGLET", infoBean.getString("SOUS_ONGLET_DEMANDE"));
        }

        else if (action.equals("ENREGISTRER")) {
            // Creation data is filled in before the form values are copied onto the record.
            alimenteDonneesCreation(laboratoire, true);

            laboratoire.setLibelleCourt((String) infoBean.get("LIBELLE_COURT"));
            laboratoire.setLibelleLong((String) infoBean.get("LIBELLE_LONG"));
            laboratoire.setTypeLaboratoire((String) infoBean.get("TYPE_LABORATOIRE"));
            laboratoire.setStructureEnseignement((String) infoBean.get("STRUCTURE_ENSEIGNEMENT"));
            laboratoire.setReferenceUmr((String) infoBean.get("REFERENCE_UMR"));
            laboratoire.setReconnaissance((String) infoBean.get("RECONNAISSANCE"));
            laboratoire.setDirectionScientifique((String) infoBean.get("DIRECTION_SCIENTIFIQUE"));
            laboratoire.setCodeRattachementAutres((String) infoBean.get("CODE_RATTACHEMENT_AUTRES"));
            laboratoire.setRattachementExterne((String) infoBean.get("RATTACHEMENT_EXTERNE"));
            // ID_BANDEAU, ID_PLAN_ACCES and ID_PHOTO are parsed with new Long. An empty or
            // non-numeric value throws NumberFormatException and aborts the save.
            laboratoire.setIdBandeau(new Long(infoBean.getString("ID_BANDEAU")));
            laboratoire.setOnglets((String) infoBean.get("ONGLETS"));
            laboratoire.setCouleurTitre((String) infoBean.get("COULEUR_TITRE"));
            laboratoire.setCouleurFond((String) infoBean.get("COULEUR_FOND"));
            laboratoire.setAdresse((String) infoBean.get("ADRESSE"));
            laboratoire.setCodePostal((String) infoBean.get("CODE_POSTAL"));
            laboratoire.setVille((String) infoBean.get("VILLE"));
            laboratoire.setVilles((String) infoBean.get("VILLES"));
            laboratoire.setTelephone((String) infoBean.get("TELEPHONE"));
            laboratoire.setTelecopie((String) infoBean.get("TELECOPIE"));
            laboratoire.setAdresseMail((String) infoBean.get("ADRESSE_MAIL"));
            laboratoire.setSiteWeb((String) infoBean.get("SITE_WEB"));
            laboratoire.setCodeResponsable((String) infoBean.get("CODE_RESPONSABLE"));
            laboratoire.setComposition((String) infoBean.get("COMPOSITION"));
            laboratoire.setAxeRechercheEtablissement((String) infoBean.get("AXE_RECHERCHE_ETABLISSEMENT"));
            laboratoire.setAxesRecherche((String) infoBean.get("AXE_RECHERCHE"));
            laboratoire.setDomaineApplication((String) infoBean.get("DOMAINE_APPLICATION"));
            laboratoire.setLanguesParlees((String) infoBean.get("LANGUES_PARLEES"));
            laboratoire.setFormations((String) infoBean.get("FORMATIONS"));
            laboratoire.setPublications((String) infoBean.get("PUBLICATIONS"));
            laboratoire.setEquipements((String) infoBean.get("EQUIPEMENTS"));
            laboratoire.setCooperationsInternationales((String) infoBean.get("COOPERATIONS_INTERNATIONALES"));
            laboratoire.setCollaborationsUniversitaires((String) infoBean.get("COLLABORATIONS_UNIVERSITAIRES"));
            laboratoire.setCooperationsIndustrielles((String) infoBean.get("COOPERATIONS_INDUSTRIELLES"));
            laboratoire.setChiffresCles((String) infoBean.get("CHIFFRES_CLES"));
            laboratoire.setComplementCoordonnees((String) infoBean.get("COMPLEMENT_COORDONNEES"));
            laboratoire.setComplements((String) infoBean.get("COMPLEMENTS"));
            laboratoire.setIdPlanAcces(new Long(infoBean.getString("ID_PLAN_ACCES")));
            laboratoire.setIdPhoto(new Long(infoBean.getString("ID_PHOTO")));
            laboratoire.setCodeRubrique(infoBean.getString("CODE_RUBRIQUE"));
            // controle sur le rattachement à une structure !
            if (infoBean.getString("CODE_RATTACHEMENT").length() > 0) {
                // A record cannot be attached to itself. Its own code is compared with the
                // requested parent code, and a match stops the save with an ErreurApplicative.
                if (laboratoire.getCode().equals(infoBean.getString("CODE_RATTACHEMENT"))) {
                    throw new ErreurApplicative("Il n'est pas possible de rattacher un laboratoire à lui-même.");
                } else {
                    laboratoire.setCodeRattachement(infoBean.getString("CODE_RATTACHEMENT"));
                }
            } else {
                laboratoire.setCodeRattachement("");
            }
            laboratoire.setCodeRattachement(infoBean.getString("CODE_RATTACHEMENT"));
        }
        // ControleurUniv returns the next logical screen. An empty name means the process is
        // finished, so etat becomes 2, and traiterAction reads that to return true.
        ecranLogique = ControleurUniv.traiterPRINCIPAL(infoBean, laboratoire, this);
        if (ecranLogique.length() == 0) {
            etat = 2;
        }
    }
}

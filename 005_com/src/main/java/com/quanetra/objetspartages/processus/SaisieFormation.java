/*
 * Drives the input screens for a Formation record: the search screen is filled with label lists,
 * the main screen copies every Formation field into the InfoBean, and on submission those values
 * are copied back onto the record. traiterAction builds and initialises the shared formation
 * field, then hands off to the inherited traiterActionParDefaut. The preparer methods only write
 * into infoBean, while traiterPRINCIPAL reloads or resets the record, applies the submitted values
 * and lets ControleurUniv choose the next logical screen. Check boxes travel as "1"/"0" strings in
 * both directions. The inherited etat, action and ecranLogique fields carry the outcome back to
 * traiterAction.
 */
package com.quanetra.objetspartages.processus;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.LangueUtil;
import com.calrafen.core.config.MessageHelper;
import com.quanetra.objetspartages.om.ChargementFormationUeupCours;
import com.quanetra.objetspartages.om.Formation;
import com.drarinor.objetspartages.om.FicheAnnuaire;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.processus.ControleurUniv;
import com.drarinor.objetspartages.processus.SaisieFiche;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SaisieFormation extends SaisieFiche {

    /**
     * Record being edited, shared by preparerPRINCIPAL, prepareLibelleReponsables and
     * traiterPRINCIPAL. It is null until traiterAction runs, so those methods depend on being
     * reached through traiterAction.
     */
    private Formation formation = null;

    public SaisieFormation(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public boolean traiterAction() throws Exception {
        // The object code is put into the bean before any processing, so the inherited default
        // handling and ControleurUniv can read it during this request.
        infoBean.set("CODE_OBJET", "0002");
        // A fresh Formation is built on every call. It gets this process as its context and is
        // initialised before traiterActionParDefaut, so the methods that read the field never see
        // null.
        formation = new Formation();
        formation.setCtx(this);
        formation.init();
        traiterActionParDefaut(formation);
        infoBean.set("NOM_ONGLET", "formation");
        // Returns true only when etat is 2, which traiterPRINCIPAL sets once ControleurUniv hands
        // back an empty logical screen name.
        return etat == 2;
    }

    /**
     * @see com.drarinor.objetspartages.processus.SaisieFiche#preparerRECHERCHE()
     */
    @Override
    protected void preparerRECHERCHE() throws Exception {
        // Search lists use the user's locale from getLocale(), unlike the main screen, which uses
        // the record's own language.
        ecranLogique = "RECHERCHE";
        // Remplissage des listes du modèle
        infoBean.set("LISTE_LANGUES", LangueUtil.getListeLangues(this.getLocale()));
        infoBean.set("LISTE_CYCLES", Libelle.getListe("21", getLocale()));
        infoBean.set("LISTE_GRADES", Libelle.getListe("54", getLocale()));
        // In the diploma-type list, group headers are stored under keys of the form "#<n>0000#".
        // Each header is turned into a "#GROUPE#" opening entry plus a matching "#/GROUPE#"
        // closing entry, so the search select can render grouped options.
        final Hashtable<String, String> hdiplome = Libelle.getListe("20", getLocale());
        // Ajout du divGroup
        int i = 1;
        // Headers are scanned from n = 1 and the scan stops at the first missing number. For
        // example, with "#10000#" and "#20000#" present, it adds "10000" and "19999" as the open
        // and close entries for group 1, then "20000" and "29999" for group 2, and ends at n = 3.
        // A later "#40000#" would then be left untouched. Each header key is removed once it has
        // been converted.
        while (hdiplome.get("#" + i + "0000#") != null) {
            hdiplome.put(i + "0000", "#GROUPE#" + hdiplome.get("#" + i + "0000#"));
            hdiplome.put(i + "9999", "#/GROUPE#");
            hdiplome.remove("#" + i + "0000#");
            i++;
        }
        infoBean.set("LISTE_TYPE_DIPLOMES", hdiplome);
        infoBean.set("LISTE_TYPE_FORMATIONS", Libelle.getListe("90", getLocale()));
        infoBean.set("LISTE_DOMAINE_FORMATION_ETABLISSEMENTS", Libelle.getListe("50", getLocale()));
        infoBean.set("LISTE_DISCIPLINES", Libelle.getListe("55", getLocale()));
        infoBean.set("LISTE_MENTIONS", Libelle.getListe("52", getLocale()));
        infoBean.set("LISTE_SPECIALITES", Libelle.getListe("53", getLocale()));
        infoBean.set("LISTE_VILLES", Libelle.getListe("22", getLocale()));
        infoBean.set("LISTE_COMPETENCES_VISEESS", Libelle.getListe("51", getLocale()));
        infoBean.set("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe("65", getLocale()));
        // Teaching-mode choices are built from extension messages rather than a label list. The
        // keys are the same names as the boolean flags that preparerPRINCIPAL and traiterPRINCIPAL
        // exchange with the bean.
        final Hashtable<String, String> hash = new Hashtable<>();
        hash.put("FORMATION_INITIALE", MessageHelper.getExtensionMessage(infoBean.getNomExtension(), this.getLocale(), "ST_FORMATION_FORMATION_INITIALE"));
        hash.put("FORMATION_CONTINUE", MessageHelper.getExtensionMessage(infoBean.getNomExtension(), this.getLocale(), "ST_FORMATION_FORMATION_CONTINUE"));
        hash.put("FORMATION_ALTERNANCE", MessageHelper.getExtensionMessage(infoBean.getNomExtension(), this.getLocale(), "ST_FORMATION_FORMATION_EN_ALTERNANCE"));
        hash.put("FORMATION_APPRENTISSAGE", MessageHelper.getExtensionMessage(infoBean.getNomExtension(), this.getLocale(), "ST_FORMATION_FORMATION_EN_APPRENTISSAGE"));
        hash.put("MODALITES_FORMATION_DISTANCE", MessageHelper.getExtensionMessage(infoBean.getNomExtension(), this.getLocale(), "ST_FORMATION_FORMATION_A_DISTANCE"));
        hash.put("MIXTE_DISTANCE", MessageHelper.getExtensionMessage(infoBean.getNomExtension(), this.getLocale(), "ST_FORMATION_FORMATION_PARTIELLEMENT_A_DISTANCE"));
        infoBean.set("LISTE_MODALITES_ENSEIGNEMENTS", hash);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.drarinor.objetspartages.processus.SaisieFiche#preparerPRINCIPAL()
     */
    @Override
    protected void preparerPRINCIPAL() throws Exception {
        // Copies the loaded record into the bean field by field for the main form. The option
        // lists for the select fields are resolved with the locale of the record's language, so
        // labels match the language of the content rather than the editor's interface.
        ecranLogique = "PRINCIPAL";
        // Remplissage des listes du modèle
        infoBean.set("ID_FORMATION", formation.getIdFormation().toString());
        infoBean.set("LIBELLE_COURT", formation.getLibelleCourt());
        infoBean.set("LIBELLE_LONG", formation.getLibelleLong());
        infoBean.set("FORMATION_LMD", formation.getFormationLmd());
        infoBean.set("CODE_SISE", formation.getCodeSise());
        infoBean.set("CYCLE", formation.getCycle());
        infoBean.set("LISTE_CYCLES", Libelle.getListe("21", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("GRADE", formation.getGrade());
        infoBean.set("TYPE_DIPLOME", formation.getTypeDiplome());
        infoBean.set("LIBELLE_TYPE_DIPLOME", formation.getLibelleTypeDiplome());
        // The main form shows the diploma types as a flat list. The header entries are therefore
        // simply deleted, with no group markers added, using the same numbering scan as the search
        // screen.
        final Hashtable<String, String> hdiplome = Libelle.getListe("20", LangueUtil.getLocale(formation.getLangue()));
        // Suppression des entêtes de groupe
        int i = 1;
        while (hdiplome.get("#" + i + "0000#") != null) {
            hdiplome.remove("#" + i + "0000#");
            i++;
        }
        infoBean.set("LISTE_TYPE_DIPLOMES", hdiplome);
        infoBean.set("LIBELLE_TYPE_FORMATION", formation.getLibelleTypeFormation());
        infoBean.set("TYPE_FORMATION", formation.getTypeFormation());
        infoBean.set("LISTE_TYPE_FORMATIONS", Libelle.getListe("90", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("DOMAINE_FORMATION_ETABLISSEMENT", formation.getDomaineFormationEtablissement());
        infoBean.set("LIBELLE_DOMAINE_FORMATION_ETABLISSEMENT", formation.getLibelleDomaineFormationEtablissement());
        infoBean.set("LISTE_DOMAINE_FORMATION_ETABLISSEMENTS", Libelle.getListe("50", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("DISCIPLINE", formation.getDiscipline());
        infoBean.set("LIBELLE_DISCIPLINE", formation.getLibelleDiscipline());
        infoBean.set("LISTE_DISCIPLINES", Libelle.getListe("55", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("MENTION", formation.getMention());
        infoBean.set("LIBELLE_MENTION", formation.getLibelleMention());
        infoBean.set("LISTE_MENTIONS", Libelle.getListe("52", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("SPECIALITE", formation.getSpecialite());
        infoBean.set("LIBELLE_SPECIALITE", formation.getLibelleSpecialite());
        infoBean.set("LISTE_SPECIALITES", Libelle.getListe("53", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("CODE_RATTACHEMENTS_AUTRES", formation.getCodeRattachementAutres());
        infoBean.set("LIBELLE_CODE_RATTACHEMENTS_AUTRES", formation.getLibelleCodeRattachementsAutres());
        infoBean.set("VILLE", formation.getVille());
        infoBean.set("LIBELLE_VILLE", formation.getLibelleVille());
        infoBean.set("LISTE_VILLES", Libelle.getListe("22", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("AUTRES_ETABLISSEMENTS", formation.getAutresEtablissements());
        // Booleans are rendered as "1" or "0", the only encoding getBoolean accepts on the way
        // back, where "1" means true.
        infoBean.set("DIPLOME", formation.isDiplome() ? "1" : "0");
        infoBean.set("NATURE_FORMATION", formation.getNatureFormation());
        infoBean.set("FORMATION_INITIALE", formation.isFormationInitiale() ? "1" : "0");
        infoBean.set("FORMATION_CONTINUE", formation.isFormationContinue() ? "1" : "0");
        infoBean.set("URL_FORMATION_CONTINUE", formation.getUrlFormationContinue());
        infoBean.set("COMPLEMENTS_FORMATION_CONTINUE", formation.getComplementsFormationContinue());
        infoBean.set("FORMATION_ALTERNANCE", formation.isFormationAlternance() ? "1" : "0");
        infoBean.set("URL_FORMATION_ALTERNANCE", formation.getUrlFormationAlternance());
        infoBean.set("COMPLEMENTS_FORMATION_ALTERNANCE", formation.getComplementsFormationAlternance());
        infoBean.set("FORMATION_APPRENTISSAGE", formation.isFormationApprentissage() ? "1" : "0");
        infoBean.set("URL_FORMATION_APPRENTISSAGE", formation.getUrlFormationApprentissage());
        infoBean.set("COMPLEMENTS_FORMATION_APPRENTISSAGE", formation.getComplementsFormationApprentissage());
        infoBean.set("MODALITES_FORMATION_DISTANCE", formation.isModalitesFormationDistance() ? "1" : "0");
        infoBean.set("URL_FORMATION_DISTANCE", formation.getUrlFormationDistance());
        infoBean.set("MIXTE_DISTANCE", formation.isMixteDistance() ? "1" : "0");
        infoBean.set("COMPLEMENTS_FORMATION_DISTANCE", formation.getComplementsFormationDistance());
        infoBean.set("CODE_RESPONSABLES", formation.getCodeResponsables());
        // The responsables label is computed from the codes rather than read from the record, so
        // that each entry can carry its optional qualifier label.
        infoBean.set("LIBELLE_CODE_RESPONSABLES", this.prepareLibelleReponsables());
        infoBean.set("COMPLEMENTS_RESPONSABLES", formation.getComplementsResponsables());
        infoBean.set("DUREE_ETUDES", formation.getDureeEtudes());
        infoBean.set("RESUME", formation.getResume());
        infoBean.set("DESCRIPTION", formation.getDescription());
        infoBean.set("SPECIFICITES", formation.getSpecificites());
        infoBean.set("LABORATOIRES_PARTENAIRES", formation.getLaboratoiresPartenaires());
        infoBean.set("ETABLISSEMENTS_PARTENAIRES", formation.getEtablissementsPartenaires());
        infoBean.set("ENTREPRISES_PARTENAIRES", formation.getEntreprisesPartenaires());
        infoBean.set("ECHANGES_INTERNATIONAUX", formation.getEchangesInternationaux());
        infoBean.set("DOMAINE_ERASMUS", formation.getDomaineErasmus());
        infoBean.set("LIBELLE_DOMAINE_ERASMUS", formation.getLibelleDomaineErasmus());
        infoBean.set("LANGUES_ENSEIGNEMENT", formation.getLanguesEnseignement());
        infoBean.set("NIVEAU_RECRUTEMENT", formation.getNiveauRecrutement());
        infoBean.set("LIBELLE_NIVEAU_RECRUTEMENT", formation.getLibelleNiveauRecrutement());
        infoBean.set("FORMATIONS_REQUISES", formation.getFormationsRequises());
        infoBean.set("CODE_FORMATIONS_REQUISES", formation.getCodeFormationsRequises());
        infoBean.set("LIBELLE_CODE_FORMATIONS_REQUISES", formation.getLibelleCodeFormationsRequises());
        infoBean.set("CODE_FORMATION_MERE", formation.getCodeFormationMere());
        infoBean.set("LIBELLE_CODE_FORMATION_MERE", formation.getLibelleCodeFormationMere());
        infoBean.set("CODE_UEUPS_REQUISES", formation.getCodeUeupsRequises());
        infoBean.set("LIBELLE_CODE_UEUPS_REQUISES", formation.getLibelleCodeUeupsRequises());
        infoBean.set("CONDITIONS_ADMISSION", formation.getConditionsAdmission());
        infoBean.set("INSCRIPTION", formation.getInscription());
        infoBean.set("TARIF", formation.getTarif());
        infoBean.set("CONTACTS", formation.getContacts());
        infoBean.set("CODE_RESPONSABLES_SCOLARITE", formation.getCodeResponsablesScolarite());
        infoBean.set("LIBELLE_CODE_RESPONSABLES_SCOLARITE", formation.getLibelleCodeResponsablesScolarite());
        infoBean.set("COMPLEMENTS_RESPONSABLES_SCOLARITE", formation.getComplementsResponsablesScolarite());
        infoBean.set("CODE_RESPONSABLES_FORMATION_CONTINUE", formation.getCodeResponsablesFormationContinue());
        infoBean.set("LIBELLE_CODE_RESPONSABLES_FORMATION_CONTINUE", formation.getLibelleCodeResponsablesFormationContinue());
        infoBean.set("COMPLEMENTS_RESPONSABLES_FORMATION_CONTINUE", formation.getComplementsResponsablesFormationContinue());
        infoBean.set("PROGRAMME", formation.getProgramme());
        infoBean.set("CONTROLE_CONNAISSANCES", formation.getControleConnaissances());
        infoBean.set("JURY_EXAMEN", formation.getJuryExamen());
        infoBean.set("STAGE_OBLIGATOIRE", formation.isStageObligatoire() ? "1" : "0");
        infoBean.set("STAGE_OPTIONNEL", formation.isStageOptionnel() ? "1" : "0");
        infoBean.set("STAGE_ETRANGER", formation.isStageEtranger() ? "1" : "0");
        infoBean.set("STAGE", formation.getStage());
        infoBean.set("ANNEE_POSTBAC", formation.getAnneePostbac());
        infoBean.set("NIVEAU_SORTIE", formation.getNiveauSortie());
        infoBean.set("POURSUITE_ETUDES", formation.getPoursuiteEtudes());
        infoBean.set("COMPETENCES_VISEES", formation.getCompetencesVisees());
        infoBean.set("SECTEURS_ACTIVITES", formation.getSecteursActivites());
        infoBean.set("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe("65", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("LIBELLE_SECTEURS_ACTIVITES", formation.getLibelleSecteursActivites());
        infoBean.set("LIBELLE_COMPETENCES_VISEES", formation.getLibelleCompetencesVisees());
        infoBean.set("LISTE_COMPETENCES_VISEESS", Libelle.getListe("51", LangueUtil.getLocale(formation.getLangue())));
        infoBean.set("COMPLEMENTS_COMPETENCES_VISEES", formation.getComplementsCompetencesVisees());
        infoBean.set("DEBOUCHES", formation.getDebouches());
        infoBean.set("METIERS", formation.getMetiers());
        infoBean.set("LIBELLE_METIERS", formation.getLibelleMetiers());
        infoBean.set("DATE_DEBUT_VALIDITE", formation.getDateDebutValidite());
        infoBean.set("DATE_FIN_VALIDITE", formation.getDateFinValidite());
        infoBean.set("DATE_DEBUT", formation.getDateDebut());
        infoBean.set("DATE_FIN", formation.getDateFin());
        infoBean.set("COMPLEMENTS_DATE", formation.getComplementsDate());
        infoBean.set("DOMAINE_FORMATION", formation.getDomaineFormation());
        infoBean.set("LIBELLE_DOMAINE_FORMATION", formation.getLibelleDomaineFormation());
        infoBean.set("COMPLEMENTS_VAE", formation.getComplementsVae());
        infoBean.set("STATISTIQUES", formation.getStatistiques());
        infoBean.set("COMPLEMENTS", formation.getComplements());
        infoBean.set("RATTACHEMENT_BANDEAU", formation.getRattachementBandeau());
        infoBean.set("CODE_RUBRIQUE", formation.getCodeRubrique());
        // Rubrique and structure labels come from the info objects the record resolves, not from
        // stored label fields.
        infoBean.set("LIBELLE_CODE_RUBRIQUE", formation.getInfosRubrique().getLibelleAffichable());
        infoBean.set("CODE_RATTACHEMENT", formation.getCodeRattachement());
        infoBean.set("LIBELLE_CODE_RATTACHEMENT", formation.getInfosStructure().getLibelleAffichable());
        // The record's code is exposed separately under a parcours key in addition to the
        // identifier.
        infoBean.set("PARCOURS_CODE_FORMATION", formation.getCode());
        infoBean.set("LIBELLE_AFFICHABLE", formation.getLibelleLong());
        // The sub-tab is reset to PRINCIPAL only when SAISIE_FRONT is absent. When it is present,
        // whatever sub-tab is already in the bean is kept.
        if (infoBean.get("SAISIE_FRONT") == null) {
            infoBean.set("SOUS_ONGLET", "PRINCIPAL");
        }
        // ControleurUniv runs last, so it sees every value set above and can add or override
        // entries.
        ControleurUniv.preparerPRINCIPAL(infoBean, formation, this);
    }

    /**
     * Builds one display label per code in CODE_RESPONSABLES and joins them with ";", so the label
     * at each position lines up with the code at the same position. Each code is split on ","; the
     * display label is fetched with the whole code, not just its first part.
     */
    private String prepareLibelleReponsables() throws Exception {
        final Collection<String> labels = new ArrayList<>();
        String currentLabel;
        String[] split;
        for (final String currentCode : formation.getCodeResponsables().split(";")) {
            split = currentCode.split(",");
            currentLabel = FicheAnnuaire.getLibelleAffichable(currentCode, formation.getLangue());
            // A qualifier is appended only when the code has exactly three comma parts and the
            // third is not "0000". For example, "abc,x,12" becomes "<label of abc,x,12> [<label 12
            // from list 64>]", while "abc,x,0000" and "abc,x" keep the bare label.
            if (split.length == 3 && !"0000".equals(split[2])) {
                final Locale locale = LangueUtil.getLocale(formation.getLangue());
                currentLabel = String.format("%s [%s]", currentLabel, Libelle.getLibelle("64", split[2], locale));
            }
            labels.add(currentLabel);
        }
        // An empty labels collection would join to an empty string.
        return StringUtils.join(labels, ";");
    }

    /**
     * {@inheritDoc}
     *
     * @see com.drarinor.objetspartages.processus.SaisieFiche#traiterPRINCIPAL()
     */
    @Override
    protected void traiterPRINCIPAL() throws Exception {
        // Initialisations
        if (infoBean.getEtatObjet().equals("CREATION")) {
            // Cas d'une création
            formation.init();
        } else {
            // Cas d'une modification
            formation.setIdFormation(new Long(infoBean.getString("ID_FORMATION")));
            formation.retrieve();
        }
        // Récupère les données saisies (traitement des chaines modèles Formation)
        if (action.equals("ONGLET")) {
            // A tab switch only records the requested sub-tab; no form value is copied onto the
            // record in this branch.
            infoBean.set("SOUS_ONGLET", infoBean.getString("SOUS_ONGLET_DEMANDE"));
        } else if (action.equals("ENREGISTRER")) {
            // Common creation data is applied first, and then every form field is copied onto the
            // record. Any other action skips the copy and goes straight to ControleurUniv with the
            // record as initialised or retrieved.
            alimenteDonneesCreation(formation, true);
            formation.setLibelleCourt((String) infoBean.get("LIBELLE_COURT"));
            formation.setLibelleLong((String) infoBean.get("LIBELLE_LONG"));
            formation.setFormationLmd((String) infoBean.get("FORMATION_LMD"));
            // Only the part before the first comma is kept, so "F12,Some label" stores "F12". A
            // value without a comma is kept whole, and null stays null under
            // StringUtils.substringBefore.
            formation.setCodeFormationMere(StringUtils.substringBefore((String) infoBean.get("CODE_FORMATION_MERE"), ","));
            formation.setCodeSise((String) infoBean.get("CODE_SISE"));
            formation.setCycle((String) infoBean.get("CYCLE"));
            formation.setGrade((String) infoBean.get("GRADE"));
            formation.setTypeDiplome((String) infoBean.get("TYPE_DIPLOME"));
            formation.setTypeFormation((String) infoBean.get("TYPE_FORMATION"));
            formation.setDomaineFormationEtablissement((String) infoBean.get("DOMAINE_FORMATION_ETABLISSEMENT"));
            formation.setDiscipline((String) infoBean.get("DISCIPLINE"));
            formation.setMention((String) infoBean.get("MENTION"));
            formation.setSpecialite((String) infoBean.get("SPECIALITE"));
            formation.setCodeRattachementAutres((String) infoBean.get("CODE_RATTACHEMENTS_AUTRES"));
            formation.setVille((String) infoBean.get("VILLE"));
            formation.setAutresEtablissements((String) infoBean.get("AUTRES_ETABLISSEMENTS"));
            // Check boxes go through getBoolean, so an unchecked box that sends no value is read
            // as false.
            formation.setDiplome(this.getBoolean("DIPLOME"));
            formation.setNatureFormation((String) infoBean.get("NATURE_FORMATION"));
            formation.setFormationInitiale(this.getBoolean("FORMATION_INITIALE"));
            formation.setFormationContinue(this.getBoolean("FORMATION_CONTINUE"));
            formation.setUrlFormationContinue((String) infoBean.get("URL_FORMATION_CONTINUE"));
            formation.setComplementsFormationContinue((String) infoBean.get("COMPLEMENTS_FORMATION_CONTINUE"));
            formation.setFormationAlternance(this.getBoolean("FORMATION_ALTERNANCE"));
            formation.setUrlFormationAlternance((String) infoBean.get("URL_FORMATION_ALTERNANCE"));
            formation.setComplementsFormationAlternance((String) infoBean.get("COMPLEMENTS_FORMATION_ALTERNANCE"));
            formation.setFormationApprentissage(this.getBoolean("FORMATION_APPRENTISSAGE"));
            formation.setUrlFormationApprentissage((String) infoBean.get("URL_FORMATION_APPRENTISSAGE"));
            formation.setComplementsFormationApprentissage((String) infoBean.get("COMPLEMENTS_FORMATION_APPRENTISSAGE"));
            formation.setModalitesFormationDistance(this.getBoolean("MODALITES_FORMATION_DISTANCE"));
            formation.setUrlFormationDistance((String) infoBean.get("URL_FORMATION_DISTANCE"));
            formation.setMixteDistance(this.getBoolean("MIXTE_DISTANCE"));
            formation.setComplementsFormationDistance((String) infoBean.get("COMPLEMENTS_FORMATION_DISTANCE"));
            formation.setCodeResponsables((String) infoBean.get("CODE_RESPONSABLES"));
            formation.setComplementsResponsables((String) infoBean.get("COMPLEMENTS_RESPONSABLES"));
            formation.setDureeEtudes((String) infoBean.get("DUREE_ETUDES"));
            formation.setResume((String) infoBean.get("RESUME"));
            formation.setDescription((String) infoBean.get("DESCRIPTION"));
            formation.setSpecificites((String) infoBean.get("SPECIFICITES"));
            formation.setLaboratoiresPartenaires((String) infoBean.get("LABORATOIRES_PARTENAIRES"));
            formation.setEtablissementsPartenaires((String) infoBean.get("ETABLISSEMENTS_PARTENAIRES"));
            formation.setEntreprisesPartenaires((String) infoBean.get("ENTREPRISES_PARTENAIRES"));
            formation.setEchangesInternationaux((String) infoBean.get("ECHANGES_INTERNATIONAUX"));
            formation.setDomaineErasmus((String) infoBean.get("DOMAINE_ERASMUS"));
            formation.setLanguesEnseignement((String) infoBean.get("LANGUES_ENSEIGNEMENT"));
            formation.setNiveauRecrutement((String) infoBean.get("NIVEAU_RECRUTEMENT"));
            formation.setFormationsRequises((String) infoBean.get("FORMATIONS_REQUISES"));
            formation.setCodeFormationsRequises((String) infoBean.get("CODE_FORMATIONS_REQUISES"));
            formation.setCodeUeupsRequises((String) infoBean.get("CODE_UEUPS_REQUISES"));
            formation.setConditionsAdmission((String) infoBean.get("CONDITIONS_ADMISSION"));
            formation.setInscription((String) infoBean.get("INSCRIPTION"));
            formation.setTarif((String) infoBean.get("TARIF"));
            formation.setContacts((String) infoBean.get("CONTACTS"));
            formation.setCodeResponsablesScolarite((String) infoBean.get("CODE_RESPONSABLES_SCOLARITE"));
            formation.setComplementsResponsablesScolarite((String) infoBean.get("COMPLEMENTS_RESPONSABLES_SCOLARITE"));
            formation.setCodeResponsablesFormationContinue((String) infoBean.get("CODE_RESPONSABLES_FORMATION_CONTINUE"));
            formation.setComplementsResponsablesFormationContinue((String) infoBean.get("COMPLEMENTS_RESPONSABLES_FORMATION_CONTINUE"));
            formation.setProgramme((String) infoBean.get("PROGRAMME"));
            formation.setControleConnaissances((String) infoBean.get("CONTROLE_CONNAISSANCES"));
            formation.setJuryExamen((String) infoBean.get("JURY_EXAMEN"));
            formation.setStageObligatoire(this.getBoolean("STAGE_OBLIGATOIRE"));
            formation.setStageOptionnel(this.getBoolean("STAGE_OPTIONNEL"));
            formation.setStageEtranger(this.getBoolean("STAGE_ETRANGER"));
            formation.setStage((String) infoBean.get("STAGE"));
            formation.setAnneePostbac((String) infoBean.get("ANNEE_POSTBAC"));
            formation.setNiveauSortie((String) infoBean.get("NIVEAU_SORTIE"));
            formation.setPoursuiteEtudes((String) infoBean.get("POURSUITE_ETUDES"));
            formation.setCompetencesVisees((String) infoBean.get("COMPETENCES_VISEES"));
            formation.setComplementsCompetencesVisees((String) infoBean.get("COMPLEMENTS_COMPETENCES_VISEES"));
            formation.setDebouches((String) infoBean.get("DEBOUCHES"));
            formation.setSecteursActivites((String) infoBean.get("SECTEURS_ACTIVITES"));
            formation.setMetiers((String) infoBean.get("METIERS"));
            // Date fields are cast directly to java.sql.Date, so the bean must already hold that
            // type or null. Any other type throws ClassCastException.
            formation.setDateDebutValidite((Date) infoBean.get("DATE_DEBUT_VALIDITE"));
            formation.setDateFinValidite((Date) infoBean.get("DATE_FIN_VALIDITE"));
            formation.setDateDebut((Date) infoBean.get("DATE_DEBUT"));
            formation.setDateFin((Date) infoBean.get("DATE_FIN"));
            formation.setComplementsDate((String) infoBean.get("COMPLEMENTS_DATE"));
            formation.setDomaineFormation((String) infoBean.get("DOMAINE_FORMATION"));
            formation.setComplementsVae((String) infoBean.get("COMPLEMENTS_VAE"));
            formation.setStatistiques((String) infoBean.get("STATISTIQUES"));
            formation.setComplements((String) infoBean.get("COMPLEMENTS"));
            formation.setRattachementBandeau((String) infoBean.get("RATTACHEMENT_BANDEAU"));
            // Rubrique and rattachement use getString, unlike the raw get casts used for the other
            // fields.
            formation.setCodeRubrique(infoBean.getString("CODE_RUBRIQUE"));
            formation.setCodeRattachement(infoBean.getString("CODE_RATTACHEMENT"));
        }
        // ControleurUniv decides the next logical screen, either PRINCIPAL or APERCU, or an empty
        // name when processing is finished.
        ecranLogique = ControleurUniv.traiterPRINCIPAL(infoBean, formation, this);
        // Ecrans logiques disponibles :
        // PRINCIPAL
        // APERCU
        // Ecran suivant
        if (action.equals("ENREGISTRER") && !ecranLogique.equals("APERCU")) {
            // After a save that does not lead to the preview, the cached formation, UE/UP and
            // course data is reloaded so the change is visible. A preview leaves the cache
            // untouched.
            ChargementFormationUeupCours.rechargement();
        }
        // An empty screen name ends processing: etat 2 makes traiterAction return true.
        if (ecranLogique.length() == 0) {
            etat = 2;
        }
    }

    /**
     * Only the exact string "1" counts as true; null, "0", "true" or any other value give false.
     */
    private boolean getBoolean(final String key) {
        final String value = (String) infoBean.get(key);
        return "1".equals(value);
    }

}

/*
 * Builds search forms and search criteria for three searchable objects: ASSOCIATIONETUDIANT,
 * ANNUAIREETUDIANTS and ANNUAIREANCIENSETUDIANTS. preparerRECHERCHE loads the label lists a search
 * form needs into the InfoBean. traiterRECHERCHE turns the submitted form fields from that same
 * InfoBean into a list of CritereRecherche, which always starts with OBJET. For a known object it
 * may reject a search with no user criterion, then appends the default criteria and stores the
 * list under CRITERE_REQUETE. getCriteresRequete lists the selection criteria names per object.
 * For any other object name the two search methods return false.
 */
package com.quanetra.objetspartages.misc;

import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.exception.ErreurApplicative;
import com.calrafen.cms.objetspartages.Objetpartage;
import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.util.CritereRecherche;
import com.drarinor.objetspartages.util.CritereRechercheUtil;
import com.drarinor.utils.FicheUnivHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RechercheEtudiantAlumni extends AbstractRechercheExterne {

    private static final Logger LOG = LoggerFactory.getLogger(RechercheEtudiantAlumni.class);

    @Override
    public boolean preparerRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception {
        // Stays false when OBJET matches none of the three names, so the caller learns that this
        // class prepared nothing.
        boolean rechercheEffectuee = false;
        // Recuperation la requete de l'objet recherche
        String objet = StringUtils.defaultString(infoBean.getString("OBJET"), "");

        // Preparation du contenu
        Locale locale = ctx.getLocale();

        //Mise à jour des filtres pour un annuaire ou une association étudiant
        if (objet.equalsIgnoreCase("ASSOCIATIONETUDIANT")) {
            // Matching here ignores case; traiterRECHERCHE gets the same effect by uppercasing
            // OBJET before comparing with equals.
            infoBean.set("LISTE_THEMATIQUES", Libelle.getListe("04", locale));
            infoBean.set("LISTE_TYPE_ASSOCIATIONS", Libelle.getListe("34", locale));
            rechercheEffectuee = true;
        }
        if (objet.equalsIgnoreCase("ANNUAIREETUDIANTS")) {
            infoBean.set("LISTE_DISCIPLINES", Libelle.getListe("55", locale));

            // This table is edited in place by the loop below and then stored, so the form
            // receives the reshaped version, not the raw list.
            Hashtable<String, String> hdiplome = Libelle.getListe("20", locale);
            // Turns each group header into an open/close pair. For i=1, "#10000#" is replaced by
            // "10000" -> "#GROUPE#"+label and "1ZZZZ" -> "#/GROUPE#". The old key is read before
            // it is removed. The loop stops at the first missing index, so headers after a gap
            // stay as they are.
            for (int i = 1; hdiplome.get("#" + i + "0000#") != null; i++) {
                hdiplome.put(i + "0000", "#GROUPE#" + hdiplome.get("#" + i + "0000#"));
                hdiplome.put(i + "ZZZZ", "#/GROUPE#");
                hdiplome.remove("#" + i + "0000#");
            }
            infoBean.set("LISTE_TYPE_DIPLOMES", hdiplome);

            infoBean.set("LISTE_COMPETENCES_DIPLOMES", Libelle.getListe("51", locale));
            infoBean.set("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe("65", locale));
            rechercheEffectuee = true;
        }
        if(objet.equalsIgnoreCase("ANNUAIREANCIENSETUDIANTS")) {
            infoBean.set("LISTE_SECTEURS_ACTIVITESS", Libelle.getListe("65", locale));
            rechercheEffectuee = true;
        }
        // The three ifs are independent, but the names differ, so at most one branch runs for a
        // given OBJET.
        return rechercheEffectuee;
    }

    @Override
    public boolean traiterRECHERCHE(InfoBean infoBean, OMContext ctx) throws Exception {
        boolean rechercheEffectuee = false;
        List<CritereRecherche> criteres = new ArrayList<>();

        // Unlike preparerRECHERCHE, no default is applied, so OBJET must be present; uppercasing
        // lets the case-sensitive equals checks below match any input case.
        String objet = infoBean.getString("OBJET").toUpperCase();
        // OBJET is always the first criterion, which is why each empty-search check below treats a
        // size of 1 as "no user criterion".
        criteres.add(new CritereRecherche("OBJET", objet, ""));

        // Looked up once; only the three branches use it, for the extension id, the recherche_vide
        // property and the error message.
        Objetpartage module = ReferentielObjets.getObjetByNom(objet);

        if (objet.equals("ANNUAIREANCIENSETUDIANTS")) {
            // Recherche exclusive ou par filtres
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "NOM"));
            // addIgnoreNull skips a helper's null result, so a form field adds a criterion only
            // when its helper returns one, and only those count toward the minimum.
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean, "PRENOM"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "FONCTION_ACTUELLE"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean,  "SECTEURS_ACTIVITES", "65"));
            String diplomeObtenus = infoBean.getString("DIPLOMES_OBTENUS");
            // The value must contain ",LANGUE="; otherwise no diploma criterion is added at all,
            // even if the field is filled.
            if (StringUtils.isNotBlank(diplomeObtenus) && StringUtils.contains(diplomeObtenus, ",LANGUE=")) {
                String libelleDiplome = diplomeObtenus;
                // Example: "CODE1,LANGUE=L" gives ["CODE1", "L"]; a value ending in ",LANGUE="
                // gives a one-element array, and reading index 1 then throws inside the try.
                String[] codesFiche = StringUtils.splitByWholeSeparator(diplomeObtenus, ",LANGUE=");
                try {
                    // A failed lookup, including a missing second element or a null fiche, is
                    // caught below and leaves libelleDiplome equal to the raw submitted value.
                    FicheUniv ficheDiplomeObtenus = FicheUnivHelper.getFiche("FORMATION", codesFiche[0], codesFiche[1]);
                    libelleDiplome = ficheDiplomeObtenus.getLibelleAffichable();
                } catch (Exception e) {
                    LOG.error("impossible de récuperer la fiche formation de code " + diplomeObtenus,e);
                }
                finally {
                    // The finally block adds both criteria whether or not the lookup succeeded, so
                    // a submitted diploma always counts as a user criterion.
                    criteres.add(new CritereRecherche("LIBELLE_DIPLOMES_OBTENUS", libelleDiplome));
                    criteres.add(new CritereRecherche("DIPLOMES_OBTENUS", diplomeObtenus, libelleDiplome));
                }
            }
            // Each value is checked against the annee_universitaire data file for this module's
            // extension; module must not be null here.
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecFichierDat(infoBean, "PROMOTION", "annee_universitaire", module.getIdExtension()));

            // Contrôle reussi, positionnement de la requete
            if ("0".equals(module.getProperty("fiche.ANNUAIREANCIENSETUDIANTS.recherche_vide")) && criteres.size() <= 1) {
                // Demande de saisie d'un critere
                throw new ErreurApplicative(module.getMessage(ctx.getLocale(), "ST_RECHERCHE_SAISIR_UN_CRITERE"));
            } else {
                // Reached unless recherche_vide is exactly "0" and only OBJET was collected; any
                // other value, including an absent property, allows an empty search. Example: no
                // filled fields gives size 1, so with "0" an ErreurApplicative carrying
                // ST_RECHERCHE_SAISIR_UN_CRITERE is thrown.
                rechercheEffectuee = true;
            }
        }

        // Independent of the branch above; since OBJET holds a single name, at most one of the
        // three branches runs.
        if (objet.equals("ANNUAIREETUDIANTS")) {
            // Recherche exclusive ou par filtres
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "NOM"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "PRENOM"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean,  "COMPETENCES_DIPLOME", "51"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "COMPETENCES_GENERALES"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "COMPETENCES_INFORMATIQUES"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "LANGUES_PARLEES"));

            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "DISCIPLINE", "55"));
            // Uses the same label list code that preparerRECHERCHE reshapes into groups for the
            // diploma-type selector.
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "TYPE_DIPLOME", "20"));

            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "SECTEURS_ACTIVITES", "65"));

            //CODE_FORMATION designe une fiche FORMATION (code,LANGUE=langue)
            String formation = infoBean.getString("CODE_FORMATION");
            // Same "code,LANGUE=language" handling as the diploma field above, with the same
            // fallback to the raw value on failure.
            if (StringUtils.isNotBlank(formation) && StringUtils.contains(formation, ",LANGUE=")) {
                String libelleFormation = formation;
                String[] codesFiche = StringUtils.splitByWholeSeparator(formation, ",LANGUE=");
                try {
                    FicheUniv ficheFormation = FicheUnivHelper.getFiche("FORMATION", codesFiche[0], codesFiche[1]);
                    libelleFormation = ficheFormation.getLibelleAffichable();
                } catch (Exception e) {
                    LOG.error("impossible de récuperer la fiche formation de code " + formation,e);
                }
                finally {
                    criteres.add(new CritereRecherche("LIBELLE_CODE_FORMATION", libelleFormation));
                    // Holds the raw submitted value together with its label; the separate
                    // LIBELLE_CODE_FORMATION entry above holds the label alone.
                    criteres.add(new CritereRecherche("CODE_FORMATION", formation, libelleFormation));
                }
            }
            // Both year-style fields are validated against data files for the same module
            // extension.
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecFichierDat(infoBean, "NIVEAU_DIPLOME", "annee_postbac", module.getIdExtension()));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecFichierDat(infoBean, "PROMOTION", "annee_universitaire", module.getIdExtension()));

            // Contrôle reussi, positionnement de la requete
            if ("0".equals(module.getProperty("fiche.ANNUAIREETUDIANTS.recherche_vide")) && criteres.size() <= 1) {
                // Demande de saisie d'un critere
                throw new ErreurApplicative(module.getMessage(ctx.getLocale(), "ST_RECHERCHE_SAISIR_UN_CRITERE"));
            } else {
                rechercheEffectuee = true;
            }
        }

        if (objet.equals("ASSOCIATIONETUDIANT")) {
            // Recherche exclusive ou par filtres
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "NOM"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "MOTCLE"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "MOTS_CLES"));
            // Unlike the other helpers, this one is given no field name and reads the InfoBean by
            // itself.
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereThematique(infoBean));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereChaineAvecLibelle(infoBean, "TYPE_ASSOCIATION", "34"));
            CollectionUtils.addIgnoreNull(criteres, CritereRechercheUtil.getCritereTexteNonVideFormater(infoBean,  "NOM_PRESIDENT"));

            // Contrôle reussi, positionnement de la requete
            if ("0".equals(module.getProperty("fiche.ASSOCIATIONETUDIANT.recherche_vide")) && criteres.size() <= 1) {
                // Demande de saisie d'un critere
                throw new ErreurApplicative(module.getMessage(ctx.getLocale(), "ST_RECHERCHE_SAISIR_UN_CRITERE"));
            } else {
                // Same rule as the other branches, read from this object's own recherche_vide
                // property.
                rechercheEffectuee = true;
            }
        }

        // Default criteria are appended only after the empty-search check, so they never count
        // toward the one-criterion minimum.
        if (rechercheEffectuee){
            criteres.addAll(getCritereDefaut(infoBean));
            // The list stored here is the same instance passed to gestionAncienFront next, so any
            // change that call makes to it also shows under CRITERE_REQUETE.
            infoBean.set("CRITERE_REQUETE", criteres);
            gestionAncienFront(infoBean, criteres);
        }
        return rechercheEffectuee;
    }

    @Override
    public List<String> getCriteresRequete(String objet, boolean listeIncluse) {
        // A fresh list on each call; an unknown object name returns it empty.
        List<String> criteres = new ArrayList<>();
        // Criteres selection
        if (objet.equals("ANNUAIREANCIENSETUDIANTS")) {
            criteres.add("DIPLOMES_OBTENUS");
            criteres.add("PROMOTION");
            criteres.add("FONCTION_ACTUELLE");
            criteres.add("SECTEURS_ACTIVITES");
        }
        if (objet.equals("ANNUAIREETUDIANTS")) {
            criteres.add("CODE_FORMATION");
            criteres.add("PROMOTION");
            criteres.add("DISCIPLINE");
            criteres.add("NIVEAU_DIPLOME");
            criteres.add("TYPE_DIPLOME");
            criteres.add("COMPETENCES_DIPLOME");
            criteres.add("SECTEURS_ACTIVITES");
        }
        // Lists THEMATIQUE, while traiterRECHERCHE builds that criterion through
        // getCritereThematique rather than by field name.
        if (objet.equals("ASSOCIATIONETUDIANT")) {
            criteres.add("TYPE_ASSOCIATION");
            criteres.add("MOTCLE");
            criteres.add("THEMATIQUE");
        }
        return criteres;
    }
}

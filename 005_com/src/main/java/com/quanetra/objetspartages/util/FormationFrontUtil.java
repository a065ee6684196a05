package com.quanetra.objetspartages.util;

import com.ixtevo.offreformation.util.OffreFormationUtil;
import com.quanetra.objetspartages.om.ChargementFormationUeupCours;
import com.quanetra.objetspartages.om.Formation;
import com.quanetra.objetspartages.om.InfosFormation;
import com.quanetra.objetspartages.om.InfosParcours;
import com.quanetra.objetspartages.om.InfosUeup;
import com.quanetra.objetspartages.om.Ueup;
import com.drarinor.objetspartages.om.FicheAnnuaire;
import com.drarinor.objetspartages.om.Libelle;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for the front-end display of a formation: the photo and its alternative text,
 * course units grouped by semester, a unit summary, and which tabs to show.
 */
public class FormationFrontUtil {


    private static final Logger LOG = LoggerFactory.getLogger(Formation.class);

    /**
     * Insertion order of this LinkedHashMap is the display order of the tabs, and getMapTab keeps
     * that order when filtering. The values are message keys.
     */
    private static final Map<Tab, String> TABS = new LinkedHashMap<>();
    static {
        TABS.put(Tab.TAB1, "ST_FORMATION_ONGLET_PRESENTATION");
        TABS.put(Tab.TAB2, "ST_FORMATION_ONGLET_ADMISSION");
        TABS.put(Tab.TAB3, "ST_FORMATION_ONGLET_PROGRAMME");
        TABS.put(Tab.TAB4, "ST_FORMATION_ONGLET_DEBOUCHES");
        TABS.put(Tab.TAB5, "ST_FORMATION_ONGLET_CONTACTS");
    }

    /**
     * @return une paire composée de l'url de l'image attachée à la
     *         formation et de son texte alternatif.
     */
    public static Pair<String, String> getUrlAltPhoto(Formation formation) {
        // initiales
        String urlPhoto = StringUtils.EMPTY;
        String altPhoto = StringUtils.EMPTY;

        // A null formation yields a pair of two empty strings, never null values.
        if (formation != null) {
            try {
                Ressource photoJointe = Ressource.getFichier(formation);
                // s'il y a une image associé à la formation
                if (photoJointe != null) {
                    urlPhoto = photoJointe.getUrlPhoto();
                    // on utilise la légende
                    altPhoto = photoJointe.getPhoto().getLegende();
                    // sinon on utilise le libellé
                    if (altPhoto.equals("")) {
                        altPhoto = photoJointe.getLibelle();
                    }
                }
            } catch (Exception e) {
                // Any failure resets both values, so a pair holding a URL without its text is
                // never returned.
                urlPhoto = StringUtils.EMPTY;
                altPhoto = StringUtils.EMPTY;
                LOG.error(String.format("Une erreur est survenue lors du calcul de l'url de l'image associé à la formation ayant le code \"%s\"", formation.getCode()), e);
            }
        }

        return new ImmutablePair<>(urlPhoto, altPhoto);
    }

    /**
     * Permet d'obtenir la map des ueup triées par semestre d'un parcours donné
     * de la formation courante.
     */
    public static Map<String, List<Ueup>> getMapUeup(InfosParcours parcours) throws Exception {
        // initiales
        Map<String, List<Ueup>> ueups = new TreeMap<>();
        // A null parcours gives an empty map. The TreeMap sorts keys by the text of the semester
        // label, not by the semester index, so "Semestre 10" sorts before "Semestre 2".
        if (parcours != null) {
            // The code is a list of tokens separated by ';', each holding fields separated by ','.
            // Fields 0 and 1 identify the formation and the unit, field 2 is the semester index,
            // field 3 the unit type and field 4 the ECTS value. Consecutive ';' produce no empty
            // token.
            StringTokenizer ueupsParams = new StringTokenizer(parcours.getCodeUeup(),";");
            // on parcourt les ueups liées au parcours
            while (ueupsParams.hasMoreElements()) {
                // récupération de l'item courant
                String[] params = ueupsParams.nextToken().split(",");

                // on vérifie que l'identifiant de la formation et l'identifiant de l'ueup ne soient pas vides
                if (StringUtils.isNotBlank(params[0]) && StringUtils.isNotBlank(params[1])) {
                    // récupération de l'ueup
                    InfosUeup currentInfosUeup = ChargementFormationUeupCours.renvoyerItemUeup(params[0], params[1]);
                    // s'il y a une ueup et le code de la formation
                    if (StringUtils.isNotBlank(currentInfosUeup.getCode())) {
                        // A new Ueup is loaded for each token, so a unit listed twice appears
                        // twice in its semester list.
                        Ueup currentUeup = new Ueup();
                        currentUeup.setIdUeup(currentInfosUeup.getIdUeup());
                        // The context is set before retrieve, which needs it to load the unit.
                        currentUeup.setCtx(ContexteUtil.getContexteUniv());
                        currentUeup.retrieve();

                        // on récupère le libellé relatif au semestre
                        String libelleSemestre = getLibelleSemestre(params[2]);
                        // Units whose semester index is blank or has no label in the current
                        // locale are dropped rather than grouped under an empty key.
                        if (StringUtils.isNotBlank(libelleSemestre)) {
                            if (!ueups.containsKey(libelleSemestre)) {
                                ueups.put(libelleSemestre, new ArrayList<>());
                            }
                            // affectation de l'ueup à son semestre
                            ueups.get(libelleSemestre).add(currentUeup);
                        }
                    }
                }
            }
        }
        return ueups;
    }

    /**
     * @return le libellé du semestre dont l'index a été passé en paramètre
     */
    private static String getLibelleSemestre(String param) {
        // The label is resolved in the locale of the current request context.
        ContexteUniv ctx = ContexteUtil.getContexteUniv();
        if (StringUtils.isNotBlank(param)) {
            String semestreUeup = Libelle.getLibelle("57", param, ctx.getLocale());
            if (StringUtils.isNotBlank(semestreUeup)) {
                return semestreUeup;
            }
        }
        // An empty string, never null, means there is no usable semester.
        return StringUtils.EMPTY;
    }

    /**
     * retourne l'info du type d'ueup et son nombre de crédits ects et le nombre
     * d'heures (Ex : présence obligatoire, 2 Ects, 18 heures)
     */
    public static String getInfosUeup(Ueup ueup, InfosParcours parcours) throws Exception {
        // The result comes from the first token for the given unit whose unit has a code and that
        // produces some text.
        // The hours come from the ueup argument, not from the token.
        if (parcours != null) {
            StringTokenizer ueupsParams = new StringTokenizer(parcours.getCodeUeup(), ";");
            // on parcourt les ueups liées au parcours
            while (ueupsParams.hasMoreElements()) {
                // récupération de l'item courant
                String[] params = ueupsParams.nextToken().split(",");
                // on vérifie que l'identifiant de la formation et l'identifiant de l'ueup ne soient pas vides
                if (StringUtils.isNotBlank(params[0]) && StringUtils.isNotBlank(params[1])) {
                    // récupération de l'ueup
                    InfosUeup currentInfosUeup = ChargementFormationUeupCours.renvoyerItemUeup(params[0], params[1]);
                    // si l'ueup récupérée a une formation
                    if (StringUtils.isNotBlank(currentInfosUeup.getCode())
                        && Objects.equals(currentInfosUeup.getIdUeup(), ueup.getIdUeup())) {
                        StringBuilder builder = new StringBuilder(StringUtils.EMPTY);
                        ContexteUniv ctx = ContexteUtil.getContexteUniv();
                        // ajout du type d'ueup
                        if (StringUtils.isNotBlank(params[3])) {
                            String typeUeup = Libelle.getLibelle("56", params[3], ctx.getLocale());
                            if (StringUtils.isNotBlank(typeUeup)) {
                                builder.append(typeUeup);
                            }
                        }

                        // on ajoute le séparateur uniquement si le type d'ueup précédent n'était pas vide
                        // ajout de l'ects
                        if (StringUtils.isNotBlank(params[4])) {
                            // The separator goes only between non-empty parts. For example, a type
                            // label, ECTS "2" and 18 hours give " (type - 2 <ects message> - 18
                            // <hour message>)", and hours alone give " (18 <hour message>)".
                            builder.append(builder.length() > 0 ? " - " : StringUtils.EMPTY);
                            builder.append(String.format("%s %s", params[4], OffreFormationUtil.getMessage("ST_FORMATION_PARCOURS_ECTS")));
                        }

                        // ajout de l'heure
                        if (StringUtils.isNotBlank(ueup.getVolumeHoraireTotal())) {
                            builder.append(builder.length() > 0 ? " - " : StringUtils.EMPTY);
                            builder.append(String.format("%s %s", ueup.getVolumeHoraireTotal(), OffreFormationUtil.getMessage("ST_FORMATION_PARCOURS_HEURE")));
                        }

                        // on formate la chaîne de caractères retournée
                        if (builder.length() > 0) {
                            // The leading space and the parentheses are part of the returned
                            // value, so callers append it as is.
                            return String.format(" (%s)", builder.toString());
                        }
                    }
                }
            }
        }
        // Returns an empty string when parcours is null or when no token produces text.
        return StringUtils.EMPTY;
    }

    /**
     * @return la liste des onglets devant apparaître
     */
    public static Map<Tab, String> getMapTab(Formation formation) throws Exception {
        // initiales
        Map<Tab, String> onglets = new LinkedHashMap<>();

        // Iterating TABS keeps the visible tabs in their fixed display order.
        for (Tab currentKey : TABS.keySet()) {
            if (isTabVisible(currentKey, formation)) {
                onglets.put(currentKey, TABS.get(currentKey));
            }
        }
        return onglets;
    }

    /**
     * Permet de savoir si l'onglet passé en paramètre doit être affiché.
     */
    private static boolean isTabVisible(Tab tab, Formation formation) throws Exception {
        // formation must not be null here, because every branch dereferences it.
        ContexteUniv ctx = ContexteUtil.getContexteUniv();
        InfosFormation infosFormation = ChargementFormationUeupCours.getInfosFormation(ctx, formation);
        switch (tab) {
            // onglet Présentation
            case TAB1:
                // A tab is shown when any of its flags is set or at least one of its fields is not
                // blank.
                return formation.isStageObligatoire()
                    || formation.isStageOptionnel()
                    || formation.isStageEtranger()
                    || isOneFieldFilled(
                    formation.getFormatedResume(),
                    formation.getFormatedObjectifs(),
                    formation.getFormatedSpecificites(),
                    formation.getFormatedEchangesInternationaux(),
                    formation.getLibelleDomaineErasmus(),
                    formation.getStage(),
                    formation.getFormatedLaboratoiresPartenaires(),
                    formation.getFormatedEtablissementsPartenaires(),
                    formation.getFormatedEntreprisesPartenaires()
                );
            // onglet Admission
            case TAB2:
                // The collections passed here must not be null, because isOneCollectionFilled
                // calls isEmpty on each one.
                return isOneCollectionFilled(formation.getLibellesLiensFormations(ctx))
                    || isOneFieldFilled(
                    formation.getLibelleNiveauRecrutement(),
                    formation.getFormatedFormationsRequises(),
                    formation.getFormatedComplementsFormationContinue(),
                    formation.getFormatedComplementsFormationAlternance(),
                    formation.getFormatedComplementsFormationApprentissage(),
                    formation.getFormatedComplementsFormationDistance(),
                    formation.getFormatedComplementsVae(),
                    formation.getFormatedConditionsAdmission(),
                    formation.getFormatedInscription(),
                    formation.getTarif()
                );
            // onglet Programme
            case TAB3:
                // The programme tab is also shown when the formation has at least one parcours,
                // even if every text field is blank.
                return isOneFieldFilled(
                    formation.getProgramme(),
                    formation.getFormatedControleConnaissances(),
                    formation.getFormatedJuryExamen()
                ) || isOneCollectionFilled(infosFormation.getListeParcours());
            // onglet Débouchés
            case TAB4:
                return formation.isDiplome()
                    || isOneFieldFilled(
                    formation.getLibelleAnneePostbac(),
                    formation.getLibelleNiveauSortie(),
                    formation.getLibelleCompetencesVisees(),
                    formation.getFormatedComplementsCompetencesVisees(),
                    formation.getLibelleSecteursActivites(),
                    formation.getLibelleMetiers(),
                    formation.getFormatedDebouches(),
                    formation.getFormatedPoursuiteEtudes()
                );
            // onglet Contacts
            case TAB5:
                // Directory contacts are resolved for each list of responsible codes, in the
                // language of the formation.
                return isOneFieldFilled(
                    formation.getContacts(),
                    formation.getComplementsResponsables(),
                    formation.getComplementsResponsablesScolarite(),
                    formation.getComplementsResponsablesFormationContinue()
                ) || isOneCollectionFilled(
                    FicheAnnuaire.getLibellesLiensAnnuaires(ctx, formation.getCodeResponsables(), formation.getLangue()),
                    FicheAnnuaire.getLibellesLiensAnnuaires(ctx, formation.getCodeResponsablesScolarite(), formation.getLangue()),
                    FicheAnnuaire.getLibellesLiensAnnuaires(ctx, formation.getCodeResponsablesFormationContinue(), formation.getLangue())
                );
            // This branch is reached by no current constant. A new Tab stays hidden until a case
            // is added for it.
            default:
                return false;
        }
    }

    /**
     * Permet de savoir si au moins une des collections passées en paramètre n'est pas vide.
     */
    private static boolean isOneCollectionFilled(Collection<?>... collections) {
        // Stops at the first non-empty collection. With no arguments this returns false, and a
        // null element throws NullPointerException.
        for (Collection<?> currentCollection : collections) {
            if (!currentCollection.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Permet de savoir si au moins un champ texte n'est pas vide.
     */
    private static boolean isOneFieldFilled(String ... fields) {
        // Null fields and fields made only of whitespace count as empty.
        for (String currentField : fields) {
            if (StringUtils.isNotBlank(currentField)) {
                return true;
            }
        }
        return false;
    }

}

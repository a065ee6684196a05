/*
 * Tests the training offer on a fresh set of fiches built before each test and removed after it: a
 * formation, a unit P whose child is C, a course K under C, and a parcours row that lists P and
 * points at the formation's meta. The offer is read in three ways: from the cache through the
 * renvoyerItem calls, computed from the database with a ContexteDao through the getInfos calls,
 * and through RequeteUtil query strings. Some tests first reload the referentials, the cache or
 * the extensions so the cache holds the new fiches. Fiches a test adds on its own are removed in
 * its finally block.
 */
package com.quanetra.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calrafen.test.Sql;
import com.calrafen.cms.objetspartages.ReferentielManager;
import com.calrafen.core.cluster.ClusterHelper;
import com.calrafen.extension.ExtensionHelper;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.RequeteUtil;
import com.ixtevo.offreformation.cdm.module.ModuleCDM;
import com.ixtevo.offreformation.util.OffreFormationUtil;
import com.jaldavex.jtf.textsearch.ResultatRecherche;
import com.quanetra.objetspartages.cache.CacheOffreFormationManager;
import com.quanetra.objetspartages.util.FormationFrontUtil;
import com.quanetra.objetspartages.util.FormationHelper;
import com.quanetra.objetspartages.util.Tab;

/**
 * The training offer on the database of the settings: a published formation whose parcours lists
 * a unit P, P having a child unit C, C a course K. The fiche models Formation and Ueup (search,
 * labels, copy, full text, references), the offer cache with its links, the offer computed outside a
 * request, and the front helpers.
 */
class OffreFormationTest {

    /**
     * Unique prefix for every code in a test. Suffixes give the other codes: with "O123", the
     * units are O123P and O123C, the course is O123K, and the extra formations are O123B and
     * O123FC.
     */
    private final String code = "O" + System.nanoTime();

    private Formation formation;

    private Ueup parent;

    private Ueup fille;

    @BeforeEach
    void creerOffre() throws Exception {
        formation = new Formation();
        formation.setCtx(ContexteUtil.getContexteUniv());
        formation.init();
        formation.setCode(code);
        formation.setLibelleLong("Licence " + code);
        formation.setTypeDiplome("10001");
        formation.setFormationAlternance(true);
        formation.setEtatObjet("0003");
        // The meta has to be synchronized after the add, because the parcours insert below takes
        // formation.getMeta().getIdMetatag() as its ID_FICHE_PARENT.
        formation.add();
        FicheUnivMgr.synchroniserMetaTag(formation, "");
        // P lists C's code as its child and has no course; C has no child and lists course K.
        parent = ajouterUeup(code + "P", code + "C", "");
        fille = ajouterUeup(code + "C", "", code + "K");
        // The course is inserted by SQL with the same language and state codes the units use.
        Sql.executer("INSERT INTO COURS (CODE, LANGUE, ETAT_OBJET, LIBELLE_LONG) VALUES (?, '0', '0003', 'Cours')", code + "K");
        // The LISTE_UEUP entry reads code, language, semester, nature, ECTS. Here it is P in
        // language 0, semester 0001, nature 0001, 6 credits, which later shows as "Semestre 1" and
        // "Obligatoire - 6 crédits ECTS".
        Sql.executer("INSERT INTO PARCOURS (LIBELLE, LISTE_UEUP, CODE_FORMATION, ID_FICHE_PARENT) VALUES ('Parcours', ?, ?, ?)",
                code + "P,0,0001,0001,6", code, formation.getMeta().getIdMetatag().toString());
    }

    /**
     * An empty fils or cours string leaves the unit without a child or without a course. The total
     * volume of 12 is what later renders as "12 heures".
     */
    private Ueup ajouterUeup(final String codeUeup, final String fils, final String cours) throws Exception {
        final Ueup ueup = new Ueup();
        ueup.setCtx(ContexteUtil.getContexteUniv());
        ueup.init();
        ueup.setCode(codeUeup);
        ueup.setLibelleLong("UE " + codeUeup);
        ueup.setCodeUeupfils(fils);
        ueup.setCodeCours(cours);
        ueup.setVolumeHoraireTotal("12");
        ueup.setEtatObjet("0003");
        ueup.add();
        return ueup;
    }

    @AfterEach
    void supprimerOffre() throws Exception {
        // The formation is deleted through FicheUnivMgr with its meta. The parcours rows are then
        // removed by formation code, and the context is released last because every fiche was
        // built on it.
        FicheUnivMgr.supprimerFiche(formation, true);
        parent.delete();
        fille.delete();
        Sql.executer("DELETE FROM COURS WHERE CODE = ?", code + "K");
        Sql.executer("DELETE FROM PARCOURS WHERE CODE_FORMATION = ?", code);
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * Maps mixed cache items to their codes and keeps iteration order, so the list equality checks
     * also check the order of the source. Any item that is neither InfosUeup nor InfosCours is
     * cast to InfosFormation.
     */
    private static List<String> codes(final Iterable<? extends Object> infos) {
        final List<String> codes = new ArrayList<>();
        for (Object info : infos) {
            codes.add(info instanceof InfosUeup ? ((InfosUeup) info).getCode()
                    : info instanceof InfosCours ? ((InfosCours) info).getCode() : ((InfosFormation) info).getCode());
        }
        return codes;
    }

    /**
     * Runs a query string in its own ContexteDao, closed by try-with-resources, and returns the
     * code of each matching fiche in result order.
     */
    private List<String> requete(final String requete) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            final List<String> codes = new ArrayList<>();
            for (ResultatRecherche resultat : RequeteUtil.traiterRequete(ctx, requete)) {
                codes.add(RequeteUtil.lireFiche(resultat).getCode());
            }
            return codes;
        }
    }

    @Test
    void offreEnCacheReconstruiteAuRechargementDuReferentiel() throws Exception {
        // Reloading the referentials rebuilds the offer cache, so the fiches created in setup
        // become readable.
        ReferentielManager.getInstance().refresh();
        final InfosFormation infosFormation = ChargementFormationUeupCours.renvoyerItemFormation(code, null);
        // the parcours holds its unit and that unit's child
        final InfosParcours parcours = infosFormation.getListeParcours().iterator().next();
        // Only P is listed in the parcours row, yet the parcours also holds C, reached through P,
        // and C comes first.
        assertEquals(List.of(code + "C", code + "P"), codes(parcours.getListeUeup()));
        final InfosUeup infosParent = ChargementFormationUeupCours.renvoyerItemUeup(code + "P", "0");
        assertEquals(List.of(code + "C"), codes(infosParent.getListeUeupFilsTousNiveaux()));
        assertEquals(List.of(code + "K"), codes(infosParent.getListeCoursTousNiveaux()));
        // the course is reached by its unit, by that unit's parent and by the formation
        final InfosCours cours = ChargementFormationUeupCours.renvoyerItemCours(code + "K", "0");
        assertTrue(codes(cours.getListeUeups()).containsAll(List.of(code + "P", code + "C")));
        assertEquals(List.of(code), codes(cours.getListeFormations()));
        // An unknown code gives an item whose code is empty, not null.
        assertEquals("", ChargementFormationUeupCours.renvoyerItemUeup("INCONNU", "0").getCode());
    }

    @Test
    void offreEnCacheReconstruiteAuRechargementDesExtensions() throws Exception {
        // The formation is switched to state 0001 during the cache refresh and restored in the
        // database afterwards. The cache still lacks it, which shows these reads come from the
        // cache and not from the table.
        Sql.executer("UPDATE FORMATION SET ETAT_OBJET = '0001' WHERE CODE = ?", code);
        CacheOffreFormationManager.getInstance().refresh();
        Sql.executer("UPDATE FORMATION SET ETAT_OBJET = '0003' WHERE CODE = ?", code);
        assertEquals("", ChargementFormationUeupCours.renvoyerItemFormation(code, null).getCode());
        // the cluster message reloads the extensions, then the referentials, then the cache
        ClusterHelper.refresh(ExtensionHelper.getExtensionManager(), "");
        assertEquals(code, ChargementFormationUeupCours.renvoyerItemFormation(code, null).getCode());
    }

    @Test
    void offreCalculeeDeLaBaseHorsRequete() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            // Computed straight from the database through ctx, without the cache.
            final InfosFormation infosFormation = ChargementFormationUeupCours.getInfosFormation(ctx, formation);
            assertEquals(List.of(code + "K"), codes(infosFormation.getListeCours()));
            final InfosUeup infosParent = ChargementFormationUeupCours.getInfosUeup(ctx, parent);
            // P is listed by exactly one parcours.
            assertEquals(1, infosParent.getListeParcours().size());
            assertEquals(List.of(code + "C"), codes(infosParent.getListeUeupFilsTousNiveaux()));
            final Cours cours = Cours.getFicheCours(code + "K", "0");
            // The course reaches the formation through C, then P, then the parcours.
            assertEquals(List.of(code), codes(ChargementFormationUeupCours.getInfosCours(ctx, cours).getListeFormations()));
        }
        // the units below a parent unit, those of the parcours of a formation
        assertEquals(List.of(code + "C"), requete("OBJET=ueup&CODE_UEUP=" + code + "P"));
        assertEquals(List.of(code + "C", code + "P"), requete("OBJET=ueup&CODE_FORMATION=" + code));
    }

    @Test
    void coursRattacheAChaqueFormationQuiAtteintSonUnite() throws Exception {
        // a second formation whose parcours lists the same unit P
        final Formation seconde = new Formation();
        seconde.setCtx(ContexteUtil.getContexteUniv());
        seconde.init();
        seconde.setCode(code + "B");
        seconde.setLibelleLong("Master " + code);
        seconde.setEtatObjet("0003");
        seconde.add();
        FicheUnivMgr.synchroniserMetaTag(seconde, "");
        // A second parcours, for formation B, lists P with the same semester, nature and credits.
        Sql.executer("INSERT INTO PARCOURS (LIBELLE, LISTE_UEUP, CODE_FORMATION, ID_FICHE_PARENT) VALUES ('Parcours', ?, ?, ?)",
                code + "P,0,0001,0001,6", code + "B", seconde.getMeta().getIdMetatag().toString());
        try (ContexteDao ctx = new ContexteDao()) {
            final Cours cours = Cours.getFicheCours(code + "K", "0");
            final List<String> formations = codes(ChargementFormationUeupCours.getInfosCours(ctx, cours).getListeFormations());
            // The course must be attached to both formations, each once.
            assertEquals(2, formations.size());
            assertTrue(formations.containsAll(List.of(code, code + "B")));
        } finally {
            FicheUnivMgr.supprimerFiche(seconde, true);
            Sql.executer("DELETE FROM PARCOURS WHERE CODE_FORMATION = ?", code + "B");
        }
    }

    @Test
    void cacheChargeUnCycleDUnites() throws Exception {
        // P -> C -> D -> P
        final Ueup boucle = ajouterUeup(code + "D", code + "P", "");
        Sql.executer("UPDATE UEUP SET CODE_UEUPFILS = ? WHERE CODE = ?", code + "D", code + "C");
        try {
            // The refresh must finish on the cycle. P's descendants are then C and D, each once,
            // and P is not among them.
            CacheOffreFormationManager.getInstance().refresh();
            assertEquals(code, ChargementFormationUeupCours.renvoyerItemFormation(code, null).getCode());
            final InfosUeup infosParent = ChargementFormationUeupCours.renvoyerItemUeup(code + "P", "0");
            assertEquals(List.of(code + "C", code + "D"), codes(infosParent.getListeUeupFilsTousNiveaux()));
        } finally {
            // Only D is removed here. C still names D as its child until C itself is deleted in
            // teardown.
            boucle.delete();
        }
    }

    @Test
    void formationPresenteeParOngletsEtParSemestres() throws Exception {
        ReferentielManager.getInstance().refresh();
        // The summary is set only on the in-memory fiche, which getMapTab reads, so the
        // presentation tab appears without saving.
        formation.setResume("Présentation");
        final Map<Tab, String> onglets = FormationFrontUtil.getMapTab(formation);
        // no admission and no contacts; the programme has the parcours; a diploma has its outcomes
        assertEquals(List.of(Tab.TAB1, Tab.TAB3, Tab.TAB4), new ArrayList<>(onglets.keySet()));
        assertEquals("ST_FORMATION_ONGLET_PRESENTATION", onglets.get(Tab.TAB1));

        // Read with language "0" here, whereas the first test passes null.
        final InfosParcours parcours = ChargementFormationUeupCours.renvoyerItemFormation(code, "0").getListeParcours().iterator().next();
        final Map<String, List<Ueup>> semestres = FormationFrontUtil.getMapUeup(parcours);
        // There is only one semester key, because the single parcours entry has semester 0001.
        assertEquals(List.of("Semestre 1"), new ArrayList<>(semestres.keySet()));
        assertEquals("UE " + code + "P", semestres.get("Semestre 1").get(0).getLibelleLong());
        // Built from the parcours entry's nature and credits and the unit's 12-hour volume.
        assertEquals(" (Obligatoire - 6 crédits ECTS - 12 heures)", FormationFrontUtil.getInfosUeup(parent, parcours));
    }

    @Test
    void moduleListesEtLibellesDeLExtension() throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            // The module is visible to the admin user's authorizations and not visible when the
            // authorization is null.
            assertTrue(new ModuleCDM().isVisible(new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin"))));
            // The sorted diploma types keep the group header "#GROUPE#..." under key 10000.
            assertEquals("#GROUPE#Diplômes nationaux", FormationHelper.getListeTypesDiplomesTries(ctx).get("10000"));
            assertEquals("Licence " + code, FormationHelper.getListeFormations(ctx, "0003", "0").get(code));
        }
        assertFalse(new ModuleCDM().isVisible(null));
        assertInstanceOf(ModuleCDM.class, OffreFormationUtil.getModule(ModuleCDM.ID_BEAN));
        assertEquals("Master", OffreFormationUtil.lireLibelle("grade", "0002"));
        assertEquals("heures", OffreFormationUtil.getMessage("ST_FORMATION_PARCOURS_HEURE"));
    }

    @Test
    void rechercheParModalitesDEnseignement() throws Exception {
        // The trailing underscore is needed because continue is a Java keyword. This formation is
        // only "continue", while the setup one is only "alternance".
        final Formation continue_ = new Formation();
        continue_.setCtx(ContexteUtil.getContexteUniv());
        continue_.init();
        continue_.setCode(code + "FC");
        continue_.setLibelleLong("Continue " + code);
        continue_.setFormationContinue(true);
        continue_.setEtatObjet("0003");
        continue_.add();
        try {
            // LIBELLE matches both labels because both contain the code. The modality filter is
            // what separates them.
            assertEquals(List.of(code), requete("OBJET=formation&LIBELLE=" + code + "&MODALITES_ENSEIGNEMENT=FORMATION_ALTERNANCE"));
            // "FORMATION_ALTERNANCE=0+FORMATION_CONTINUE" asks for no alternance plus continue, so
            // only FC matches.
            assertEquals(List.of(code + "FC"),
                    requete("OBJET=formation&LIBELLE=" + code + "&MODALITES_ENSEIGNEMENT=FORMATION_ALTERNANCE=0+FORMATION_CONTINUE"));
            // an unknown column is not a criterion
            assertEquals(2, requete("OBJET=formation&LIBELLE=" + code + "&MODALITES_ENSEIGNEMENT=INCONNUE").size());
        } finally {
            continue_.delete();
        }
    }

    @Test
    void copieDansUneAutreLangue() throws Exception {
        // dupliquer turns this object into the copy in another language, with a new id, state 0001
        // and the same label.
        final Long idOrigine = formation.getIdFormation();
        formation.dupliquer("1");
        try {
            assertEquals("1", formation.getLangue());
            assertEquals("0001", formation.getEtatObjet());
            assertEquals("Licence " + code, formation.getLibelleLong());
            assertFalse(idOrigine.equals(formation.getIdFormation()));
        } finally {
            // The copy is deleted, then the original is reloaded into the object so teardown
            // deletes the original.
            formation.delete();
            formation.setIdFormation(idOrigine);
            formation.retrieve();
        }
    }

    @Test
    void libellesDUneListeDeCodesSepares() throws Exception {
        // one label per code, "-" for an unknown one, each separated by ";"
        assertEquals("-;Licence " + code, Formation.getLibelleAffichable("INCONNU;" + code, "0"));
        // The labels keep the input order, with "-" in the place of the unknown code.
        assertEquals("UE " + code + "P;-;UE " + code + "C", Ueup.getLibelleAffichable(code + "P;INCONNU;" + code + "C", "0"));
    }

    @Test
    void libellesTextePleinEtReferences() throws Exception {
        // the language of a code is the one of its suffix; an unknown code is marked
        assertEquals("Licence " + code, Formation.getLibelleAffichable(code + ",LANGUE=0", "1"));
        assertEquals("-", Formation.getLibelleAffichable(code, "1"));
        // Grade and trades are set in memory only. Their labels, "Master" and "Ingénieur", must
        // appear space-delimited in the full text.
        formation.setGrade("0002");
        formation.setMetiers("0002");
        assertTrue(formation.getFullTextString().contains(" Master "));
        assertTrue(formation.getFullTextString().contains(" Ingénieur "));
        // C's full text includes the label of its course K, inserted as "Cours".
        assertTrue(fille.getFullTextString().contains(" Cours "));
        // References use the form "[ueup;code]". The formation reaches P through its parcours, and
        // P reaches C as its child.
        assertTrue(formation.getReferences().contains("[ueup;" + code + "P]"));
        assertTrue(parent.getReferences().contains("[ueup;" + code + "C]"));
    }
}

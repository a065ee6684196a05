/*
 * Drives the training offer entry processes through SaisieSG as the administrator. A formation and
 * a unit are saved, checked with their meta and in the offer cache, found again by search or
 * opened by id, then deleted. The diploma and parcours pickers are checked as well, along with the
 * redirect to login when no user is connected. Because the cache reloads in the background after a
 * save, cache reads go through a polling helper.
 */
package com.quanetra.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.calrafen.test.Sql;
import com.calrafen.test.SaisieSG;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.jaldavex.jtf.core.InfoBean;
import com.quanetra.objetspartages.om.ChargementFormationUeupCours;
import com.quanetra.objetspartages.om.Formation;
import com.quanetra.objetspartages.om.Ueup;
import com.quanetra.objetspartages.util.FormationHelper;

/**
 * The entry processus of the training offer driven through SG on the database of the settings: a
 * formation and a teaching unit saved with their meta, found again and deleted, the offer cache
 * reloaded after each save; the diploma and parcours-unit pickers.
 */
class SaisieOffreFormationTest {

    private final SaisieSG sg = new SaisieSG();

    private final String code = "T" + System.nanoTime();

    @AfterEach
    void liberer() throws Exception {
        // Removes the course that the unit test inserts; for the other tests it deletes nothing.
        Sql.executer("DELETE FROM COURS WHERE CODE = ?", code + "K");
        SaisieSG.terminer();
    }

    /** The value once the background reload of the offer cache has given it (10 s at most). */
    private static <T> T attendre(final Callable<T> valeur, final T attendue) throws Exception {
        // Polls every 100 ms for at most 100 tries, about 10 s, using equals on the expected
        // value, which must not be null. The final call is returned, so a timeout shows the last
        // actual value in the failing assertion.
        for (int i = 0; i < 100 && !attendue.equals(valeur.call()); i++) {
            Thread.sleep(100);
        }
        return valeur.call();
    }

    @Test
    void formationEnregistreeRetrouveeModifieeSupprimee() throws Exception {
        sg.connecterAdministrateur();
        InfoBean infoBean = sg.envoyer("PROC", "SAISIE_FORMATION", "EXT", "offreformation", "ACTION", "AJOUTER");
        assertEquals("PRINCIPAL", infoBean.getEcranLogique());
        // on the entry screen the diploma types lose their group headers
        final Map<?, ?> types = (Map<?, ?>) infoBean.get("LISTE_TYPE_DIPLOMES");
        assertEquals("Licence", types.get("10001"));
        assertFalse(types.containsKey("#10000#"));

        // The parent formation is sent as "MERE1,LANGUE=0" and stored as just MERE1.
        // FORMATION_CONTINUE "1" reads back true, while FORMATION_INITIALE "on" reads back false.
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "LIBELLE_LONG", "Licence d'essai",
                "CODE_FORMATION_MERE", "MERE1,LANGUE=0", "FORMATION_CONTINUE", "1", "FORMATION_INITIALE", "on", "TYPE_DIPLOME", "10001",
                "TYPE_ENREGISTREMENT", "2");
        assertNull(infoBean.getMessageErreur());
        final Formation formation = FormationHelper.getFicheFormation(ContexteUtil.getContexteUniv(), code, "0");
        assertEquals("Licence d'essai", formation.getLibelleLong());
        assertEquals("MERE1", formation.getCodeFormationMere());
        assertTrue(formation.isFormationContinue());
        assertFalse(formation.isFormationInitiale());
        assertEquals("0003", formation.getEtatObjet());
        final Metatag meta = FicheUnivMgr.lireMeta(formation);
        assertEquals("0002", meta.getMetaCodeObjet());
        // The cache reload after the save runs in the background, so the formation shows up there
        // only after some delay.
        assertEquals(code, attendre(() -> ChargementFormationUeupCours.renvoyerItemFormation(code, "0").getCode(), code));

        infoBean = sg.envoyer("PROC", "SAISIE_FORMATION", "EXT", "offreformation", "ACTION", "RECHERCHER");
        assertEquals("RECHERCHE", infoBean.getEcranLogique());
        // on the search screen each group of diploma types is opened and closed
        final Map<?, ?> groupes = (Map<?, ?>) infoBean.get("LISTE_TYPE_DIPLOMES");
        // On the search screen a group opens under key 10000 and closes under key 19999.
        assertEquals("#GROUPE#Diplômes nationaux", groupes.get("10000"));
        assertEquals("#/GROUPE#", groupes.get("19999"));
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER", "CODE", code, "TYPE_DIPLOME", "10001");
        assertEquals("1", infoBean.getString("LISTE_NB_ITEMS"));

        // MODIFIER with LISTE_INDICE 0 opens the single search result.
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "MODIFIER", "LISTE_INDICE", "0");
        assertEquals("Licence d'essai", infoBean.getString("LIBELLE_LONG"));
        assertEquals("Licence", infoBean.getString("LIBELLE_TYPE_DIPLOME"));
        assertEquals("1", infoBean.getString("FORMATION_CONTINUE"));

        sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "SUPPRIMER");
        // Deleting through the process removes both the fiche and its meta, so reloading either
        // throws.
        assertThrows(Exception.class, formation::retrieve);
        assertThrows(Exception.class, meta::retrieve);
    }

    @Test
    void ueupEnregistreeAvecSesCoursDansLOffre() throws Exception {
        Sql.executer("INSERT INTO COURS (CODE, LANGUE, ETAT_OBJET, LIBELLE_LONG) VALUES (?, '0', '0003', 'Algèbre')", code + "K");
        sg.connecterAdministrateur();
        InfoBean infoBean = sg.envoyer("PROC", "SAISIE_UEUP", "EXT", "offreformation", "ACTION", "AJOUTER");
        // CODE_COURS lists the known course K and an unknown X, separated by ";".
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "LIBELLE_LONG", "UE d'essai",
                "CODE_COURS", code + "K;" + code + "X", "SEMESTRE", "0002", "TYPE_ENREGISTREMENT", "2");
        assertNull(infoBean.getMessageErreur());
        final Ueup ueup = Ueup.getFicheUeup(code, "0");
        assertEquals("UE d'essai", ueup.getLibelleLong());
        assertEquals("0003", FicheUnivMgr.lireMeta(ueup).getMetaCodeObjet());
        // Only K exists, so the unit's cache item ends up with one course.
        assertEquals(1, attendre(() -> ChargementFormationUeupCours.renvoyerItemUeup(code, "0").getListeCoursTousNiveaux().size(), 1));
        // The course's cache item lists the unit's cache item, compared as objects.
        assertTrue(ChargementFormationUeupCours.renvoyerItemCours(code + "K", "0").getListeUeups()
                .contains(ChargementFormationUeupCours.renvoyerItemUeup(code, "0")));

        infoBean = sg.envoyer("PROC", "SAISIE_UEUP", "EXT", "offreformation", "ACTION", "MODIFIER", "ID_FICHE", ueup.getIdUeup().toString());
        assertEquals("UE d'essai", infoBean.getString("LIBELLE_LONG"));
        assertEquals("Semestre 2", ((Map<?, ?>) infoBean.get("LISTE_SEMESTRES")).get("0002"));
        // the unknown course is marked, the known one has its label
        assertEquals("Algèbre;-", infoBean.getString("LIBELLE_CODE_COURS"));
        sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "SUPPRIMER");
        assertThrows(Exception.class, ueup::retrieve);
    }

    @Test
    void ueupDontLaFilleEstDonneeParCodeEtLangue() throws Exception {
        final Ueup fille = new Ueup();
        fille.setCtx(ContexteUtil.getContexteUniv());
        fille.init();
        fille.setCode(code + "F");
        fille.setLibelleLong("UE fille");
        fille.setEtatObjet("0003");
        fille.add();
        final Ueup ueup = new Ueup();
        ueup.setCtx(ContexteUtil.getContexteUniv());
        ueup.init();
        ueup.setCode(code);
        ueup.setLibelleLong("UE mère");
        // as the cache and the parcours picker write it
        ueup.setCodeUeupfils(code + "F,0");
        ueup.add();
        try {
            sg.connecterAdministrateur();
            final InfoBean infoBean = sg.envoyer("PROC", "SAISIE_UEUP", "EXT", "offreformation", "ACTION", "MODIFIER", "ID_FICHE", ueup.getIdUeup().toString());
            // The label is resolved even though the child is stored with its ",0" language suffix.
            assertEquals("UE fille", infoBean.getString("LIBELLE_CODE_UEUPFILS"));
            sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "SUPPRIMER");
            assertThrows(Exception.class, ueup::retrieve);
        } finally {
            // The child unit is removed whatever happens; the parent was already deleted through
            // the process.
            fille.delete();
        }
    }

    @Test
    void choixDUnDiplomePuisDUneUnitePourUnParcours() throws Exception {
        final Formation formation = new Formation();
        formation.setCtx(ContexteUtil.getContexteUniv());
        formation.init();
        formation.setCode(code);
        formation.setLibelleLong("Master d'essai");
        formation.add();
        final Ueup ueup = new Ueup();
        ueup.setCtx(ContexteUtil.getContexteUniv());
        ueup.init();
        ueup.setCode(code);
        ueup.setLibelleLong("UE choisie");
        ueup.add();
        try {
            sg.connecterAdministrateur();
            // DIPLOMES_OBTENUS_ANNEE is split into formation code, language and year, giving the
            // formation label and 2021.
            InfoBean infoBean = sg.envoyer("PROC", "TRAITEMENT_DIPLOME", "EXT", "offreformation", "ACTION", "AJOUTER",
                    "DIPLOMES_OBTENUS_ANNEE", code + ",0,2021");
            assertEquals("PRINCIPAL", infoBean.getEcranLogique());
            assertEquals("Master d'essai", infoBean.getString("LIBELLE_FORMATION"));
            assertEquals("2021", infoBean.getString("ANNEE"));
            // Cancelling ends on the FIN_TOOLBOX screen.
            infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ANNULER");
            assertEquals("FIN_TOOLBOX", infoBean.getEcranLogique());

            // With ",LANGUE=0" the picker resolves the unit's label and reports its language
            // separately.
            infoBean = sg.envoyer("PROC", "TRAITEMENT_PARCOURS", "EXT", "offreformation", "ACTION", "MODIFIER", "CODE_UEUP", code + ",LANGUE=0");
            assertEquals("UE choisie", infoBean.getString("LIBELLE_UEUP"));
            assertEquals("0", infoBean.getString("LANGUE_UEUP"));
            // The parcours entry is split into code, language, semester, nature and credits, and
            // each one fills its own field.
            infoBean = sg.envoyer("PROC", "TRAITEMENT_PARCOURS", "EXT", "offreformation", "ACTION", "AJOUTER",
                    "CODE_UEUP_PARCOURS", code + ",0,0002,0001,6");
            assertEquals("0002", infoBean.getString("SEMESTRE"));
            assertEquals("0001", infoBean.getString("NATURE"));
            assertEquals("6", infoBean.getString("CREDIT_ECTS"));
            assertEquals("Obligatoire", ((Map<?, ?>) infoBean.get("LISTE_NATURE")).get("0001"));
        } finally {
            formation.delete();
            ueup.delete();
        }
    }

    @Test
    void sansAutorisationLeChoixMeneALaConnexion() throws Exception {
        // No administrator is connected here, so the request is sent without a session user.
        sg.envoyer("PROC", "TRAITEMENT_PARCOURS", "EXT", "offreformation", "ACTION", "AJOUTER", "CODE_UEUP", "X,LANGUE=0");
        // The response redirects to the SG identification process with ACTION=CONNECTER.
        assertEquals("/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&ACTION=CONNECTER", sg.getReponse().getRedirectedUrl());
    }
}

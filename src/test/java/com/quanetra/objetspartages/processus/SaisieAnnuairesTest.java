/*
 * Drives the student directory, alumni directory and laboratory entry processes of the
 * etudiantetalumni extension through SaisieSG as the administrator. Each test opens a process,
 * posts ENREGISTRER with the BEANPU of the bean it got back, checks the stored fiche and its meta,
 * and then deletes it, through the process or directly. Codes are unique per test through
 * nanoTime, and SaisieSG.terminer runs after each test.
 */
package com.quanetra.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.calrafen.test.SaisieSG;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.jaldavex.jtf.core.InfoBean;
import com.quanetra.objetspartages.om.Annuaireanciensetudiants;
import com.quanetra.objetspartages.om.Annuaireetudiants;
import com.quanetra.objetspartages.om.Laboratoire;

/**
 * The entry processus of the extension etudiantetalumni driven through SG as the administrator:
 * student directory, alumni directory and laboratories.
 */
class SaisieAnnuairesTest {

    /**
     * A fresh SaisieSG for each test, because JUnit creates a new instance per test method.
     */
    private final SaisieSG sg = new SaisieSG();

    private final String code = "T" + System.nanoTime();

    @AfterEach
    void terminer() {
        SaisieSG.terminer();
    }

    /** The fiche of the test's code in any state, loaded in the given empty fiche; null if none. */
    private static <T extends FicheUniv> T lire(final T fiche, final String code) throws Exception {
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.init();
        // A positive count alone is not enough: nextItem loads the first row into the given fiche,
        // and that same object is returned.
        return fiche.selectCodeLangueEtat(code, "", "") > 0 && fiche.nextItem() ? fiche : null;
    }

    @Test
    void etudiantAjouteModifieSupprime() throws Exception {
        sg.connecterAdministrateur();
        // Only the first request names the process. Later requests reach the same process instance
        // through the BEANPU of the previous bean.
        InfoBean infoBean = sg.envoyer("PROC", "SAISIE_ANNUAIREETUDIANTS", "EXT", "etudiantetalumni", "ACTION", "AJOUTER");
        assertEquals("PRINCIPAL", infoBean.getEcranLogique());
        // TYPE_ENREGISTREMENT "2" gives a fiche in state 0003 here, while "1" gives state 0001 in
        // the alumni test.
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "CIVILITE", "0001", "NOM", "Durand",
                "PRENOM", "Léa", "PROMOTION", "2023", "LISTE_ROUGE", "1", "PHOTO", "0", "CODE_RATTACHEMENT", "UNIV", "TYPE_ENREGISTREMENT", "2");
        assertNull(infoBean.getMessageErreur());
        final Annuaireetudiants etudiant = lire(new Annuaireetudiants(), code);
        // The label joins the civility label for 0001 with the last name and the first name.
        assertEquals("Madame Durand Léa", etudiant.getLibelleAffichable());
        assertEquals("0003", etudiant.getEtatObjet());
        final Metatag meta = FicheUnivMgr.lireMeta(etudiant);
        assertEquals("0007", meta.getMetaCodeObjet());
        assertEquals("Madame Durand Léa", meta.getMetaLibelleFiche());

        infoBean = sg.envoyer("PROC", "SAISIE_ANNUAIREETUDIANTS", "EXT", "etudiantetalumni", "ACTION", "MODIFIER", "ID_FICHE",
                etudiant.getIdFiche().toString());
        assertEquals("Durand", infoBean.getString("NOM"));
        // The attachment code UNIV is shown with its label on the edit screen.
        assertEquals("Université", infoBean.getString("LIBELLE_CODE_RATTACHEMENT"));
        sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "SUPPRIMER");
        // Deleting through the bean leaves no fiche for the code in any state.
        assertNull(lire(new Annuaireetudiants(), code));
    }

    @Test
    void ancienEtudiantTrouveParLaRechercheEtSupprimeDepuisLaListe() throws Exception {
        sg.connecterAdministrateur();
        InfoBean infoBean = sg.envoyer("PROC", "SAISIE_ANNUAIREANCIENSETUDIANTS", "EXT", "etudiantetalumni", "ACTION", "AJOUTER");
        sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "NOM", "Martin" + code, "PRENOM", "Paul",
                "ANNEE_DIPLOME", "2022", "FONCTION_ACTUELLE", "Ingénieur d'études", "TYPE_ENREGISTREMENT", "1");
        assertEquals("0001", lire(new Annuaireanciensetudiants(), code).getEtatObjet());

        infoBean = sg.envoyer("PROC", "SAISIE_ANNUAIREANCIENSETUDIANTS", "EXT", "etudiantetalumni", "ACTION", "RECHERCHER");
        assertEquals("RECHERCHE", infoBean.getEcranLogique());
        // Matches the last name exactly and a part of the job title: "études" is found in
        // "Ingénieur d'études".
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "VALIDER", "NOM", "Martin" + code, "FONCTION_ACTUELLE", "études");
        assertEquals("LISTE", infoBean.getEcranLogique());
        assertEquals("1", infoBean.getString("LISTE_NB_ITEMS"));
        // No CIVILITE was sent, so the list label starts with a space.
        assertEquals(" Martin" + code + " Paul", infoBean.getString("LIBELLE_FICHE_0"));

        // LISTE_INDICE picks the row of the result list, here the only one.
        sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "SUPPRIMER", "LISTE_INDICE", "0");
        assertNull(lire(new Annuaireanciensetudiants(), code));
    }

    @Test
    void laboratoireRattacheALuiMemeRefuse() throws Exception {
        sg.connecterAdministrateur();
        final InfoBean infoBean = sg.envoyer("PROC", "SAISIE_LABORATOIRE", "EXT", "etudiantetalumni", "ACTION", "AJOUTER");
        // The array is reused, and its last element is the CODE_RATTACHEMENT value.
        final String[] saisie = { "BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "LIBELLE_COURT", "LAB",
            "LIBELLE_LONG", "Laboratoire d'essais", "ID_BANDEAU", "0", "ID_PLAN_ACCES", "0", "ID_PHOTO", "0", "TYPE_ENREGISTREMENT", "2",
            "CODE_RATTACHEMENT", code };
        // Attaching the laboratory to its own code is refused with a message, and nothing is
        // stored.
        final InfoBean refus = sg.envoyer(saisie);
        assertTrue(refus.getMessageErreur().contains("rattacher un laboratoire à lui-même"));
        assertNull(lire(new Laboratoire(), code));

        // Only the attachment changes, now to UNIV, and the same entry is accepted.
        saisie[saisie.length - 1] = "UNIV";
        assertNull(sg.envoyer(saisie).getMessageErreur());
        final Laboratoire laboratoire = lire(new Laboratoire(), code);
        assertEquals("UNIV", laboratoire.getCodeRattachement());
        assertEquals("Laboratoire d'essais", FicheUnivMgr.lireMeta(laboratoire).getMetaLibelleFiche());
        // Removed here directly, because no teardown deletes fiches in this class.
        FicheUnivMgr.supprimerFiche(laboratoire, true);
    }
}

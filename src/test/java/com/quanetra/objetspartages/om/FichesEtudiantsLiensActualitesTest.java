/*
 * Tests the fiche models of six object codes on their tables. creer builds a fiche of a given
 * object code through ReferentielObjets, sets one property by name, saves it and syncs its meta
 * tag. Every fiche of a test shares one unique code, which lets supprimer delete them all after
 * each test before releasing the ContexteUniv. The parameterized test checks each type from lookup
 * by code and name through search by RequeteUtil to duplication into language "1". The other tests
 * cover a student's formation references and search, and offers filtered by type.
 */
package com.quanetra.objetspartages.om;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.drarinor.utils.IntrospectionWrapper;
import com.drarinor.utils.RequeteUtil;
import com.jaldavex.jtf.textsearch.ResultatRecherche;

/**
 * The fiche models of the directories, offers, laboratories, links and news on their tables:
 * registered in ReferentielObjets, saved, found by a request, labelled, referenced, copied to another
 * language.
 */
class FichesEtudiantsLiensActualitesTest {

    /**
     * Released in supprimer after the fiches are deleted.
     */
    private final ContexteUniv ctx = ContexteUtil.getContexteUniv();

    /**
     * Unique per test instance, so the search and cleanup only ever see this test's fiches.
     */
    private final String code = "F" + System.nanoTime();

    @AfterEach
    void supprimer() throws Exception {
        for (String codeObjet : new String[] { "0004", "0007", "0013", "0015", "0018", "0020" }) {
            final FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
            fiche.setCtx(ctx);
            fiche.init();
            // Each pass selects again and deletes the first fiche found, until the select returns
            // 0.
            while (fiche.selectCodeLangueEtat(code, "", "") > 0 && fiche.nextItem()) {
                FicheUnivMgr.supprimerFiche(fiche, true);
            }
        }
        ContexteUtil.releaseContexteUniv();
    }

    private FicheUniv creer(final String codeObjet, final String propriete, final String valeur, final String langue) throws Exception {
        final FicheUniv fiche = ReferentielObjets.instancierFiche(codeObjet);
        fiche.setCtx(ctx);
        fiche.init();
        fiche.setCode(code);
        fiche.setLangue(langue);
        fiche.setEtatObjet("0003");
        fiche.setCodeRattachement("UNIV");
        // The setter is found by property name, for example "Titre" or "LibelleLong", so one
        // helper can fill any fiche type.
        IntrospectionWrapper.getIntrospectionWrapper(fiche.getClass()).getSetter(propriete).invoke(fiche, valeur);
        fiche.add();
        FicheUnivMgr.synchroniserMetaTag(fiche, "");
        return fiche;
    }

    @ParameterizedTest
    @CsvSource({ "0004, actualite, Titre, Rentrée des étudiants", "0007, annuaireetudiants, Nom, Durand",
        "0013, annuaireanciensetudiants, Nom, Martin", "0015, offresstagesemplois, Titre, Stage de développeur",
        "0018, lien, Titre, Bibliothèque universitaire", "0020, laboratoire, LibelleLong, Laboratoire de physique" })
    void enregistreeTrouveeLibelleeDupliquee(final String codeObjet, final String nomObjet, final String propriete, final String valeur)
            throws Exception {
        // The object name and the object code give the same class, for example "actualite" and
        // "0004".
        assertSame(ReferentielObjets.instancierFiche(nomObjet).getClass(), ReferentielObjets.instancierFiche(codeObjet).getClass());
        final FicheUniv fiche = creer(codeObjet, propriete, valeur, "0");
        assertTrue(fiche.getIdFiche() > 0);
        assertTrue(fiche.getLibelleAffichable().contains(valeur));
        assertTrue(fiche.getFullTextString().contains(valeur));
        // The attachment code "UNIV" appears in the references as "[structure;UNIV]".
        assertTrue(fiche.getReferences().contains("[structure;UNIV]"));

        // The query string gives the object by name and the unique code; exactly one fiche
        // matches.
        final List<ResultatRecherche> trouvees = RequeteUtil.traiterRequete(ctx, "OBJET=" + nomObjet + "&CODE=" + code);
        assertEquals(1, trouvees.size());
        final FicheUniv lue = RequeteUtil.lireFiche(trouvees.get(0));
        assertEquals(fiche.getIdFiche(), lue.getIdFiche());
        assertEquals(fiche.getLibelleAffichable(), lue.getLibelleAffichable());
        assertEquals("0", lue.getLangue());

        // After dupliquer, lue is the copy in language "1" and has a new, higher id than the
        // original.
        lue.dupliquer("1");
        assertTrue(lue.getIdFiche() > fiche.getIdFiche());
        final FicheUniv copie = ReferentielObjets.instancierFiche(codeObjet);
        copie.setCtx(ctx);
        copie.init();
        assertEquals(1, copie.selectCodeLangueEtat(code, "1", "0001"));
        copie.nextItem();
        assertEquals(fiche.getLibelleAffichable(), copie.getLibelleAffichable());
        // only the online version is found when no state is asked for
        assertEquals(1, RequeteUtil.traiterRequete(ctx, "OBJET=" + codeObjet + "&CODE=" + code).size());
    }

    @Test
    void etudiantReferenceSesFormationsParLeurCode() throws Exception {
        // Only the first comma-separated part of the value is referenced: "J09<code>,0,2023" gives
        // "[formation;J09<code>]".
        final FicheUniv etudiant = creer("0007", "CodeFormation", "J09" + code + ",0,2023", "0");
        assertTrue(etudiant.getReferences().contains("[formation;J09" + code + "]"), etudiant.getReferences());
    }

    @Test
    void etudiantsTrouvesParLaFormationDuFormulaire() throws Exception {
        // Stored as "<code>,0,2023"; the search below finds it by "<code>,LANGUE=0".
        creer("0007", "CodeFormation", code + ",0,2023", "0");
        // the search form gives the formation as code,LANGUE=langue
        assertEquals(1, RequeteUtil.traiterRequete(ctx, "OBJET=annuaireetudiants&CODE_FORMATION=" + code + ",LANGUE=0").size());
    }

    @Test
    void offresParTypesCochesEtLibellesDesCodes() throws Exception {
        for (String type : new String[] { "stage", "emploi", "job" }) {
            final Offresstagesemplois offre = (Offresstagesemplois) creer("0015", "Titre", "Offre " + type, "0");
            // The type and country are set after creation, so update saves them.
            offre.setTypeOffre(type);
            offre.setPays("FR");
            offre.update();
        }
        // STAGE=1 and JOB=1 select those two types, so the "emploi" offer is left out and two
        // fiches remain.
        final List<ResultatRecherche> trouvees = RequeteUtil.traiterRequete(ctx, "OBJET=offresstagesemplois&CODE=" + code + "&STAGE=1&JOB=1");
        assertEquals(2, trouvees.size());
        // ordered by title
        final Offresstagesemplois job = (Offresstagesemplois) RequeteUtil.lireFiche(trouvees.get(0));
        // "Offre job" sorts before "Offre stage" by title, so it comes first.
        assertEquals("Offre job", job.getTitre());
        assertEquals("Job étudiant", job.getLibelleTypeOffre());
        assertEquals("France", job.getLibellePays());
        // The static lookup by code and language does not filter by type; here it gives the title
        // of the "emploi" offer.
        assertEquals("Offre emploi", Offresstagesemplois.getLibelleAffichable(ctx, code, "0"));
    }
}

/*
 * Two flows run through the SaisieSG helper, which sends key/value requests and returns an
 * InfoBean. In the first, a user with no role and then a user whose role grants only FICHE/0020/C
 * open a laboratory entry. The checks cover which steps return the forbidden message and that no
 * LABORATOIRE or METATAG row is written. In the second, an administrator saves an online formation
 * as a preview. ContentServlet then shows the new title only with APERCU=1, while the stored meta,
 * the METATAG count and the entry's search still reflect the single online fiche.
 */
package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.calrafen.core.config.MessageHelper;
import com.calrafen.test.SaisieSG;
import com.calrafen.test.Sql;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.url.ContentServlet;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.jaldavex.jtf.core.InfoBean;
import com.quanetra.objetspartages.om.Formation;

/**
 * The permission of the user on the fiche he enters (through SG), and the preview of a fiche.
 */
class ControleurUnivTest {

    private final SaisieSG sg = new SaisieSG();

    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own
     * nanoTime code, and the cleanup below uses it too.
     */
    private final String code = "U" + System.nanoTime();

    @AfterEach
    void supprimer() throws Exception {
        // Both user codes, the role and the session are cleaned after every test, even when only
        // one test created them.
        Sql.executer("DELETE FROM UTILISATEUR WHERE CODE IN (?, ?)", code, code + "N");
        Sql.executer("DELETE FROM ROLE WHERE CODE = ?", code);
        SaisieSG.terminer();
    }

    @Test
    void saisieRefuseeSansLaPermissionDeLaFiche() throws Exception {
        // The role's code and label are both the test code, its perimeter is empty, and it grants
        // only FICHE/0020/C.
        Sql.executer("INSERT INTO ROLE (CODE, LIBELLE, PERIMETRE, PERMISSIONS) VALUES (?, ?, '', '[FICHE/0020/C]')", code, code);
        // One statement inserts two users: the test code with the role and code plus N with empty
        // ROLES.
        Sql.executer("INSERT INTO UTILISATEUR (CODE, NOM, ROLES) VALUES (?, ?, ?), (?, ?, '')", code, code, "[" + code + ";]", code + "N",
                code + "N");
        // The expected text is read from the core messages, so the assertions do not depend on its
        // wording.
        final String interdite = MessageHelper.getCoreMessage("BO_OPERATION_INTERDITE");

        // no role: no creation
        sg.connecter(code + "N");
        assertEquals(interdite, sg.envoyer("PROC", "SAISIE_LABORATOIRE", "EXT", "etudiantetalumni", "ACTION", "AJOUTER").getMessageErreur());

        // the creation but not the putting online
        sg.connecter(code);
        InfoBean infoBean = sg.envoyer("PROC", "SAISIE_LABORATOIRE", "EXT", "etudiantetalumni", "ACTION", "AJOUTER");
        // Creation is allowed, since this request reaches the PRINCIPAL screen.
        assertEquals("PRINCIPAL", infoBean.getEcranLogique());
        // The save reuses the BEANPU of the screen just opened, with TYPE_ENREGISTREMENT 2.
        infoBean = sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "LIBELLE_LONG", "Laboratoire refusé",
                "TYPE_ENREGISTREMENT", "2");
        assertEquals(interdite, infoBean.getMessageErreur());
        // Besides the message, the counts show that the refused save wrote neither a LABORATOIRE
        // row nor a METATAG row.
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM LABORATOIRE WHERE CODE = ?", code));
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM METATAG WHERE META_CODE = ?", code));
    }

    /** The fiche that the page of this formation shows (APERCU: null or 1). */
    private static FicheUniv page(final String code, final String apercu) throws Exception {
        // The mock request carries the servlet path and the CODE parameter that ContentServlet
        // reads, plus APERCU when a value is given.
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", "/formation.kjsp");
        requete.setServletPath("/formation.kjsp");
        requete.addParameter("CODE", code);
        if (apercu != null) {
            requete.addParameter("APERCU", apercu);
        }
        new ContentServlet().service(requete, new MockHttpServletResponse());
        // The servlet leaves the fiche it chose in the request attribute fiche, which is read back
        // here.
        return (FicheUniv) requete.getAttribute("fiche");
    }

    @Test
    void apercuMontreLaSaisieSansToucherLaFicheEnLigne() throws Exception {
        final Formation formation = new Formation();
        // The formation is added through the context from ContexteUtil, and its meta is
        // synchronised separately just after.
        formation.setCtx(ContexteUtil.getContexteUniv());
        formation.init();
        formation.setCode(code);
        formation.setLibelleLong("Titre en ligne");
        formation.setEtatObjet("0003");
        formation.add();
        FicheUnivMgr.synchroniserMetaTag(formation, "");
        try {
            sg.connecterAdministrateur();
            final InfoBean infoBean = sg.envoyer("PROC", "SAISIE_FORMATION", "EXT", "offreformation", "ACTION", "MODIFIER", "ID_FICHE",
                    formation.getIdFormation().toString());
            // Saving with TYPE_ENREGISTREMENT 5 gives a redirect to the formation page with
            // APERCU=1.
            sg.envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "LIBELLE_LONG", "Titre en aperçu", "TYPE_ENREGISTREMENT", "5");
            assertEquals("/formation.kjsp?CODE=" + code + "&LANGUE=0&APERCU=1", sg.getReponse().getRedirectedUrl());

            // The preview page shows the saved title, while the plain page and the stored meta
            // keep the online title.
            assertEquals("Titre en aperçu", page(code, "1").getLibelleAffichable());
            assertEquals("Titre en ligne", page(code, null).getLibelleAffichable());
            assertEquals("Titre en ligne", FicheUnivMgr.lireMeta(formation).getMetaLibelleFiche());
            // The save left a single METATAG row for this code.
            assertEquals(1, Sql.compter("SELECT COUNT(*) FROM METATAG WHERE META_CODE = ?", code));
            // the entry's search lists the fiche, not its preview copy
            final String beanpu = sg.envoyer("PROC", "SAISIE_FORMATION", "EXT", "offreformation", "ACTION", "RECHERCHER").getBEANPU();
            // The search runs on a fresh BEANPU and counts one item for this code.
            assertEquals("1", sg.envoyer("BEANPU", beanpu, "ACTION", "VALIDER", "CODE", code).getString("LISTE_NB_ITEMS"));
        } finally {
            // supprimerFiche is followed by an SQL delete of every FORMATION row with this code,
            // so no row with it is left behind.
            FicheUnivMgr.supprimerFiche(formation, true);
            Sql.executer("DELETE FROM FORMATION WHERE CODE = ?", code);
        }
    }
}

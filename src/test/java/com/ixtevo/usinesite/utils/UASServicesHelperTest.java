/*
 * Copies modules' data between rubriques through the services that UASServicesHelper returns:
 * export, reference check, deletion and import. The tests cover manual lists, forms with their
 * answers and newsletter models, plus the reference check of a fiche. They end with two threads
 * reserving ids at once. Each test gets its own context and rubrique code, and nettoyer removes
 * that rubrique's lists, forms and models and closes the context.
 */
package com.ixtevo.usinesite.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.calrafen.cms.objetspartages.Objetpartage;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.ModuleHelper;
import com.calrafen.extension.module.bean.BeanExportMap;
import com.calrafen.extension.module.bean.FicheBeanExport;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.bean.CommentaireBean;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.fil.bean.FilBeanExport;
import com.ixtevo.fil.om.Fil;
import com.ixtevo.formulaire.bean.FormulaireBeanExport;
import com.ixtevo.formulaire.om.Contenuformulaire;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.newsletter.bean.NewsletterBeanExport;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.usinesite.reference.BeanReference;
import com.jaldavex.jtf.database.JDBCUtils;

/**
 * Site copy through the services that UASServicesHelper finds for a module: export, reference
 * check, deletion and import of the manual lists and of the forms of a rubrique; reference check of
 * a fiche.
 */
class UASServicesHelperTest {

    /**
     * JUnit creates a new instance for each test by default, so each test has its own context,
     * which nettoyer closes.
     */
    private final ContexteDao ctx = new ContexteDao();

    private final String rubrique = "R" + System.nanoTime();

    @AfterEach
    void nettoyer() throws Exception {
        // Removes what a test left in its rubrique; models are deleted by SQL instead, and form
        // answers by supprimerReponses.
        UASServicesHelper.getServiceBeanSuppression(ModuleHelper.getModule("listemanuelle", "listemanuelleModule")).deleteByRubrique(List.of(rubrique));
        UASServicesHelper.getServiceBeanSuppression(ModuleHelper.getModule("formulaire", "formulaireModule")).deleteByRubrique(List.of(rubrique));
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM MODELEMAIL WHERE CODE_RUBRIQUE = ?")) {
            stmt.setString(1, rubrique);
            stmt.executeUpdate();
        }
        ctx.close();
        // Releases the shared context that the fiche managers may have taken.
        ContexteUtil.releaseContexteUniv();
    }

    @Test
    void copieDesListesManuellesDUneRubrique() throws Exception {
        final IModule module = ModuleHelper.getModule("listemanuelle", "listemanuelleModule");
        assertTrue(UASServicesHelper.hasAttachedService(module));
        final Fil fil = new Fil();
        fil.init();
        fil.setCtx(ctx);
        fil.setCode("FIL" + rubrique);
        fil.setCodeRubrique(rubrique);
        fil.setIntitule("Agenda");
        fil.add();

        // Lists are exported under their code, as the lookup on the next line shows.
        final BeanExportMap<?> export = UASServicesHelper.getServiceBeanExport(module).getBeansByRubrique(List.of(rubrique), module.getId(), "");
        final FilBeanExport bean = (FilBeanExport) export.get(fil.getCode());
        assertEquals("listemanuelleModule", bean.getIdModule());
        assertEquals("Agenda", bean.getBean().getIntitule());

        // the list exists here: its code gets a new value, its id 0
        final List<BeanReference> references = new ArrayList<>(UASServicesHelper.getServiceBeanReference(module).check(export, null));
        // The code checks rely on the order of the references: index 0 holds codes and index 1
        // holds ids.
        assertTrue(references.get(0).getNewValuesByOldValues().containsKey(fil.getCode()));
        assertEquals("0", references.get(1).getNewValuesByOldValues().get(fil.getIdFil().toString()));

        UASServicesHelper.getServiceBeanSuppression(module).deleteByRubrique(List.of(rubrique));
        // select returns the number of rows found; 0 confirms that the deletion took the list.
        assertEquals(0, fil.select(fil.getCode(), "", "", "", "", ""));
        UASServicesHelper.getServiceBeanImport(module).importBeanExport(bean, "");
        // The import recreates the list in the same rubrique, found here by code and rubrique.
        assertEquals(1, fil.select(fil.getCode(), "", "", "", rubrique, ""));
        fil.nextItem();
        assertEquals("Agenda", fil.getIntitule());
    }

    @Test
    void copieDesFormulairesEtDeLeursReponses() throws Exception {
        final IModule module = ModuleHelper.getModule("formulaire", "formulaireModule");
        final Formulaire formulaire = new Formulaire();
        formulaire.init();
        formulaire.setCtx(ctx);
        formulaire.setCode("FORM" + rubrique);
        formulaire.setCodeRubrique(rubrique);
        formulaire.add();
        final Contenuformulaire contenu = new Contenuformulaire();
        contenu.init();
        contenu.setCtx(ctx);
        contenu.setCodeFormulaire(formulaire.getCode());
        contenu.setInstance("AVIS=Bien\n");
        contenu.add();

        final BeanExportMap<?> export = UASServicesHelper.getServiceBeanExport(module).getBeansByRubrique(List.of(rubrique), module.getId(), "");
        final FormulaireBeanExport bean = (FormulaireBeanExport) export.get(formulaire.getCode());
        // The exported answers are keyed by their id.
        assertEquals("AVIS=Bien\n", bean.getContenusFormulaire().get(contenu.getIdContenuformulaire()).getInstance());
        final List<BeanReference> references = new ArrayList<>(UASServicesHelper.getServiceBeanReference(module).check(export, null));
        // The answers' id mapping is the third reference.
        assertEquals("0", references.get(2).getNewValuesByOldValues().get(contenu.getIdContenuformulaire().toString()));

        UASServicesHelper.getServiceBeanSuppression(module).deleteByRubrique(List.of(rubrique));
        assertEquals(0, formulaire.select(formulaire.getCode(), ""));
        // the deletion leaves the answers, which the import recreates under their exported ids:
        // while they are here, the import fails whole
        assertThrows(IllegalStateException.class, () -> UASServicesHelper.getServiceBeanImport(module).importBeanExport(bean, ""));
        // The failed import left no form behind.
        assertEquals(0, formulaire.select(formulaire.getCode(), ""));
        // The answers are removed by SQL, because the deletion service doesn't remove them.
        supprimerReponses(formulaire.getCode());
        UASServicesHelper.getServiceBeanImport(module).importBeanExport(bean, "");
        assertEquals(1, formulaire.select(formulaire.getCode(), ""));
        contenu.setCtx(ctx);
        // The answer came back under the imported form's code.
        assertEquals(1, contenu.select(" WHERE CODE_FORMULAIRE = '" + formulaire.getCode() + "'"));
        contenu.nextItem();
        assertEquals("AVIS=Bien\n", contenu.getInstance());
        // nettoyer doesn't delete answers, so this test removes its own.
        supprimerReponses(formulaire.getCode());
    }

    @Test
    void copieDesModelesDeLettresDUneRubrique() throws Exception {
        final IModule module = ModuleHelper.getModule("newsletter", "newsletterModule");
        final Modelemail modele = new Modelemail();
        modele.init();
        modele.setCtx(ctx);
        modele.setIntitule("Lettre");
        modele.setCodeRubrique(rubrique);
        modele.add();

        final BeanExportMap<?> export = UASServicesHelper.getServiceBeanExport(module).getBeansByRubrique(List.of(rubrique), module.getId(), "");
        // Unlike lists and forms, models are exported under their id as a string.
        final NewsletterBeanExport bean = (NewsletterBeanExport) export.get(modele.getIdModelemail().toString());
        assertEquals("newsletterModule", bean.getIdModule());
        // the model exists here: its id gets a new value
        final List<BeanReference> references = new ArrayList<>(UASServicesHelper.getServiceBeanReference(module).check(export, null));
        assertTrue(references.get(1).getNewValuesByOldValues().containsKey(modele.getIdModelemail().toString()));
        // The source model is deleted so that the count after the import shows the single
        // recreated row.
        modele.delete();
        UASServicesHelper.getServiceBeanImport(module).importBeanExport(bean, "");
        assertEquals(1, modele.select(" WHERE CODE_RUBRIQUE = '" + rubrique + "' AND INTITULE = 'Lettre'"));
    }

    private void supprimerReponses(final String codeFormulaire) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM CONTENUFORMULAIRE WHERE CODE_FORMULAIRE = ?")) {
            stmt.setString(1, codeFormulaire);
            stmt.executeUpdate();
        }
    }

    @Test
    void referencesDUneFicheDejaPresente() throws Exception {
        final Objetpartage objet = ReferentielObjets.getObjetByCode("0010");
        // Unlike the list module, this object has no attached service, yet a reference service is
        // still found for it.
        assertFalse(UASServicesHelper.hasAttachedService(objet));
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ctx);
        commentaire.init();
        commentaire.setCode("C" + rubrique);
        commentaire.add();
        FicheUnivMgr.synchroniserMetaTag(commentaire, "");
        // The meta is read after synchronising, so that the export carries the fiche's current
        // meta.
        final Metatag meta = FicheUnivMgr.lireMeta(commentaire);
        try {
            final FicheBeanExport<CommentaireBean> bean = UASServicesHelper.getFicheBeanExport(commentaire, CommentaireBean.class);
            bean.setIdModule(objet.getId());
            bean.setTypeObjet("commentaire");
            bean.setMetatag(meta);
            final List<Object[]> traitees = new ArrayList<>();
            // The callback records the code and the old meta id of each fiche it is called for.
            final List<BeanReference> references = new ArrayList<>(UASServicesHelper.getServiceBeanReference(objet)
                    .check(Map.of("commentaire", bean), (code, metaCode, type, nouvelIdMeta, ancienIdMeta) -> traitees.add(new Object[] { code, ancienIdMeta })));

            // Index 0 maps the fiche id and index 1 maps its code.
            assertNotNull(references.get(0).getNewValuesByOldValues().get(commentaire.getIdFiche().toString()));
            assertTrue(references.get(1).getNewValuesByOldValues().containsKey(commentaire.getCode()));
            // the codes cited by the manual lists are replaced too
            assertEquals(List.of("listemanuelleModule"),
                    new ArrayList<>(references.get(1).getModulesBySearchString().get("\"liste_fiches\":\"(.*;)?%1$s((,|;).*)?\"")));
            // The single exported fiche is reported once, with its code and its meta id.
            assertEquals(1, traitees.size());
            assertEquals(commentaire.getCode(), traitees.get(0)[0]);
            assertEquals(meta.getIdMetatag(), traitees.get(0)[1]);
        } finally {
            // Deletes the fiche and its meta even when an assert fails.
            FicheUnivMgr.supprimerFiche(commentaire, true);
        }
    }

    /** Two copies that reserve ids of the same table at once get ranges apart. */
    @Test
    void reservationsDIdsSimultanees() throws Exception {
        // Shared by both threads; add returns false for any id already taken.
        final Set<Long> ids = ConcurrentHashMap.newKeySet();
        final Callable<Boolean> reserver = () -> {
            boolean distincts = true;
            try (ContexteDao dao = new ContexteDao()) {
                for (int i = 0; i < 25; i++) {
                    // The value is treated as the top of a block of two, so the id below it is
                    // recorded as well.
                    final long plusHaut = JDBCUtils.getNextAutoIncrement(dao.getConnection(), "MODELEMAIL", 2);
                    // The non-short-circuit & makes both adds run, so a clash on either id turns
                    // distincts false.
                    distincts &= ids.add(plusHaut) & ids.add(plusHaut - 1);
                }
            }
            return distincts;
        };
        final ExecutorService copies = Executors.newFixedThreadPool(2);
        try {
            // invokeAll waits for both tasks, and get rethrows any exception a task raised.
            for (Future<Boolean> copie : copies.invokeAll(List.of(reserver, reserver))) {
                assertTrue(copie.get());
            }
        } finally {
            // Stops the pool's threads whether or not an assert failed.
            copies.shutdown();
        }
    }
}

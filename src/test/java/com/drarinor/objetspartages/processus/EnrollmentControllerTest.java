/*
 * Sets and reads back the enrollment settings of a comment fiche by posting forms to the SG
 * servlet, then checks what the enrollment service stored. Before each test an administrator
 * authorization goes into the shared mock session, and the thread's context gets a request
 * carrying that session. Then a parent comment is created, and a child comment (the fiche) is
 * attached to the parent's metatag. Each form post returns the InfoBean that SG left on the
 * request, and that bean's BEANPU is sent back so the next post continues the same process. After
 * each test both fiches are deleted and the context is released; the enrollment models a test
 * creates are deleted by that test itself.
 */
package com.drarinor.objetspartages.processus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.calrafen.extension.module.component.EnrollmentComponent;
import com.calrafen.test.Sql;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.objetspartages.service.EnrollmentService;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.registration.action.EnrollmentActionConfiguration;
import com.ixtevo.registration.action.EnrollmentActionModerateConfiguration;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.service.impl.ServiceManager;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.SG;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * The enrollment settings of a fiche, saved and shown again by the fiche entry (a comment here,
 * through SG) as the fiche plugin enrollmentController, for a user who manages the enrollments; a
 * fiche created with settings refused is not kept.
 */
class EnrollmentControllerTest {

    /**
     * One session for every request of a test, so the AUTORISATIONS entry and the process reached
     * through BEANPU stay the same from one envoyer call to the next.
     */
    private final MockHttpSession session = new MockHttpSession();

    /**
     * The enrollment service for simple enrollments; it reads, checks and deletes the model stored
     * under a fiche's metatag id.
     */
    private final EnrollmentService service = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);

    /** A comment, on the fiche that it comments. */
    private Commentaire parent;

    /**
     * The comment whose enrollment is edited; it is attached to the parent's metatag and given a
     * fresh unique code in each test.
     */
    private Commentaire fiche;

    /**
     * Kept after setup so the visibility test can pass the same authorization to
     * EnrollmentComponent.
     */
    private AutorisationBean administrateur;

    @BeforeEach
    void connecterAdministrateurEtCreerFiche() throws Exception {
        // The DAO context is only needed to build the authorization, and try-with-resources closes
        // it straight after.
        try (ContexteDao ctx = new ContexteDao()) {
            administrateur = new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin"));
        }
        SessionUtilisateur.getSessionUtilisateur(session).getInfos().put("AUTORISATIONS", administrateur);
        final MockHttpServletRequest requete = new MockHttpServletRequest();
        requete.setSession(session);
        // The thread's context gets a request bound to the same session, so code called outside SG
        // (component visibility, isActive) sees the administrator too.
        ContexteUtil.getContexteUniv().setRequeteHTTP(requete);
        ContexteUtil.getContexteUniv().setCode("admin");
        // The parent must be saved and have its metatag first, because the fiche stores that
        // metatag id as its own idMeta.
        parent = commentaire(null);
        fiche = commentaire(FicheUnivMgr.lireMeta(parent).getIdMetatag());
    }

    /**
     * Saves a comment through the thread's context with a code suffixed by System.nanoTime, so
     * codes from repeated runs do not collide; init comes before the setters and add writes the
     * row.
     */
    private static Commentaire commentaire(final Long idMeta) throws Exception {
        final Commentaire commentaire = new Commentaire();
        commentaire.setCtx(ContexteUtil.getContexteUniv());
        commentaire.init();
        commentaire.setCode("INSCRIPTION_" + System.nanoTime());
        commentaire.setIdMeta(idMeta);
        commentaire.setTexte("Visite du laboratoire");
        commentaire.add();
        // Writes the comment's metatag; lireMeta reads it back for the parent id and for the meta
        // id under which the enrollment model is stored.
        FicheUnivMgr.synchroniserMetaTag(commentaire, "");
        return commentaire;
    }

    @AfterEach
    void supprimer() throws Exception {
        // The fiche is deleted before the parent it is attached to; releasing the context lets the
        // next test start with a fresh one.
        FicheUnivMgr.supprimerFiche(fiche, true);
        FicheUnivMgr.supprimerFiche(parent, true);
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * Posts one request to SG: champs alternate name and value, so ("ACTION", "MODIFIER") adds
     * ACTION=MODIFIER, and an odd count fails at champs[i + 1]. Returns the InfoBean that SG
     * stored as a request attribute.
     */
    private InfoBean envoyer(final String... champs) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("POST", "/servlet/com.jaldavex.jtf.core.SG");
        requete.setSession(session);
        for (int i = 0; i < champs.length; i += 2) {
            requete.addParameter(champs[i], champs[i + 1]);
        }
        new SG().service(requete, new MockHttpServletResponse());
        return (InfoBean) requete.getAttribute(SG.ATTRIBUT_INFOBEAN);
    }

    private InfoBean modifier() throws Exception {
        // Opens the comment entry process on the fiche in modification mode; the bean it returns
        // holds the enrollment fields and the BEANPU for the save.
        return envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "MODIFIER", "ID_FICHE", fiche.getIdCommentaire().toString());
    }

    @Test
    void parametresEnregistresAvecLaFichePuisReaffiches() throws Exception {
        InfoBean infoBean = modifier();
        // A fiche with no saved model shows ACTIVE as Boolean.FALSE, not null.
        assertEquals(Boolean.FALSE, infoBean.get("ACTIVE"));

        // One save carries the fiche text and the whole enrollment form: model key, 20 places, 2
        // per user, an end date, moderation on and a mailing subject.
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "TEXTE", "Visite du laboratoire", "ACTIVE", "true",
                "MODEL_KEY", "defaultEnrollmentModel",
                "enrollment_action_configuration.active", "1", "enrollment_action_configuration.available_places", "20",
                "enrollment_action_configuration.max_places_per_user", "2", "enrollment_action_configuration.end_date", "31/12/2099",
                "enrollment_action_moderate_configuration.moderate", "1", "enrollment_action_mailing_configuration.subject", "Programme");
        assertNull(infoBean.getMessageErreur());
        // The model is looked up by the fiche's metatag id, not by the comment id.
        final Long metaId = FicheUnivMgr.lireMeta(fiche).getIdMetatag();
        final DefaultEnrollmentModel model = (DefaultEnrollmentModel) service.getModelForMetaId(metaId);
        // Reloads the fiche so its displayable label is the saved one before it is compared with
        // the label the model copied.
        fiche.retrieve();
        assertEquals(fiche.getLibelleAffichable(), model.getObjectLabel());
        assertEquals("Inscription simple", model.getName());
        assertEquals("defaultEnrollmentModel", model.getModelKey());
        assertEquals("enrollmentModelDescriptor", model.getModelDescriptorId());
        final EnrollmentActionConfiguration configuration = service.getEnrollementActionConfiguration(metaId);
        assertEquals(Integer.valueOf(20), configuration.getAvailablePlaces());
        assertNotNull(configuration.getEndDate());
        // The moderation setting is read from the model's action configurations, keyed by action
        // id.
        assertTrue(((EnrollmentActionModerateConfiguration) model.getActionConfigurationById().get("enrollmentModerateAction")).isModerate());
        assertTrue(service.isActive(metaId));

        // Reopening the fiche fills the form from the stored model: places come back as the
        // Integer 20, and the checkbox as the string "1".
        infoBean = modifier();
        assertEquals(Boolean.TRUE, infoBean.get("ACTIVE"));
        assertEquals(20, infoBean.get("enrollment_action_configuration.available_places"));
        assertEquals("1", infoBean.get("enrollment_action_moderate_configuration.moderate"));
        assertEquals("Programme", infoBean.get("enrollment_action_mailing_configuration.subject"));

        // a model without a number of places per person is refused, the one saved stays, and nothing of the fiche is written
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "TEXTE", "Texte refusé", "TYPE_ENREGISTREMENT", "0",
                "enrollment_action_configuration.max_places_per_user", "");
        assertEquals("Les paramètres de l'inscription sont incorrects.", infoBean.getMessageErreur());
        // The query joins the comment to its metatag by code; a row holding the refused text, or
        // state 0002 in either table, would mean the refused save wrote something, so the count
        // must be 0.
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM COMMENTAIRE C JOIN METATAG M ON M.META_CODE = C.CODE WHERE C.CODE = ?"
                + " AND (C.TEXTE = 'Texte refusé' OR '0002' IN (C.ETAT_OBJET, M.META_ETAT_OBJET))", fiche.getCode()));
        // The refused field gets an entry under its name plus ".constraint" in the returned bean.
        assertNotNull(infoBean.get("enrollment_action_configuration.max_places_per_user.constraint"));
        // The value from the first save, 2, is still stored after the refusal.
        assertEquals(Integer.valueOf(2), service.getEnrollementActionConfiguration(metaId).getMaxPlacesPerUser());
        // The model is removed here because teardown deletes only the fiches.
        service.deleteEnrollment(model.getId());
    }

    @Test
    void creationRefuseePuisCorrigeeUneSeuleFiche() throws Exception {
        // The code is chosen before the post so that the SQL counts can look for the new row.
        final String code = "INSCRIPTION_" + System.nanoTime();
        // Opens the process in creation mode under the parent's metatag.
        InfoBean infoBean = envoyer("PROC", "SAISIE_COMMENTAIRE", "EXT", "commentaire", "ACTION", "AJOUTER", "ID_META",
                FicheUnivMgr.lireMeta(parent).getIdMetatag().toString());
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "CODE", code, "TEXTE", "Visite", "ACTIVE", "true",
                "MODEL_KEY", "defaultEnrollmentModel", "enrollment_action_configuration.active", "1",
                "enrollment_action_configuration.available_places", "20", "enrollment_action_configuration.max_places_per_user", "",
                "enrollment_action_configuration.end_date", "31/12/2099");
        assertEquals("Les paramètres de l'inscription sont incorrects.", infoBean.getMessageErreur());
        // The refused creation leaves no comment row with that code.
        assertEquals(0, Sql.compter("SELECT COUNT(*) FROM COMMENTAIRE WHERE CODE = ?", code));

        // The second post, with the same BEANPU, sends only the missing field; the counts that
        // follow show that it creates exactly one comment and one metatag.
        infoBean = envoyer("BEANPU", infoBean.getBEANPU(), "ACTION", "ENREGISTRER", "enrollment_action_configuration.max_places_per_user", "2");
        assertNull(infoBean.getMessageErreur());
        assertEquals(1, Sql.compter("SELECT COUNT(*) FROM COMMENTAIRE WHERE CODE = ?", code));
        assertEquals(1, Sql.compter("SELECT COUNT(*) FROM METATAG WHERE META_CODE = ?", code));
        // Loads the created comment by its code and language so that its model and the fiche
        // itself can be deleted.
        final Commentaire cree = new Commentaire();
        cree.setCtx(ContexteUtil.getContexteUniv());
        cree.init();
        cree.selectCodeLangueEtat(code, "0", "");
        cree.nextItem();
        service.deleteEnrollment(service.getModelForMetaId(FicheUnivMgr.lireMeta(cree).getIdMetatag()).getId());
        FicheUnivMgr.supprimerFiche(cree, true);
    }

    @Test
    void reserveAuxGestionnairesDesInscriptions() throws Exception {
        final EnrollmentController controleur = new EnrollmentController();
        // The component is shown for the administrator's authorization and hidden when there is
        // none.
        assertTrue(new EnrollmentComponent().isVisible(administrateur));
        assertTrue(controleur.isActive(Commentaire.class.getName()));
        assertFalse(new EnrollmentComponent().isVisible(null));
        // Without a request in the context, the session and its administrator are out of reach,
        // and the controller reports itself inactive for comments.
        ContexteUtil.getContexteUniv().setRequeteHTTP(null);
        assertFalse(controleur.isActive(Commentaire.class.getName()));
    }
}

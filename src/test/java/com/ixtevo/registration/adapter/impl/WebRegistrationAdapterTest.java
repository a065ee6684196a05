/*
 * Runs the webAdapter bean with the enrollment service taken from the application context, and
 * catches mails on a GreenMail server whose dynamic port is put into mail.port for each test.
 * modele saves a default enrollment model under a meta id, with 3 places and at most 2 per person,
 * built from a settings map the way a fiche's enrollment settings are. inscrire builds the form
 * fields, lets register check them and return a Registration, saves it, then adds a
 * SimpleEnrollmentBean linked by model id and registration id. The tests check states, history,
 * remaining places, mails and validation messages. The last test goes through served pages.
 */
package com.ixtevo.registration.adapter.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;
import javax.validation.ConstraintViolation;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.test.web.ServeurPages;
import com.drarinor.objetspartages.manager.EnrollmentModelManager;
import com.drarinor.objetspartages.service.EnrollmentService;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.FicheUnivMgr;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.ixtevo.commentaire.om.Commentaire;
import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.registration.exception.RegistrationViolationValidationException;
import com.ixtevo.registration.service.impl.RegistrationService;
import com.ixtevo.service.impl.ServiceManager;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * An enrollment as the form of a fiche makes it: the fields entered run the model's actions through
 * the bean webAdapter, with the checks of the enrollment (unique, places left, places per person),
 * then the registration and the enrollment are saved and the person gets a mail.
 */
class WebRegistrationAdapterTest {

    @RegisterExtension
    static final GreenMailExtension MAIL = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    /**
     * JUnit makes a new instance for each test method, so these fields and debut start afresh in
     * every test.
     */
    private final WebRegistrationAdapter webAdapter = ApplicationContextManager.getCoreContextBean("webAdapter", WebRegistrationAdapter.class);

    private final EnrollmentService service = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);

    /**
     * The fiche id that the model is saved under; places and activity are queried by it.
     */
    private long metaId;

    private DefaultEnrollmentModel model;

    private String ancienPort;

    /** The start date of the next model, dd/MM/yyyy; none when null. */
    private String debut;

    @BeforeEach
    void portDuServeurDeMail() {
        ancienPort = PropertyConfigurer.getInstance().getProperties().getProperty("mail.port");
        PropertyConfigurer.getInstance().getProperties().setProperty("mail.port", String.valueOf(MAIL.getSmtp().getPort()));
    }

    @AfterEach
    void remettrePortEtSupprimer() {
        // Relies on each test having called modele, since model is only set there.
        service.deleteEnrollment(model.getId());
        PropertyConfigurer.getInstance().getProperties().setProperty("mail.port", ancienPort);
    }

    /** A model open to enrollment for a new meta id, as the enrollment settings of a fiche save it. */
    private void modele(final boolean moderate) throws Exception {
        // For example, a nanoTime of 5_123_456_789 gives 123_456_789 + 1_000_000_000 =
        // 1_123_456_789, far from ids in normal use.
        modele(moderate, System.nanoTime() % 1_000_000_000L + 1_000_000_000L);
    }

    private void modele(final boolean moderate, final long idMeta) throws Exception {
        metaId = idMeta;
        final Map<String, Object> settings = new HashMap<>();
        settings.put("enrollment_action_configuration.active", "1");
        // These two limits produce the refusal texts below: 3 places in all, at most 2 per person.
        settings.put("enrollment_action_configuration.available_places", "3");
        settings.put("enrollment_action_configuration.max_places_per_user", "2");
        settings.put("enrollment_action_moderate_configuration.moderate", moderate ? "1" : "0");
        // The start date is set only by the test that needs it; otherwise no key is put.
        if (debut != null) {
            settings.put("enrollment_action_configuration.start_date", debut);
        }
        model = ApplicationContextManager.getBean("enrollment", EnrollmentModelManager.ID_BEAN, EnrollmentModelManager.class).getDefaultModel();
        // The adapter turns the flat settings map into the action configurations of the model's
        // descriptor.
        model.setActionConfigurationById(webAdapter.retrieveActionConfigurationDatas(settings, model.getModelDescriptorId()));
        model.setObjectLabel("Journée portes ouvertes");
        // Saving assigns the model id that inscrire and the teardown use.
        service.saveEnrollmentModel(metaId, model);
    }

    /** What the form does with the fields entered; the registration saved. */
    private Registration inscrire(final String nom, final String prenom, final String places) throws Exception {
        final Map<String, Object> fields = new HashMap<>();
        fields.put("simple_enrollment_registration_data.last_name", nom);
        fields.put("simple_enrollment_registration_data.name", prenom);
        fields.put("simple_enrollment_registration_data.email", prenom.toLowerCase() + "@example.org");
        fields.put("simple_enrollment_registration_data.number_of_places", places);
        fields.put("simple_enrollment_registration_data.meta_id", metaId);
        fields.put("simple_enrollment_registration_data.title", "Journée portes ouvertes");
        fields.put("simple_enrollment_registration_data.locale", "fr");
        // register throws RegistrationViolationValidationException when a check fails, and then
        // nothing below runs or is saved.
        final Registration registration = webAdapter.register(fields, model, prenom.toLowerCase() + "@example.org");
        service.saveRegistration(registration);
        final SimpleEnrollmentBean enrollment = new SimpleEnrollmentBean();
        enrollment.setModelId(model.getId());
        enrollment.setRegistrationId(registration.getId());
        enrollment.setName(prenom);
        enrollment.setLastName(nom);
        service.addDefaultSimpleEnrollment(enrollment);
        return registration;
    }

    private static String messages(final RegistrationViolationValidationException e) {
        // Sorting makes the text independent of the violation order, e.g. "Ce nombre…" comes
        // before "Il ne reste…" in the combined message.
        return e.getViolations().stream().map(ConstraintViolation::getMessage).sorted().collect(Collectors.joining(" "));
    }

    @Test
    void inscriptionModereeEnregistreeAvecSonHistoriqueEtSonMail() throws Exception {
        modele(true);
        final Registration registration = inscrire("Lovelace", "Ada", "2");

        final Registration lue = service.getRegistration(registration.getId());
        assertEquals(RegistrationState.FINISHED, lue.getState());
        assertEquals(EnrollmentState.BOOKED, service.getEnrollmentState(lue));
        final AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) lue.getDataByAction().get("enrollmentAction");
        assertEquals("Ada", data.getName());
        assertEquals(Integer.valueOf(2), data.getNumberOfPlaces());
        // The expected history has three entries, and the first one is the moderation action.
        assertEquals(3, lue.getActionHistory().size());
        assertEquals("enrollmentModerateAction", lue.getActionHistory().get(0).getLeft());
        assertEquals(RegistrationState.FINISHED, lue.getActionHistory().get(0).getRight().getState());
        assertEquals(EnrollmentState.BOOKED, service.getHistory(registration.getId()).iterator().next().getState());
        // 3 places minus the 2 booked leave 1.
        assertEquals(Integer.valueOf(1), service.getRemainingPlaces(metaId));
        final RegistrationService registrations = ApplicationContextManager.getCoreContextBean("registrationService", RegistrationService.class);
        assertEquals(1, registrations.getRegistrationsByModelAndState(model.getId(), RegistrationState.FINISHED).size());
        assertEquals(0, registrations.getRegistrationsByModelAndState(model.getId(), RegistrationState.WAITING).size());

        final MimeMessage mail = MAIL.getReceivedMessages()[0];
        assertEquals("Inscription reçue : Journée portes ouvertes", mail.getSubject());
        assertEquals("ada@example.org", mail.getAllRecipients()[0].toString());
    }

    @Test
    void sansModerationConfirmeePuisRefusDeuxFoisMemePersonneEtPlacesEnTrop() throws Exception {
        modele(false);
        // An empty place count is accepted, and without moderation the enrollment is confirmed at
        // once.
        assertEquals(EnrollmentState.CONFIRMED, service.getEnrollmentState(inscrire("Hopper", "Grace", "")));
        assertEquals("Inscription confirmée : Journée portes ouvertes", MAIL.getReceivedMessages()[0].getSubject());

        RegistrationViolationValidationException refus = assertThrows(RegistrationViolationValidationException.class,
                () -> inscrire("Hopper", "Grace", "1"));
        assertEquals("Vous êtes déjà inscrit.", messages(refus));

        refus = assertThrows(RegistrationViolationValidationException.class, () -> inscrire("Turing", "Alan", "3"));
        // "2 place(s)" left shows that Grace's empty count took one of the 3 places; 3 breaks both
        // the per-person limit of 2 and the places left.
        assertEquals("Ce nombre de places n'est pas permis pour une personne. Il ne reste que 2 place(s).", messages(refus));
        // Only the first registration was saved, since both refusals threw before
        // saveRegistration.
        assertEquals(1, service.getRegistrations(model.getId()).size());
        assertTrue(service.isActive(metaId));
        // a fiche without a model has no places
        assertTrue(service.isMaximumPlacesReached(metaId + 1));
        assertNull(service.getRemainingPlaces(metaId + 1));
    }

    @Test
    void ouverteDesLeJourDeSonDebut() throws Exception {
        // Today's date in the format the settings expect, so activity on the start day itself is
        // tested.
        debut = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        modele(false);
        assertTrue(service.isActive(metaId));
    }

    /**
     * The page of a fiche open to enrollment, served as Tomcat serves it (the request context filter,
     * the fiche's page forwarded to its JSP): its form, posted back where its action says, registers;
     * a number of places that is no number is refused on the page.
     */
    @Test
    void formulaireDeLaPageEnvoyeParUnNavigateur(@TempDir final Path dossier) throws Exception {
        final Commentaire fiche = new Commentaire();
        fiche.setCtx(ContexteUtil.getContexteUniv());
        fiche.init();
        fiche.setCode("INSCRIPTION_" + System.nanoTime());
        fiche.setLangue("0");
        fiche.setEtatObjet("0003");
        fiche.setTexte("Visite du laboratoire");
        fiche.add();
        // Synchronizing the meta tag gives the fiche the meta id that lireMeta returns, which the
        // model is saved under so that the page shows the form.
        FicheUnivMgr.synchroniserMetaTag(fiche, "");
        modele(false, FicheUnivMgr.lireMeta(fiche).getIdMetatag());
        try (ServeurPages site = new ServeurPages(dossier)) {
            String page = site.lire("/commentaire.kjsp?CODE=" + fiche.getCode() + "&LANGUE=0", null);
            // Takes the action attribute of the first post form on the page.
            final String action = StringUtils.substringBetween(page, "<form method=\"post\" action=\"", "\"");
            assertEquals("/commentaire.kjsp?CODE=" + fiche.getCode() + "&LANGUE=0", action, page);
            // "1" registers and "deux" is refused; both answers must still be 200 pages.
            for (String places : new String[] {"1", "deux"}) {
                page = site.lire(action, "ENROLLMENT_MODEL_ID=" + model.getId() + "&simple_enrollment_registration_data.last_name=Lovelace"
                        + "&simple_enrollment_registration_data.name=Ada&simple_enrollment_registration_data.email=ada%40example.org"
                        + "&simple_enrollment_registration_data.number_of_places=" + places);
                assertEquals(200, site.getStatut());
            }
            // page holds the last answer, the one for "deux".
            assertTrue(page.contains("<p class=\"message\">Valeur incorrecte : Nombre de places.</p>"), page);
            assertEquals(1, service.getRegistrations(model.getId()).size());
        } finally {
            // The fiche is removed here; the model is deleted by the teardown.
            FicheUnivMgr.supprimerFiche(fiche, true);
            ContexteUtil.releaseContexteUniv();
        }
    }
}

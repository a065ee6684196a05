/*
 * Runs the enrollment CSV export end to end: the test saves an enrollment model under a meta id
 * taken from the clock, registers one person through the web adapter, then calls
 * EnrollmentExport.service with a mock GET built by exporter. The same model is exported three
 * times: with manager rights and the default columns, with a restricted column setting, and
 * without rights. exporter attaches the request to the thread's ContexteUniv, and liberer releases
 * it after each test.
 */
package com.drarinor.objetspartages.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.calrafen.core.config.PropertyHelper;
import com.drarinor.objetspartages.manager.EnrollmentModelManager;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.objetspartages.service.EnrollmentService;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.ContexteUtil;
import com.calrafen.test.web.ReponseHttp;
import com.ixtevo.registration.adapter.impl.WebRegistrationAdapter;
import com.ixtevo.registration.bean.DefaultEnrollmentModel;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.service.impl.ServiceManager;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * GET /servlet/enrollment/export?MODEL_ID=: the registrations of a model as CSV, for a user who
 * manages the enrollments.
 */
class EnrollmentExportTest {

    /**
     * Enrollment service found by bean class; it saves the model and the registration, and at the
     * end deletes the enrollment by model id.
     */
    private final EnrollmentService service = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);

    /**
     * Adapter from the core context that turns the flat field map into an action configuration and
     * into a registration.
     */
    private final WebRegistrationAdapter webAdapter = ApplicationContextManager.getCoreContextBean("webAdapter", WebRegistrationAdapter.class);

    @AfterEach
    void liberer() {
        // Releases the ContexteUniv that exporter fills with the request, so the next test starts
        // from a fresh one.
        ContexteUtil.releaseContexteUniv();
    }

    /**
     * Builds a GET on EnrollmentExport.URL_EXPORT with MODEL_ID, optionally grants manager rights,
     * and returns the response the servlet wrote, so the caller can check status, headers and
     * body.
     */
    private MockHttpServletResponse exporter(final String modelId, final boolean gestionnaire) throws Exception {
        final MockHttpServletRequest requete = new MockHttpServletRequest("GET", EnrollmentExport.URL_EXPORT);
        requete.addParameter("MODEL_ID", modelId);
        // Manager rights are the AUTORISATIONS entry of the session infos, built for user admin;
        // when gestionnaire is false the session has no such entry.
        if (gestionnaire) {
            // The ContexteDao is only needed while the AutorisationBean is built and is closed
            // right after.
            try (ContexteDao ctx = new ContexteDao()) {
                SessionUtilisateur.getSessionUtilisateur(requete.getSession()).getInfos().put("AUTORISATIONS",
                        new AutorisationBean(ctx, Utilisateur.getUtilisateur("admin")));
            }
        }
        // The servlet works with the thread's ContexteUniv, so the request is attached to it
        // before service is called.
        ContexteUtil.getContexteUniv().setRequeteHTTP(requete);
        final MockHttpServletResponse reponse = new ReponseHttp();
        new EnrollmentExport().service(requete, reponse);
        return reponse;
    }

    @Test
    void inscriptionsDuModeleEnCsv() throws Exception {
        // Meta id between 2,000,000,000 and 2,999,999,999 taken from the clock; a nanoTime of
        // 123,456,789,012 gives 456,789,012 + 2,000,000,000 = 2,456,789,012.
        final long metaId = System.nanoTime() % 1_000_000_000L + 2_000_000_000L;
        final Map<String, Object> fields = new HashMap<>();
        // Action configuration: enrollment active and at most 2 places per user, which the
        // registration below asks for in full.
        fields.put("enrollment_action_configuration.active", "1");
        fields.put("enrollment_action_configuration.max_places_per_user", "2");
        final DefaultEnrollmentModel model = ApplicationContextManager.getBean("enrollment", EnrollmentModelManager.ID_BEAN,
                EnrollmentModelManager.class).getDefaultModel();
        // The adapter reads the enrollment_action_configuration entries for the model's
        // descriptor; the model is saved under metaId only once it has that configuration.
        model.setActionConfigurationById(webAdapter.retrieveActionConfigurationDatas(fields, model.getModelDescriptorId()));
        service.saveEnrollmentModel(metaId, model);
        // The same map is reused, so the registration is built from the configuration entries plus
        // these registration fields.
        fields.put("simple_enrollment_registration_data.meta_id", metaId);
        fields.put("simple_enrollment_registration_data.title", "Conférence");
        fields.put("simple_enrollment_registration_data.locale", "fr");
        fields.put("simple_enrollment_registration_data.last_name", "Curie");
        fields.put("simple_enrollment_registration_data.name", "Marie");
        fields.put("simple_enrollment_registration_data.email", "marie@example.org");
        fields.put("simple_enrollment_registration_data.number_of_places", "2");
        service.saveRegistration(webAdapter.register(fields, model, "marie@example.org"));

        // With manager rights: French header labels, fields separated by ';', each line ended by
        // CRLF, and the registration in state CONFIRMED with its 2 places.
        final MockHttpServletResponse reponse = exporter(model.getId().toString(), true);
        assertEquals(200, reponse.getStatus());
        assertEquals("text/csv", reponse.getContentType());
        assertEquals("utf-8", reponse.getCharacterEncoding());
        // The attachment name ends with the registration's title, here Conférence, followed by ' -
        // Export.csv'.
        assertTrue(reponse.getHeader("Content-Disposition").endsWith(" - Conférence - Export.csv\""));
        assertEquals("Nom;Prénom;Courriel;Nombre de places;État\r\nCurie;Marie;marie@example.org;2;CONFIRMED\r\n",
                reponse.getContentAsString());

        // a field without a message (title) is a column neither of the header nor of the rows
        final Properties reglages = PropertyHelper.getExtensionProperties("enrollment");
        // The setting lists, in order, the fields of the table to export; the Properties object is
        // the one the export reads, so the change applies at once and is removed in finally so
        // later exports are unaffected.
        reglages.setProperty("enrollment.export.fields.simple_enrollment_registration_data", "title,lastName");
        try {
            assertEquals("Nom\r\nCurie\r\n", exporter(model.getId().toString(), true).getContentAsString());
        } finally {
            reglages.remove("enrollment.export.fields.simple_enrollment_registration_data");
        }
        // Without AUTORISATIONS in the session, the same model id gives 404 instead of the CSV.
        assertEquals(404, exporter(model.getId().toString(), false).getStatus());
        service.deleteEnrollment(model.getId());
    }
}

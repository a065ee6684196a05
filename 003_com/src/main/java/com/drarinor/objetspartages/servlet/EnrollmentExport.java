/*
 * Serves GET requests that download every registration of one model as a semicolon-separated CSV
 * file, after checking a numeric MODEL_ID and the management permission. Columns come from the
 * model descriptor's actions: for each action's data class, the field list in extension properties
 * (or the default list) is kept where a header message exists and the bean has that property.
 * getCsvHeader and getCsvData apply the same walk and filter, so each value lands under its
 * header. The file name and the header both read the model's first registration, and any failure
 * during export is answered with 404.
 */
package com.drarinor.objetspartages.servlet;

import com.jaldavex.jtf.lang.CharEncoding;
import com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData;
import com.ixtevo.registration.bean.Model;
import com.ixtevo.registration.bean.ModelDescriptor;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.bean.SimpleEnrollmentBean;
import com.ixtevo.registration.utils.ModelDescriptorUtils;
import com.ixtevo.service.impl.ServiceManager;
import com.calrafen.core.config.MessageHelper;
import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.module.component.EnrollmentComponent;
import com.calrafen.servlet.ExtensionServlet;
import com.drarinor.objetspartages.om.AutorisationBean;
import com.drarinor.objetspartages.service.EnrollmentService;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.json.NamingStrategyHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.lang3.StringUtils;

/**
 * Servlet handling export of enrollment registrations in CSV format.
 */
@WebServlet(name = "exportEnrollmentServlet", urlPatterns = EnrollmentExport.URL_EXPORT, loadOnStartup = 0)
public class EnrollmentExport extends ExtensionServlet {

    public static final String URL_EXPORT = "/servlet/enrollment/export";
    /**
     * Comma-separated default field list, read once when the servlet is built; StringUtils.split
     * drops empty tokens, so "a,,b" gives [a, b], but spaces around names are kept.
     */
    private final Collection<String> defaultFields;

    private final CSVFormat format = CSVFormat.RFC4180.withDelimiter(',');

    public EnrollmentExport() {
        defaultFields = Arrays.asList(StringUtils.split(PropertyHelper.getExtensionProperty("enrollment", "enrollment.export.fields"), ","));
    }


    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
        EnrollmentService enrollmentService = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);
        final AutorisationBean autorisationBean = ContexteUtil.getContexteUniv().getAutorisation();
        final boolean hasRights = autorisationBean != null && autorisationBean.possedePermission(EnrollmentComponent.getManagementPermission());
        // isNumeric accepts only digit strings, so "42" gives 42 while a missing, empty or signed
        // value such as "-1" gives null.
        final Long modelId = StringUtils.isNumeric(req.getParameter("MODEL_ID")) ? Long.parseLong(req.getParameter("MODEL_ID")) : null;
        // A missing id and a missing permission both answer 404, so the client cannot tell them
        // apart.
        if (modelId == null || !hasRights) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        } else {
            try {
                Model model = enrollmentService.getModel(modelId);
                Collection<Registration> registrations = enrollmentService.getRegistrations(modelId);
                // The file name is "<yyyy-MM-dd> - <title> - Export.csv", and getFileName fails
                // when the model has no registration, which ends in the 404 below.
                resp.setHeader("Content-Disposition", String.format("attachment;filename=\"%s\"", getFileName(model)));
                resp.setContentType("text/csv");
                // The encoding must be set before getWriter is called, since the writer's charset
                // is fixed at that point.
                resp.setCharacterEncoding(CharEncoding.DEFAULT.toLowerCase());
                // The header row is written from getCsvHeader before the first record, and closing
                // the printer also closes the response writer.
                try (CSVPrinter printer = new CSVPrinter(resp.getWriter(), CSVFormat.RFC4180.withHeader(getCsvHeader(model)).withDelimiter(';'))) {
                    for (Registration currentRegistration : registrations) {
                        List<String> csvData = getCsvData(currentRegistration, model);
                        printer.printRecord(csvData);
                    }
                }
            } catch (Exception e) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
    }

    /**
     * Looks up "enrollment.export.fields.<name>" and falls back to defaultFields when that
     * property is blank.
     */
    private Collection<String> getFields(final String name) {
        final String fields = PropertyHelper.getExtensionProperty("enrollment", "enrollment.export.fields." + name);
        if (StringUtils.isBlank(fields)) {
            return defaultFields;
        } else {
            return Arrays.asList(StringUtils.split(fields, ","));
        }
    }

    private String getFileName(Model model) throws Exception {
        EnrollmentService enrollmentService = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Registration registration = enrollmentService.getRegistrations(model.getId()).iterator().next();
        // The title comes from the data stored under the "enrollmentAction" key, cast to
        // AbstractEnrollmentRegistrationData.
        AbstractEnrollmentRegistrationData registrationData = (AbstractEnrollmentRegistrationData) registration.getDataByAction().get("enrollmentAction");
        return String.format("%s - %s - Export.csv", sdf.format(new Date()), registrationData.getTitle());
    }

    /**
     * The column header of a field of a data class: the message "&lt;data_class&gt;.&lt;property&gt;",
     * blank when there is none.
     */
    private String getHeader(final String className, final String field) {
        return MessageHelper.getExtensionMessage("enrollment", String.format("%s.%s", NamingStrategyHelper.translateUppercaseToUnderscore(className), NamingStrategyHelper.translateUppercaseToUnderscore(field)));
    }

    private String[] getCsvHeader(Model model) throws Exception {
        List<String> csvHeader = new ArrayList<>();
        ModelDescriptor modelDescriptor = ModelDescriptorUtils.getModelDescriptor(model.getModelDescriptorId());
        // Actions are walked in the descriptor map's key order; getCsvData walks the same map, so
        // both must see the same order.
        for (String currentActionId : modelDescriptor.getActions().keySet()) {
            EnrollmentService enrollmentService = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);
            // Column layout is taken from the model's first registration alone, so rows whose data
            // classes differ from it no longer match the header.
            Registration registration = enrollmentService.getRegistrations(model.getId()).iterator().next();
            RegistrationData registrationData = registration.getDataByAction().get(currentActionId);
            // describe maps each readable bean property name to its string value; a configured
            // field counts only if it matches such a name exactly.
            Map<String, String> properties = BeanUtils.describe(registrationData);
            // The simple class name with its first letter lowered, e.g. FooData gives fooData, is
            // used both for the message key and, translated, for the field-list key.
            String className = StringUtils.uncapitalize(registrationData.getClass().getSimpleName());
            Collection<String> fields = getFields(NamingStrategyHelper.translateUppercaseToUnderscore(className));

            for (String currentField : fields) {
                String header = getHeader(className, currentField);
                // A field is a column when it has a message and the bean has the property;
                // getCsvData skips the same fields, so that the values stay under their headers.
                if (StringUtils.isNotBlank(header) && properties.containsKey(currentField)) {
                    csvHeader.add(header);
                }
            }
        }
        String[] headers = new String[csvHeader.size()];
        return csvHeader.toArray(headers);
    }

    /**
     * Builds one row for a registration by repeating the header walk over its own data objects,
     * keeping values in configured field order.
     */
    private List<String> getCsvData(Registration currentRegistration, Model model) throws Exception {
        List<String> csvData = new ArrayList<>();
        ModelDescriptor modelDescriptor = ModelDescriptorUtils.getModelDescriptor(model.getModelDescriptorId());
        for (String currentActionId : modelDescriptor.getActions().keySet()) {
            RegistrationData registrationData = currentRegistration.getDataByAction().get(currentActionId);
            Map<String, String> properties = BeanUtils.describe(registrationData);
            String className = StringUtils.uncapitalize(registrationData.getClass().getSimpleName());
            Collection<String> fields = getFields(NamingStrategyHelper.translateUppercaseToUnderscore(className));

            for (String currentField : fields) {
                // Same test as in getCsvHeader, in the other order; leaving out either check would
                // shift the later values under the wrong headers.
                if (properties.containsKey(currentField) && StringUtils.isNotBlank(getHeader(className, currentField))) {
                    csvData.add(properties.get(currentField));
                }
            }
        }
        return csvData;
    }
}

<%@ page pageEncoding="UTF-8"
    import="java.util.Map, java.util.TreeMap, javax.validation.ConstraintViolation, org.apache.commons.lang3.StringUtils,
            org.apache.commons.lang3.StringEscapeUtils, com.drarinor.objetspartages.om.FicheUniv,
            com.drarinor.objetspartages.processus.EnrollmentProcessHelper, com.drarinor.objetspartages.service.EnrollmentService,
            com.drarinor.objetspartages.util.EnrollmentUtil, com.drarinor.utils.ContexteUniv, com.drarinor.utils.ContexteUtil,
            com.ixtevo.registration.adapter.impl.WebRegistrationAdapter, com.ixtevo.registration.bean.AbstractEnrollmentRegistrationData,
            com.ixtevo.registration.bean.DefaultEnrollmentModel, com.ixtevo.registration.bean.Registration,
            com.ixtevo.registration.bean.SimpleEnrollmentBean, com.ixtevo.registration.exception.RegistrationViolationValidationException,
            com.ixtevo.registration.exception.RegistrationValidationException, javax.servlet.RequestDispatcher,
            com.ixtevo.service.impl.ServiceManager, com.jaldavex.jtf.core.ApplicationContextManager" %><%--
  The enrollment form of a fiche (the pathFo of its model), included in the page of the fiche (request
  attribute "fiche") and shown while its enrollment is open. Posted back to the page, the fields entered
  run the model's actions through the core bean webAdapter, then the registration and the enrollment
  are saved. The meta id, the title, the language and the state of the enrollment are not entered.
--%><%
    final FicheUniv fiche = (FicheUniv) request.getAttribute("fiche");
    final EnrollmentService service = ServiceManager.getServiceForBean(SimpleEnrollmentBean.class);
    final DefaultEnrollmentModel model = (DefaultEnrollmentModel) service.getModelForFiche(fiche);
    final Long metaId = model == null ? null : service.getMetaIdForModel(model);
    if (metaId != null && service.isActive(metaId)) {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        final Map<String, Object> fields = new TreeMap<>(EnrollmentProcessHelper.getRegistrationData(model, new Registration()));
        String message = null;
        if ("POST".equals(request.getMethod()) && String.valueOf(model.getId()).equals(request.getParameter("ENROLLMENT_MODEL_ID"))) {
            for (String key : fields.keySet()) {
                fields.put(key, key.endsWith(".meta_id") ? metaId : key.endsWith(".title") ? fiche.getLibelleAffichable()
                        : key.endsWith(".locale") ? ctx.getLocale().getLanguage() : key.endsWith(".state") ? null : request.getParameter(key));
            }
            try {
                final String identity = StringUtils.defaultIfBlank(ctx.getCode(), request.getParameter("simple_enrollment_registration_data.email"));
                final Registration registration = ApplicationContextManager.getCoreContextBean("webAdapter", WebRegistrationAdapter.class)
                        .register(fields, model, identity);
                service.saveRegistration(registration);
                final AbstractEnrollmentRegistrationData data = (AbstractEnrollmentRegistrationData) registration.getDataByAction().get("enrollmentAction");
                final SimpleEnrollmentBean enrollment = new SimpleEnrollmentBean();
                enrollment.setModelId(model.getId());
                enrollment.setRegistrationId(registration.getId());
                enrollment.setName(data.getName());
                enrollment.setLastName(data.getLastName());
                service.addDefaultSimpleEnrollment(enrollment);
                message = EnrollmentUtil.getMessage("FO.ENROLLMENT.DONE." + data.getState().name());
            } catch (RegistrationViolationValidationException e) {
                final StringBuilder violations = new StringBuilder();
                for (ConstraintViolation<?> violation : e.getViolations()) {
                    violations.append(violation.getMessage()).append(' ');
                }
                message = violations.toString().trim();
            } catch (RegistrationValidationException e) {
                // a value that is not of its field's type (places "deux"): the field's key is the message
                message = String.format(EnrollmentUtil.getMessage("FO.ENROLLMENT.INVALID"),
                        StringUtils.defaultIfEmpty(EnrollmentUtil.getMessage(e.getMessage()), e.getMessage()));
            }
        }
        final Integer remaining = service.getRemainingPlaces(metaId);
%><section class="inscription">
<h2><%= StringEscapeUtils.escapeHtml4(EnrollmentUtil.getMessage("FO.ENROLLMENT.TITLE")) %></h2>
<% if (message != null) { %><p class="message"><%= StringEscapeUtils.escapeHtml4(message) %></p><% } %>
<% if (remaining != null) { %><p><%= StringEscapeUtils.escapeHtml4(String.format(EnrollmentUtil.getMessage("FO.ENROLLMENT.REMAINING"), Math.max(remaining, 0))) %></p><% } %>
<% if (service.isMaximumPlacesReached(metaId)) { %>
<p><%= StringEscapeUtils.escapeHtml4(EnrollmentUtil.getMessage("FO.ENROLLMENT.FULL")) %></p>
<% } else if (service.shouldAuthenticate(model) && StringUtils.isBlank(ctx.getCode())) { %>
<p><a href="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&amp;ACTION=CONNECTER"><%=
    StringEscapeUtils.escapeHtml4(EnrollmentUtil.getMessage("FO.ENROLLMENT.LOGIN")) %></a></p>
<% } else { %>
<%      // the page of the fiche, as the browser asked for it (the request is forwarded to the fiche's JSP)
        final String pageFiche = (String) request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
        final String query = (String) request.getAttribute(RequestDispatcher.FORWARD_QUERY_STRING); %>
<form method="post" action="<%= StringEscapeUtils.escapeHtml4(pageFiche == null ? request.getRequestURI()
        : query == null ? pageFiche : pageFiche + "?" + query) %>">
    <input type="hidden" name="ENROLLMENT_MODEL_ID" value="<%= model.getId() %>">
<%      for (String key : fields.keySet()) {
            if (key.endsWith(".meta_id") || key.endsWith(".title") || key.endsWith(".locale") || key.endsWith(".state")) {
                continue;
            }
            final String label = StringUtils.defaultIfEmpty(EnrollmentUtil.getMessage(key), key); %>
    <p><label for="<%= StringEscapeUtils.escapeHtml4(key) %>"><%= StringEscapeUtils.escapeHtml4(label) %></label>
       <input id="<%= StringEscapeUtils.escapeHtml4(key) %>" name="<%= StringEscapeUtils.escapeHtml4(key) %>"></p>
<%      } %>
    <button type="submit"><%= StringEscapeUtils.escapeHtml4(EnrollmentUtil.getMessage("FO.ENROLLMENT.SUBMIT")) %></button>
</form>
<% } %>
</section>
<%  } %>

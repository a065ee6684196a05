<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.lang.reflect.Method, java.util.Map, com.drarinor.objetspartages.om.FicheUniv,
            com.drarinor.utils.ContexteUniv, com.drarinor.utils.ContexteUtil, com.drarinor.utils.IntrospectionWrapper,
            com.drarinor.utils.UnivWebFmt, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The page of a fiche (ContentServlet): its label, then each of its properties, the texts formatted
  by UnivWebFmt (their tags interpreted, the page's writer in the context).
--%><%
    FicheUniv fiche = (FicheUniv) request.getAttribute("fiche");
    ContexteUniv ctx = ContexteUtil.getContexteUniv();
    ctx.setJspWriter(out);
%><!DOCTYPE html>
<html lang="fr">
<head><meta charset="UTF-8"><title><%= StringEscapeUtils.escapeHtml4(fiche.getLibelleAffichable()) %></title></head>
<body>
<p><a href="<%= request.getContextPath() %>/?CODE_RUBRIQUE=<%= java.net.URLEncoder.encode(fiche.getCodeRubrique() == null ? "" : fiche.getCodeRubrique(), "UTF-8") %>">Rubrique</a></p>
<h1><%= StringEscapeUtils.escapeHtml4(fiche.getLibelleAffichable()) %></h1>
<dl>
<% for (Map.Entry<String, Method> propriete : IntrospectionWrapper.getIntrospectionWrapper(fiche.getClass()).getLstGetter().entrySet()) {
       Object valeur = propriete.getValue().invoke(fiche);
       if (valeur == null || !(valeur instanceof CharSequence || valeur instanceof Number || valeur instanceof java.util.Date)
               || valeur.toString().isEmpty()) {
           continue;
       } %>
    <dt><%= StringEscapeUtils.escapeHtml4(propriete.getKey()) %></dt><dd><%= valeur instanceof CharSequence ? UnivWebFmt.formaterEnHTML(ctx, valeur.toString()) : StringEscapeUtils.escapeHtml4(valeur.toString()) %></dd>
<% } %>
</dl>
<jsp:include page="/WEB-INF/jsp/enrollment/fo/default_enrollment_input.jsp"/>
<jsp:include page="/WEB-INF/jsp/commentaire/fo/commentaires.jsp"/>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.List, com.drarinor.objetspartages.om.InfosRubriques, com.drarinor.objetspartages.om.Metatag,
            com.drarinor.url.UrlManager, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The page of a rubrique (RubriqueServlet): its sub-rubriques and its online fiches.
--%><%
    InfosRubriques rubrique = (InfosRubriques) request.getAttribute("rubrique");
    @SuppressWarnings("unchecked")
    List<Metatag> fiches = (List<Metatag>) request.getAttribute("fiches");
%><!DOCTYPE html>
<html lang="fr">
<head><meta charset="UTF-8"><title><%= StringEscapeUtils.escapeHtml4(rubrique.getIntitule()) %></title></head>
<body>
<h1><%= StringEscapeUtils.escapeHtml4(rubrique.getIntitule()) %></h1>
<ul class="rubriques">
<% for (InfosRubriques sousRubrique : rubrique.getListeSousRubriques()) { %>
    <li><a href="<%= request.getContextPath() %>/?CODE_RUBRIQUE=<%= java.net.URLEncoder.encode(sousRubrique.getCode(), "UTF-8") %>"><%= StringEscapeUtils.escapeHtml4(sousRubrique.getIntitule()) %></a></li>
<% } %>
</ul>
<ul class="fiches">
<% for (Metatag meta : fiches) { %>
    <li><a href="<%= request.getContextPath() + StringEscapeUtils.escapeHtml4(UrlManager.calculerUrlFiche(meta)) %>"><%= StringEscapeUtils.escapeHtml4(meta.getMetaLibelleFiche()) %></a></li>
<% } %>
</ul>
<p><a href="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&amp;ACTION=CONNECTER">Se connecter</a></p>
</body>
</html>

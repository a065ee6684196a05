<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.calrafen.extension.module.composant.Composant, com.drarinor.objetspartages.om.AutorisationBean,
            com.jaldavex.jtf.session.SessionUtilisateur, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The start page of the back office, and the end page of a procedure by default: the components
  that the connected user's authorisations show, by their label.
--%><%
    SessionUtilisateur sessionUtilisateur = (SessionUtilisateur) session.getAttribute("session");
    Object code = sessionUtilisateur == null ? null : sessionUtilisateur.getInfos().get("CODE");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Administration du site</title></head>
<body>
<h1>Administration du site</h1>
<% if (code == null) { %>
<p><a href="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG?PROC=IDENTIFICATION&amp;ACTION=CONNECTER">Se connecter</a></p>
<% } else { %>
<p>Connecté : <%= StringEscapeUtils.escapeHtml4(code.toString()) %></p>
<ul>
<% for (Composant composant : Composant.getComposantsVisibles((AutorisationBean) sessionUtilisateur.getInfos().get("AUTORISATIONS"))) { %>
<li><%= StringEscapeUtils.escapeHtml4(composant.getLibelle()) %></li>
<% } %>
</ul>
<% } %>
</body>
</html>

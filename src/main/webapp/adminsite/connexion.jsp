<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.jaldavex.jtf.core.InfoBean, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The log-in screen (logical screen CONNECTER of the processus IDENTIFICATION): login and password
  posted back to SG with ACTION=VALIDER.
--%><%
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
    String login = infoBean.getString("LOGIN");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Connexion</title></head>
<body>
<h1>Connexion</h1>
<% if (infoBean.getMessageErreur() != null) { %><p class="erreur"><%= StringEscapeUtils.escapeHtml4(infoBean.getMessageErreur()) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG">
    <input type="hidden" name="PROC" value="IDENTIFICATION">
    <input type="hidden" name="BEANPU" value="<%= StringEscapeUtils.escapeHtml4(infoBean.getBEANPU()) %>">
    <input type="hidden" name="ACTION" value="VALIDER">
    <p><label for="LOGIN">Identifiant</label>
       <input id="LOGIN" name="LOGIN" value="<%= login == null ? "" : StringEscapeUtils.escapeHtml4(login) %>" autocomplete="username"></p>
    <p><label for="PASSWORD">Mot de passe</label>
       <input id="PASSWORD" name="PASSWORD" type="password" autocomplete="current-password"></p>
    <p><button type="submit">Se connecter</button></p>
</form>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.Map, java.util.TreeMap, com.jaldavex.jtf.core.InfoBean, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The screens of the processus IMPORT_EXPORT: SAISIE_IMPORT (file sent as multipart), SAISIE_EXPORT
  (export code and its criteria) and RESULTAT (report, link to the exported file).
--%><%!
    private static String options(Object liste) {
        StringBuilder sb = new StringBuilder("<option value=\"0000\"></option>");
        if (liste instanceof Map) {
            for (Map.Entry<?, ?> e : new TreeMap<Object, Object>((Map<?, ?>) liste).entrySet()) {
                sb.append("<option value=\"").append(StringEscapeUtils.escapeHtml4(e.getKey().toString())).append("\">")
                  .append(StringEscapeUtils.escapeHtml4(String.valueOf(e.getValue()))).append("</option>");
            }
        }
        return sb.toString();
    }
%><%
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
    String ecran = infoBean.getEcranLogique();
    String sg = request.getContextPath() + "/servlet/com.jaldavex.jtf.core.SG";
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Import / export</title></head>
<body>
<h1>Import / export : <%= StringEscapeUtils.escapeHtml4(ecran) %></h1>
<% if (infoBean.getMessageErreur() != null) { %><p class="erreur"><%= StringEscapeUtils.escapeHtml4(infoBean.getMessageErreur()) %></p><% } %>
<form method="post" action="<%= sg %>"<%= "SAISIE_IMPORT".equals(ecran) ? " enctype=\"multipart/form-data\"" : "" %>>
    <input type="hidden" name="PROC" value="IMPORT_EXPORT">
    <input type="hidden" name="BEANPU" value="<%= StringEscapeUtils.escapeHtml4(infoBean.getBEANPU()) %>">
    <input type="hidden" name="ACTION" value="VALIDER">
<% if ("SAISIE_IMPORT".equals(ecran)) { %>
    <p><label>Fichier XML <input type="file" name="XML_FICHIER_FILE"></label></p>
    <p><label>Transformation <select name="TRANSFORMATION"><%= options(infoBean.get("LISTE_TRANSFORMATIONS")) %></select></label></p>
    <p><label><input type="radio" name="TYPE_IMPORT" value="SIMPLE" checked> Import simple</label>
       <label><input type="radio" name="TYPE_IMPORT" value="SYNCHRONISE"> Import synchronisé</label></p>
    <p><label>Source <select name="SOURCE_IMPORT"><%= options(infoBean.get("LISTE_SOURCES")) %></select></label>
       <label>Objet <select name="OBJET_IMPORT"><%= options(infoBean.get("LISTE_OBJETS")) %></select></label>
       <label><input type="checkbox" name="SYNCHRONIZED_IMPORT" value="1"> Fiches synchronisées</label>
       <label><input type="checkbox" name="ALL_IMPORT" value="1"> Toutes les sources</label></p>
<% } else if ("SAISIE_EXPORT".equals(ecran)) { %>
    <p><label>Export <select name="CODE_EXPORT"><%= options(infoBean.get("LISTE_EXPORTS")) %></select></label></p>
<%     for (String critere : new String[] {"OBJET", "CODE_RUBRIQUE", "CODE_RATTACHEMENT", "ID_META", "LANGUE", "ETAT_OBJET", "REQUETE"}) { %>
    <p><label><%= critere %> <input name="<%= critere %>"></label></p>
<%     } %>
<% } else { %>
    <pre><%= StringEscapeUtils.escapeHtml4(String.valueOf(infoBean.getString("RESULTAT"))) %></pre>
<%     if (infoBean.getString("FICHIER") != null) { %>
    <p><a href="<%= request.getContextPath() %>/servlet/com.drarinor.utils.FileReaderServlet?FICHIER=<%= java.net.URLEncoder.encode(infoBean.getString("FICHIER"), "UTF-8") %>">Fichier exporté</a></p>
<%     } %>
<% } %>
    <button type="submit">Valider</button>
</form>
</body>
</html>

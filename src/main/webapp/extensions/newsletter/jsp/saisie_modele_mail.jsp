<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.Map, java.util.TreeMap, com.jaldavex.jtf.core.InfoBean, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The screens LISTE and SUIVI of SAISIE_MODELE_MAIL, in the look of the generic screen: the models
  found, one to pick (its row LISTE_INDICE, its id in "indice" + row), or the sendings under way and
  those done, one to see (ID_OLD_NEWSLETTER).
--%><%
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
    boolean liste = "LISTE".equals(infoBean.getEcranLogique());
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><%= StringEscapeUtils.escapeHtml4(infoBean.getNomProcessus() + " - " + infoBean.getEcranLogique()) %></title></head>
<body>
<h1><%= StringEscapeUtils.escapeHtml4(infoBean.getNomProcessus() + " : " + infoBean.getEcranLogique()) %></h1>
<% for (String message : new String[] {infoBean.getMessageErreur(), infoBean.getMessageConfirmation()}) {
       if (message != null) { %><p><%= StringEscapeUtils.escapeHtml4(message) %></p><% }
   } %>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG">
    <input type="hidden" name="BEANPU" value="<%= StringEscapeUtils.escapeHtml4(infoBean.getBEANPU()) %>">
    <table>
<% if (liste) {
       Long[] identifiants = (Long[]) infoBean.get("LISTE_IDENTIFIANTS");
       for (int i = 0; i < infoBean.getInt("LISTE_NB_ITEMS"); i++) { %>
        <tr><td><input type="radio" id="LISTE_INDICE_<%= i %>" name="LISTE_INDICE" value="<%= i %>"<%= i == 0 ? " checked" : "" %>>
                <input type="hidden" name="indice<%= i %>" value="<%= identifiants[i] %>"></td>
            <td><label for="LISTE_INDICE_<%= i %>"><%= StringEscapeUtils.escapeHtml4(infoBean.getString("INTITULE#" + i)) %></label></td></tr>
<%     }
   } else {
       for (int i = 0; i < infoBean.getInt("NB_NEWSLETTERS"); i++) { %>
        <tr><td><%= StringEscapeUtils.escapeHtml4(infoBean.getString("LIBELLE_NEWSLETTER_" + i)) %></td>
            <td>état <%= infoBean.getString("ETAT_NEWSLETTER_" + i) %>, <%= infoBean.getInt("NB_MAILS_RESTANTS_" + i) %> mail(s) restant(s)
                sur <%= infoBean.getInt("NB_MAILS_TOTAL_" + i) %>, <%= infoBean.getInt("NB_MAILS_ERREURS_" + i) %> erreur(s)</td></tr>
<%     }
       @SuppressWarnings("unchecked")
       Map<String, Map<String, String>> envois = (Map<String, Map<String, String>>) infoBean.get("LISTE_OLD_NEWSLETTER");
       for (Map.Entry<String, Map<String, String>> envoi : new TreeMap<>(envois).entrySet()) {
           String id = StringEscapeUtils.escapeHtml4(envoi.getKey()); %>
        <tr><td><input type="radio" id="<%= id %>" name="ID_OLD_NEWSLETTER" value="<%= id %>"></td>
            <td><label for="<%= id %>"><%= StringEscapeUtils.escapeHtml4(envoi.getValue().get("OBJET") + " (" + envoi.getValue().get("DATE_ENVOI") + ")") %></label></td></tr>
<%     }
   } %>
    </table>
<% for (String action : liste ? new String[] {"MODIFIER", "SUITE", "SUPPRIMER", "ANNULER"} : new String[] {"VOIR", "RAFRAICHIR", "ACTIVER"}) { %>
    <button type="submit" name="ACTION" value="<%= action %>"><%= action %></button>
<% } %>
</form>
</body>
</html>

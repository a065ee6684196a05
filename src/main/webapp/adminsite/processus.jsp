<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.Map, com.jaldavex.jtf.core.InfoBean, org.apache.commons.lang3.StringEscapeUtils,
            com.jaldavex.jtf.core.Formateur, com.jaldavex.jtf.textsearch.ResultatRecherche, com.drarinor.objetspartages.om.FicheUniv,
            com.drarinor.utils.ContexteUtil, com.drarinor.utils.RequeteUtil, com.drarinor.utils.UnivWebFmt" %><%--
  The generic screen of a processus: the fields of its InfoBean in a form posted back to SG (a date
  as dd/MM/yyyy), and the fiches of a search result as links to their pages.
--%><%
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><%= StringEscapeUtils.escapeHtml4(infoBean.getNomProcessus() + " - " + infoBean.getEcranLogique()) %></title></head>
<body>
<h1><%= StringEscapeUtils.escapeHtml4(infoBean.getTitreEcran() != null ? infoBean.getTitreEcran()
        : infoBean.getNomProcessus() + " : " + infoBean.getEcranLogique()) %></h1>
<% if (infoBean.getMessageErreur() != null) { %><p class="erreur"><%= StringEscapeUtils.escapeHtml4(infoBean.getMessageErreur()) %></p><% } %>
<% if (infoBean.getMessageAlerte() != null) { %><p class="alerte"><%= StringEscapeUtils.escapeHtml4(infoBean.getMessageAlerte()) %></p><% } %>
<% if (infoBean.getMessageConfirmation() != null) { %><p class="confirmation"><%= StringEscapeUtils.escapeHtml4(infoBean.getMessageConfirmation()) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG">
    <input type="hidden" name="PROC" value="<%= StringEscapeUtils.escapeHtml4(infoBean.getNomProcessus()) %>">
    <input type="hidden" name="EXT" value="<%= StringEscapeUtils.escapeHtml4(String.valueOf(infoBean.getNomExtension())) %>">
    <input type="hidden" name="BEANPU" value="<%= StringEscapeUtils.escapeHtml4(infoBean.getBEANPU()) %>">
    <table>
<% for (Map.Entry<String, Object> champ : new java.util.TreeMap<String, Object>(infoBean).entrySet()) {
       Object valeur = champ.getValue();
       if (valeur instanceof java.util.List && !((java.util.List<?>) valeur).isEmpty() && ((java.util.List<?>) valeur).get(0) instanceof ResultatRecherche) { %>
        <tr><td><%= StringEscapeUtils.escapeHtml4(champ.getKey()) %></td><td><ul>
<%         for (Object resultat : (java.util.List<?>) valeur) {
               FicheUniv fiche = RequeteUtil.lireFiche((ResultatRecherche) resultat); %>
            <li><a href="<%= request.getContextPath() + UnivWebFmt.determinerUrlFiche(ContexteUtil.getContexteUniv(), fiche) %>"><%= StringEscapeUtils.escapeHtml4(fiche.getLibelleAffichable()) %></a></li>
<%         } %>
        </ul></td></tr>
<%         continue;
       }
       if (valeur instanceof java.util.Date) {
           valeur = Formateur.estSaisie((java.util.Date) valeur) ? new java.text.SimpleDateFormat("dd/MM/yyyy").format(valeur) : "";
       }
       if (valeur != null && !(valeur instanceof CharSequence || valeur instanceof Number || valeur instanceof Boolean)) {
           continue;
       }
       if ("PROC".equals(champ.getKey()) || "EXT".equals(champ.getKey()) || "BEANPU".equals(champ.getKey()) || "ACTION".equals(champ.getKey())) {
           continue;
       } %>
        <tr><td><label for="<%= StringEscapeUtils.escapeHtml4(champ.getKey()) %>"><%= StringEscapeUtils.escapeHtml4(champ.getKey()) %></label></td>
            <td><input id="<%= StringEscapeUtils.escapeHtml4(champ.getKey()) %>" name="<%= StringEscapeUtils.escapeHtml4(champ.getKey()) %>"
                       value="<%= valeur == null ? "" : StringEscapeUtils.escapeHtml4(valeur.toString()) %>"></td></tr>
<% } %>
        <tr><td><label for="ACTION">ACTION</label></td>
            <td><input id="ACTION" name="ACTION" list="actions">
                <datalist id="actions"><option value="VALIDER"><option value="ENREGISTRER"><option value="AJOUTER">
                <option value="MODIFIER"><option value="SUPPRIMER"><option value="RECHERCHER"><option value="ABANDON"></datalist></td></tr>
    </table>
    <button type="submit">Envoyer</button>
    <button type="submit" name="ACTION" value="ABANDON">Abandonner</button>
</form>
</body>
</html>

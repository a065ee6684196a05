<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.Map, java.util.TreeMap, com.jaldavex.jtf.core.InfoBean, org.apache.commons.lang3.StringEscapeUtils, org.apache.commons.lang3.StringUtils" %><%--
  The screen RECHERCHE of the processus RECHERCHE: for the OBJET asked, a field for each criterion
  its search reads (CRITERE:LISTE_xxx, a select of the choice list its preparerRECHERCHE fills, "0000"
  for all), then the language and rubrique every search reads, posted back to SG with ACTION=VALIDER.
--%><%
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
    String objet = StringUtils.defaultString(infoBean.getString("OBJET"));
    Map<String, String> criteres = new TreeMap<>();
    criteres.put("ANNUAIRE", "NOM PRENOM FONCTION THEME_RECHERCHE TYPE_POPULATION:LISTE_TYPE_POPULATIONS DISCIPLINE:LISTE_DISCIPLINES LISTE_ROUGE CODE_STRUCTURE:LISTE_STRUCTURES");
    criteres.put("DEFAULTSTRUCTURE", "LIBELLE_COURT LIBELLE TYPE_STRUCTURE:LISTE_TYPES_STRUCTURE");
    criteres.put("ANNUAIREANCIENSETUDIANTS", "NOM PRENOM FONCTION_ACTUELLE SECTEURS_ACTIVITES:LISTE_SECTEURS_ACTIVITESS DIPLOMES_OBTENUS PROMOTION");
    criteres.put("ANNUAIREETUDIANTS", "NOM PRENOM COMPETENCES_DIPLOME:LISTE_COMPETENCES_DIPLOMES COMPETENCES_GENERALES COMPETENCES_INFORMATIQUES LANGUES_PARLEES"
            + " DISCIPLINE:LISTE_DISCIPLINES TYPE_DIPLOME:LISTE_TYPE_DIPLOMES SECTEURS_ACTIVITES:LISTE_SECTEURS_ACTIVITESS CODE_FORMATION NIVEAU_DIPLOME PROMOTION");
    criteres.put("ASSOCIATIONETUDIANT", "NOM MOTCLE MOTS_CLES THEMATIQUE:LISTE_THEMATIQUES TYPE_ASSOCIATION:LISTE_TYPE_ASSOCIATIONS NOM_PRESIDENT");
    criteres.put("LABORATOIRE", "LIBELLE TYPE_LABORATOIRE:LISTE_TYPE_LABORATOIRES REFERENCE_UMR STRUCTURE_ENSEIGNEMENT DIRECTION_SCIENTIFIQUE"
            + " AXE_RECHERCHE_ETABLISSEMENT:LISTE_AXE_RECHERCHE_ETABLISSEMENTS THEME DOMAINE_APPLICATION:LISTE_DOMAINE_APPLICATIONS CODE_RATTACHEMENT:LISTE_STRUCTURES");
    criteres.put("COMMENTAIRE", "TITRE DATE_COMMENTAIRE ID_META");
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Recherche</title></head>
<body>
<h1>Recherche : <%= StringEscapeUtils.escapeHtml4(objet) %></h1>
<% if (infoBean.getMessageErreur() != null) { %><p class="erreur"><%= StringEscapeUtils.escapeHtml4(infoBean.getMessageErreur()) %></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/servlet/com.jaldavex.jtf.core.SG">
    <input type="hidden" name="PROC" value="RECHERCHE">
    <input type="hidden" name="BEANPU" value="<%= StringEscapeUtils.escapeHtml4(infoBean.getBEANPU()) %>">
    <input type="hidden" name="ACTION" value="VALIDER">
    <input type="hidden" name="OBJET" value="<%= StringEscapeUtils.escapeHtml4(objet) %>">
<% for (String critere : StringUtils.split(StringUtils.defaultString(criteres.get(objet.toUpperCase())) + " LANGUE CODE_RUBRIQUE")) {
       String nom = StringUtils.substringBefore(critere, ":");
       String valeur = StringUtils.defaultString(infoBean.getString(nom));
       if (!critere.contains(":")) { %>
    <p><label for="<%= nom %>"><%= nom %></label> <input id="<%= nom %>" name="<%= nom %>" value="<%= StringEscapeUtils.escapeHtml4(valeur) %>"></p>
<%         continue;
       } %>
    <p><label for="<%= nom %>"><%= nom %></label> <select id="<%= nom %>" name="<%= nom %>"><option value="0000"></option><%
       for (Map.Entry<?, ?> choix : new TreeMap<Object, Object>((Map<?, ?>) infoBean.get(StringUtils.substringAfter(critere, ":"))).entrySet()) {
           String libelle = String.valueOf(choix.getValue());
           if (libelle.startsWith("#GROUPE#")) { %><optgroup label="<%= StringEscapeUtils.escapeHtml4(libelle.substring(8)) %>"><%
           } else if ("#/GROUPE#".equals(libelle)) { %></optgroup><%
           } else { %><option value="<%= StringEscapeUtils.escapeHtml4(choix.getKey().toString()) %>"<%= valeur.equals(choix.getKey()) ? " selected" : "" %>><%= StringEscapeUtils.escapeHtml4(libelle) %></option><%
           }
       } %></select></p>
<% } %>
    <p><button type="submit">Rechercher</button></p>
</form>
</body>
</html>

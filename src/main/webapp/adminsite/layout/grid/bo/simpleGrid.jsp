<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.ixtevo.layout.grid.GridLayout, com.ixtevo.layout.view.model.LayoutViewModel" %><%--
  Back-office view of a simple grid (LayoutTag): its name, then its slots row by row with their state.
--%><%
    GridLayout grille = (GridLayout) ((LayoutViewModel) request.getAttribute("LAYOUT_VIEW_MODEL")).getLayout();
%><h2><%= org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(grille.getName()) %></h2>
<table class="layout-grille" border="1">
<% for (int ligne = 0; ligne < grille.getRows(); ligne++) { %><tr>
<%     for (int colonne = 0; colonne < grille.getColumns(); colonne++) {
           int i = ligne * grille.getColumns() + colonne; %>
    <td><%= i < grille.getSlots().size() ? grille.getSlots().get(i).getKey() + " (" + grille.getSlots().get(i).getState() + ")" : "" %></td>
<%     } %></tr>
<% } %></table>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.ixtevo.layout.grid.GridLayout, com.ixtevo.layout.view.model.LayoutViewModel" %><%--
  Site view of a simple grid (LayoutTag): its slots, row by row, each in a cell named by its key.
--%><%
    GridLayout grille = (GridLayout) ((LayoutViewModel) request.getAttribute("LAYOUT_VIEW_MODEL")).getLayout();
%><table class="layout-grille">
<% for (int ligne = 0; ligne < grille.getRows(); ligne++) { %><tr>
<%     for (int colonne = 0; colonne < grille.getColumns(); colonne++) {
           int i = ligne * grille.getColumns() + colonne; %>
    <td<%= i < grille.getSlots().size() ? " data-slot=\"" + grille.getSlots().get(i).getKey() + "\"" : "" %>></td>
<%     } %></tr>
<% } %></table>

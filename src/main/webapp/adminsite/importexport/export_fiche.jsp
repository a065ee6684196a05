<%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
    import="java.util.Map, com.drarinor.utils.ContexteUtil, com.drarinor.xml.exports.ExportFicheItems" %><%--
  The fiches of an export query (OBJET and the criteria of the fiche, REQUETE), as the import files
  write them, or for a PDF export (CODE_EXPORT) as XHTML, a table of the fields of each fiche; for a
  connected user (the export passes on the session of whoever asked for it).
--%><%
    if (ContexteUtil.getContexteUniv().getCode().isEmpty()) {
        response.sendError(HttpServletResponse.SC_FORBIDDEN);
        return;
    }
    StringBuilder requete = new StringBuilder();
    for (Map.Entry<String, String[]> parametre : request.getParameterMap().entrySet()) {
        requete.append('&').append(parametre.getKey()).append('=').append(parametre.getValue()[0]);
    }
    ExportFicheItems.exporter(ContexteUtil.getContexteUniv(), requete.substring(Math.min(1, requete.length())), out);
%>

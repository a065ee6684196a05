<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
    import="com.jaldavex.jtf.core.InfoBean, org.apache.commons.lang3.StringEscapeUtils" %><%--
  The rendering of a newsletter model (processus RENDER_MODELE_MAIL): its content as is, else the error.
--%><%
    InfoBean infoBean = (InfoBean) request.getAttribute("infoBean");
    String contenu = infoBean.getString("CONTENU_NEWSLETTER");
%><%= contenu != null ? contenu : StringEscapeUtils.escapeHtml4(String.valueOf(infoBean.getMessageErreur())) %>

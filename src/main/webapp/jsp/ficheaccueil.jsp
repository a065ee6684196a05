<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.drarinor.objetspartages.om.FicheAccueil, com.ixtevo.accueil.util.AccueilJspHelper,
            com.ixtevo.layout.meta.bean.CardMetaBean, com.ixtevo.layout.meta.dao.CardMetaDAO,
            com.ixtevo.layout.service.ServiceLayout, com.ixtevo.layout.view.model.LayoutViewModel,
            com.jaldavex.jtf.core.ApplicationContextManager, org.apache.commons.lang3.StringEscapeUtils" %><%@
    taglib prefix="layout" uri="/WEB-INF/tld/layout.tld" %><%--
  The page of a home-page fiche (ContentServlet): its label, then its layout (serviceLayout: the one
  of its meta, else the default one) shown by the layout tag with the layout's site view, then the
  cards that CARD_META puts on its page.
--%><%
    FicheAccueil fiche = AccueilJspHelper.getFicheCourante();
    request.setAttribute("LAYOUT_VIEW_MODEL",
            new LayoutViewModel(((ServiceLayout) ApplicationContextManager.getCoreContextBean("serviceLayout")).getLayout(fiche)));
%><!DOCTYPE html>
<html lang="fr">
<head><meta charset="UTF-8"><title><%= StringEscapeUtils.escapeHtml4(fiche.getLibelleAffichable()) %></title></head>
<body>
<h1><%= StringEscapeUtils.escapeHtml4(fiche.getLibelleAffichable()) %></h1>
<layout:layout front="true"/>
<ul class="layout-cartes">
<% for (CardMetaBean carte : ((CardMetaDAO) ApplicationContextManager.getCoreContextBean("cardMetaDAO")).getByMeta(fiche.getMeta().getIdMetatag())) { %>
<li data-card="<%= carte.getIdCard() %>"></li>
<% } %></ul>
</body>
</html>

<%@ page pageEncoding="UTF-8"
    import="java.text.SimpleDateFormat, org.apache.commons.lang3.StringEscapeUtils, org.jsoup.Jsoup, org.jsoup.safety.Safelist,
            com.drarinor.objetspartages.om.FicheUniv, com.drarinor.objetspartages.om.Metatag, com.drarinor.utils.ContexteUtil,
            com.drarinor.utils.FicheUnivMgr, com.ixtevo.commentaire.om.Commentaire, com.ixtevo.commentaire.util.CommentaireUtil" %><%--
  The online comments of a fiche (request attribute "fiche"), newest first, included in the page of the
  fiche where its forum shows them (CommentaireUtil.isCommentaireAffichable: META_FORUM 1 or 2).
--%><%
    final FicheUniv fiche = (FicheUniv) request.getAttribute("fiche");
    final Metatag meta = FicheUnivMgr.lireMeta(fiche);
    final Commentaire commentaire = new Commentaire();
    commentaire.setCtx(ContexteUtil.getContexteUniv());
    commentaire.init();
    if (CommentaireUtil.isCommentaireAffichable(meta) && commentaire.selectByMeta(meta.getIdMetatag()) > 0) {
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy"); %>
<section class="commentaires"><h2>Commentaires</h2>
<%      while (commentaire.nextItem()) { %>
<article class="commentaire"><p><%= StringEscapeUtils.escapeHtml4(commentaire.getAuteur()) %>, <%= format.format(commentaire.getDateCreation()) %></p>
<p><%= Jsoup.clean(commentaire.getTexte(), Safelist.basic()) %></p></article>
<%      } %>
</section>
<%  } %>

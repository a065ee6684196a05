/*
 * Builds a newsletter body for preview or sending, stores it in CONTENU_NEWSLETTER and switches to
 * the NEWSLETTER screen. With FROMARCHIVE=TRUE it reads the first stored mailing of a send.
 * Otherwise it loads the template by id and renders it as HTML or text, depending on FORMAT_ENVOI.
 * Both renderers walk the template's paragraphs grouped by row, then by column, formatting each
 * through NewsletterWebFmt. They then append the footer and, when an email is given, an
 * unsubscribe link.
 */
package com.ixtevo.newsletter.processus;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import com.drarinor.multisites.InfosSite;
import com.drarinor.multisites.Site;
import com.drarinor.objetspartages.om.Mailing;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.ParagrapheBean;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.ContexteUtil;
import com.drarinor.utils.EscapeString;
import com.drarinor.utils.URLResolver;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.newsletter.util.NewsletterUtil;
import com.ixtevo.newsletter.util.NewsletterWebFmt;
import com.jaldavex.jtf.core.InfoBean;
import com.jaldavex.jtf.core.ProcessusHelper;
import com.jaldavex.jtf.database.ProcessusBean;

/**
 * Le rendu d'un modèle de lettre d'information (PROC=RENDER_MODELE_MAIL), pour son aperçu et pour
 * le corps des mails envoyés : ID_MODELE_MAIL au format FORMAT_ENVOI ("0" HTML, "1" texte dont
 * les fins de ligne sont des "&lt;br /&gt;", échappé pour l'aperçu (MODE=APERCU), que montre une
 * page HTML), avec un lien de désabonnement pour l'adresse EMAIL ;
 * ou, avec FROMARCHIVE=TRUE, le mail enregistré de l'envoi ID_NEWSLETTER (celui d'EMAIL s'il est
 * donné ; échappé s'il est au format texte). Le rendu est mis dans CONTENU_NEWSLETTER, que montre
 * l'écran NEWSLETTER.
 */
public class RenderModeleMail extends ProcessusBean {

    private static final String ECRAN_NEWSLETTER = "NEWSLETTER";

    private static final String FORMAT_TEXTE = "1";

    public RenderModeleMail(final InfoBean infoBean) {
        super(infoBean);
    }

    @Override
    public boolean traiterAction() throws Exception {
        // A null EMAIL becomes empty, which every branch reads as no recipient: no email filter on
        // the archive and no unsubscribe link.
        final String email = StringUtils.defaultString(infoBean.getString("EMAIL"));
        final String contenu;
        if ("TRUE".equals(infoBean.getString("FROMARCHIVE"))) {
            contenu = lireArchive(infoBean.getString("ID_NEWSLETTER"), email);
        } else {
            final Modelemail modele = new Modelemail();
            modele.setCtx(this);
            // Long.valueOf throws NumberFormatException when ID_MODELE_MAIL is missing or not a
            // number, and that exception leaves traiterAction.
            modele.setIdModelemail(Long.valueOf(infoBean.getString("ID_MODELE_MAIL")));
            modele.retrieve();
            // The request's CODE_RUBRIQUE wins; when it is null or empty, the template's own
            // rubrique is used.
            final String codeRubrique = StringUtils.defaultIfEmpty(infoBean.getString("CODE_RUBRIQUE"), modele.getCodeRubrique());
            // Only the exact value "1" selects text; any other value, including null or empty,
            // renders HTML.
            contenu = FORMAT_TEXTE.equals(infoBean.getString("FORMAT_ENVOI")) ? rendreTexte(modele, email) : rendreHtml(modele, codeRubrique, email);
        }
        infoBean.set("CONTENU_NEWSLETTER", contenu);
        infoBean.setEcranLogique(ECRAN_NEWSLETTER);
        etat = 2;
        return true;
    }

    private String lireArchive(final String idNewsletter, final String email) throws Exception {
        final Mailing mailing = new Mailing();
        mailing.setCtx(this);
        final ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("T1.ID_NEWSLETTER", idNewsletter));
        if (StringUtils.isNotEmpty(email)) {
            where.and(ConditionHelper.egalVarchar("T1.EMAIL", email));
        }
        // Sorting by ID_MAILING and keeping one row picks the lowest id, so without an EMAIL the
        // first stored recipient's mail is shown.
        mailing.select(where.formaterSQL() + " ORDER BY T1.ID_MAILING LIMIT 1");
        if (!mailing.nextItem()) {
            // A send with no stored mailing gives an empty body rather than an error.
            return "";
        }
        // un mail au format texte est montré dans une page HTML : il y est échappé
        return FORMAT_TEXTE.equals(mailing.getTypeMime()) ? StringEscapeUtils.escapeHtml4(mailing.getMessage()) : mailing.getMessage();
    }

    /** Les paragraphes par ligne, puis par colonne. */
    private static Map<Integer, Map<Integer, ParagrapheBean>> getLignes(final Modelemail modele) {
        // The TreeMaps sort rows and columns in ascending order whatever their order in the
        // content. For example, paragraphs at (2,1), (1,2) and (1,1) render as row 1 with columns
        // 1 then 2, then row 2. Two paragraphs with the same row and column keep only the later
        // one.
        final Map<Integer, Map<Integer, ParagrapheBean>> lignes = new TreeMap<>();
        for (ParagrapheBean paragraphe : modele.getParagraphes()) {
            lignes.computeIfAbsent(paragraphe.getLigne(), l -> new TreeMap<>()).put(paragraphe.getColonne(), paragraphe);
        }
        return lignes;
    }

    private String rendreHtml(final Modelemail modele, final String codeRubrique, final String email) throws Exception {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // Without a rubrique there is no site, and the style is then fetched for an empty alias.
        final InfosSite site = StringUtils.isEmpty(codeRubrique) ? null : Site.determinerSiteRubrique(codeRubrique);
        final String style = NewsletterUtil.getNewsletterStyle(site == null ? "" : site.getAlias());
        // The subject is escaped because it is plain text placed inside the HTML title.
        final StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>")
                .append(StringEscapeUtils.escapeHtml4(modele.getObjet())).append("</title>");
        if (StringUtils.isNotBlank(style)) {
            html.append("<style type=\"text/css\">").append(style).append("</style>");
        }
        html.append("</head><body><table class=\"newsletter\" width=\"100%\">");
        ajouterBandeau(html, modele.getIdBandeauHaut());
        for (Map<Integer, ParagrapheBean> ligne : getLignes(modele).values()) {
            html.append("<tr><td><table width=\"100%\"><tr>");
            for (ParagrapheBean paragraphe : ligne.values()) {
                // Each paragraph's width becomes a percentage of its row; a width of 50 gives
                // width="50%".
                html.append("<td class=\"paragraphe\" valign=\"top\" width=\"").append(paragraphe.getLargeur()).append("%\">")
                        .append(NewsletterWebFmt.formaterEnHTML(ctx, paragraphe.getContenu())).append("</td>");
            }
            html.append("</tr></table></td></tr>");
        }
        if (StringUtils.isNotBlank(modele.getPied())) {
            html.append("<tr><td class=\"pied\">").append(NewsletterWebFmt.formaterEnHTML(ctx, modele.getPied())).append("</td></tr>");
        }
        ajouterBandeau(html, modele.getIdBandeauBas());
        if (StringUtils.isNotEmpty(email)) {
            // The URL and the label are escaped because they go into an attribute and a text node.
            html.append("<tr><td class=\"desabonnement\"><a href=\"").append(StringEscapeUtils.escapeHtml4(getUrlDesabonnement(email))).append("\">")
                    .append(StringEscapeUtils.escapeHtml4(NewsletterUtil.getMessage("ST_NEWSLETTER_LIEN_DESABONNEMENT"))).append("</a></td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private void ajouterBandeau(final StringBuilder html, final Long idMedia) throws Exception {
        // An image row is added only when the media's URL is not empty. The src is the media's
        // absolute URL, resolved against this process.
        final Media bandeau = Media.getMedia(idMedia);
        if (StringUtils.isNotEmpty(bandeau.getUrl())) {
            html.append("<tr><td class=\"bandeau\"><img src=\"").append(URLResolver.getAbsoluteUrl(bandeau.getUrlAbsolue(), this))
                    .append("\" alt=\"").append(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(bandeau.getTitre()))).append("\"></td></tr>");
        }
    }

    private String rendreTexte(final Modelemail modele, final String email) throws Exception {
        final ContexteUniv ctx = ContexteUtil.getContexteUniv();
        // l'aperçu montre le texte dans une page HTML : il y est échappé ; le mail le reçoit tel quel
        final boolean apercu = "APERCU".equals(infoBean.getString("MODE"));
        final StringBuilder texte = new StringBuilder();
        for (Map<Integer, ParagrapheBean> ligne : getLignes(modele).values()) {
            for (ParagrapheBean paragraphe : ligne.values()) {
                // Each paragraph is formatted to HTML and then reduced to text. The two <br />
                // tags are appended after any escaping, so they stay literal and, in the preview
                // page, act as line breaks.
                texte.append(enTexte(NewsletterWebFmt.formaterEnHTML(ctx, paragraphe.getContenu()), apercu)).append("<br /><br />");
            }
        }
        if (StringUtils.isNotBlank(modele.getPied())) {
            texte.append(enTexte(NewsletterWebFmt.formaterEnHTML(ctx, modele.getPied()), apercu)).append("<br /><br />");
        }
        if (StringUtils.isNotEmpty(email)) {
            // Unlike the HTML branch, this gives the label, a colon and the bare URL, not a link.
            texte.append(NewsletterUtil.getMessage("ST_NEWSLETTER_LIEN_DESABONNEMENT")).append(" : ").append(getUrlDesabonnement(email));
        }
        return texte.toString();
    }

    /** Le texte d'un fragment HTML, chaque lien suivi de son adresse entre parenthèses ; échappé pour une page HTML. */
    private static String enTexte(final String html, final boolean echapper) {
        // Jsoup parses the fragment into a full document; text() then returns its visible text
        // with whitespace normalized.
        final Document document = Jsoup.parse(html);
        for (Element lien : document.select("a[href]")) {
            // For example, <a href="/page">here</a> becomes "here (/page)", so the address
            // survives the loss of the markup.
            lien.appendText(" (" + lien.attr("href") + ")");
        }
        return echapper ? StringEscapeUtils.escapeHtml4(document.text()) : document.text();
    }

    private String getUrlDesabonnement(final String email) {
        // Builds the unsubscribe process URL carrying EMAIL, unescapes the HTML entities in it,
        // then makes it absolute for this process context.
        return URLResolver.getAbsoluteUrl(EscapeString.unescapeHtml(ProcessusHelper.getUrlProcessAction(null, NewsletterUtil.ID_EXTENSION,
                "TRAITEMENT_DEMANDE_ABONNEMENT", "DEMANDER_DESABONNEMENT", new String[][] {{"EMAIL", email}})), this);
    }
}

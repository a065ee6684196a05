package com.drarinor.utils;

import static com.jaldavex.jtf.core.ProcessusHelper.URL_SG;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.extension.module.plugin.toolbox.PluginTagHelper;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.ReferentielObjets;

/**
 * Les URL du site et la mise en HTML des contenus saisis.
 * <p>
 * URL d'une fiche (servie par le servlet des pages "*.kjsp") :
 * <code>/&lt;nom de l'objet&gt;.kjsp?CODE=&lt;code de la fiche&gt;&amp;LANGUE=&lt;langue&gt;</code>, ex.
 * <code>/commentaire.kjsp?CODE=1700000000000&amp;LANGUE=0</code> : la version en ligne de la fiche de ce
 * code dans cette langue. Le code et la langue sont encodés pour l'URL.
 * <p>
 * Les autres pages sont des processus de {@code URL_SG} : connexion (IDENTIFICATION, CONNECTER),
 * déconnexion (IDENTIFICATION, DECONNECTER), préférences de l'utilisateur ({@link #PROC_PREFERENCES})
 * et formulaire de recherche d'un type de fiche ({@link #PROC_RECHERCHE}, avec OBJET, LANGUE et
 * CODE_RUBRIQUE).
 * <p>
 * Les paramètres "ampersands" disent si les paramètres de l'URL sont séparés par "&amp;amp;" (URL
 * écrite dans du HTML) ou par "&amp;" (URL appelée telle quelle, redirection…).
 */
public final class UnivWebFmt {

    /** Le suffixe des pages de fiches. */
    public static final String EXTENSION_PAGE_FICHE = ".kjsp";

    /** Le processus de recherche de fiches d'un type (OBJET). */
    public static final String PROC_RECHERCHE = "RECHERCHE";

    /** Le processus des préférences de l'utilisateur connecté. */
    public static final String PROC_PREFERENCES = "PREFERENCES";

    /** Le type des textes d'une page pour les interpréteurs de tags. */
    public static final String TYPE_INTERPRETEUR_PAGE = "page";

    /**
     * Les tags d'un contenu : lien vers une fiche [id-fiche]objet;code[;langue][/id-fiche] (groupes
     * 1 à 3), média [id-image]id[/id-image], [id-fichier]id[/id-fichier], [legende-image]id[/legende-image]
     * ou [title-image]id[/title-image] (groupes 4 et 5).
     */
    private static final Pattern TAGS = Pattern.compile("\\[id-fiche\\]([^;\\[\\]]+);([^;\\[\\]]+)(?:;([^;\\[\\]]*))?\\[/id-fiche\\]"
            + "|\\[(id-image|id-fichier|legende-image|title-image)\\](\\d+)\\[/\\4\\]");

    /**
     * Le contenu saisi mis en HTML pour une page : ses tags sont d'abord interprétés pour le type
     * {@link #TYPE_INTERPRETEUR_PAGE}, puis ses liens et médias ont des URL relatives à la racine
     * du site (voir {@link #formaterEnHTML(ContexteUniv, String, boolean, boolean)}).
     */
    public static String formaterEnHTML(final ContexteUniv ctx, final String texte) throws Exception {
        return formaterEnHTML(ctx, PluginTagHelper.interpreterTags(texte, TYPE_INTERPRETEUR_PAGE), false, true);
    }

    /**
     * Le contenu saisi mis en HTML : ses liens vers des fiches ([id-fiche]) deviennent les URL de
     * ces fiches ; ses médias ([id-image], [id-fichier]) l'URL du média, [legende-image] et
     * [title-image] sa légende et son titre. Les autres tags restent tels quels.
     *
     * @param urlsAbsolues vrai pour des URL complètes (avec l'URL du site), par exemple pour un mail
     * @param ampersands séparateur "&amp;amp;" (vrai) ou "&amp;" (faux) entre les paramètres des URL
     * @return le texte en HTML, "" pour un texte nul
     */
    public static String formaterEnHTML(final ContexteUniv ctx, final String texte, final boolean urlsAbsolues, final boolean ampersands)
            throws Exception {
        if (texte == null) {
            return "";
        }
        final Matcher matcher = TAGS.matcher(texte);
        final StringBuilder res = new StringBuilder(texte.length());
        while (matcher.find()) {
            final String remplacement;
            if (matcher.group(1) != null) {
                remplacement = getUrl(ctx, getUrlFiche(matcher.group(1), matcher.group(2), StringUtils.defaultString(matcher.group(3)), ampersands),
                        urlsAbsolues);
            } else {
                final Media media = Media.getMedia(Long.valueOf(matcher.group(5)));
                if ("legende-image".equals(matcher.group(4))) {
                    remplacement = StringUtils.defaultString(media.getLegende());
                } else if ("title-image".equals(matcher.group(4))) {
                    remplacement = StringUtils.defaultString(media.getTitre());
                } else {
                    remplacement = getUrl(ctx, StringUtils.defaultString(media.getUrlAbsolue()), urlsAbsolues);
                }
            }
            matcher.appendReplacement(res, Matcher.quoteReplacement(remplacement));
        }
        matcher.appendTail(res);
        return res.toString();
    }

    /**
     * L'URL d'une fiche, relative à la racine du site, à écrire dans du HTML.
     */
    public static String determinerUrlFiche(final ContexteUniv ctx, final FicheUniv fiche) {
        return determinerUrlFiche(ctx, fiche, true);
    }

    /**
     * L'URL d'une fiche, relative à la racine du site.
     */
    public static String determinerUrlFiche(final ContexteUniv ctx, final FicheUniv fiche, final boolean ampersands) {
        return getUrlFiche(ReferentielObjets.getNomObjet(fiche), fiche.getCode(), fiche.getLangue(), ampersands);
    }

    /**
     * L'URL du formulaire de recherche des fiches d'un type, dans une rubrique.
     *
     * @param objet le nom (ou le code) de l'objet
     */
    public static String determinerUrlFormulaire(final ContexteUniv ctx, final String objet, final String langue, final boolean ampersands,
            final String codeRubrique) {
        return getUrlProcessus(PROC_RECHERCHE, "RECHERCHER", ampersands,
                "OBJET", objet, "LANGUE", langue, "CODE_RUBRIQUE", codeRubrique);
    }

    /**
     * Une URL relative à la racine du site ("/…") préfixée par le chemin de l'application web
     * de la demande ; rendue telle quelle hors demande HTTP ou si elle n'est pas relative à la
     * racine.
     */
    public static String determinerUrlRelative(final ContexteUniv ctx, final String url) {
        if (ctx.getRequeteHTTP() != null && url != null && url.startsWith("/")) {
            return ctx.getRequeteHTTP().getContextPath() + url;
        }
        return url;
    }

    /**
     * L'URL de la page de connexion.
     *
     * @param ampersands séparateur "&amp;amp;" (vrai) ou "&amp;" (faux)
     */
    public static String getUrlLogin(final ContexteUniv ctx, final Boolean ampersands) {
        return getUrlProcessus("IDENTIFICATION", "CONNECTER", Boolean.TRUE.equals(ampersands));
    }

    /**
     * L'URL de déconnexion, à écrire dans du HTML.
     */
    public static String getUrlDeconnexion(final ContexteUniv ctx) {
        return getUrlProcessus("IDENTIFICATION", "DECONNECTER", true);
    }

    /**
     * L'URL des préférences de l'utilisateur connecté, à écrire dans du HTML.
     */
    public static String getUrlPreferences(final ContexteUniv ctx) {
        return getUrlProcessus(PROC_PREFERENCES, "MODIFIER", true);
    }

    /**
     * Redirige la réponse vers la page de connexion.
     *
     * @param urlLogin l'URL de la page de connexion (relative à la racine du site ou absolue) ; vide
     * pour celle de {@link #getUrlLogin(ContexteUniv, Boolean)}
     */
    public static void redirigerVersLogin(final ContexteUniv ctx, final HttpServletResponse response, final String urlLogin) throws IOException {
        final String url = StringUtils.defaultIfEmpty(urlLogin, getUrlLogin(ctx, Boolean.FALSE));
        response.sendRedirect(determinerUrlRelative(ctx, url));
    }

    private static String getUrl(final ContexteUniv ctx, final String url, final boolean urlsAbsolues) {
        return urlsAbsolues ? URLResolver.getAbsoluteUrl(url, ctx) : url;
    }

    /**
     * L'URL relative de la version en ligne d'une fiche, par le nom de son objet, son code et sa langue.
     */
    public static String getUrlFiche(final String nomObjet, final String code, final String langue, final boolean ampersands) {
        final StringBuilder url = new StringBuilder("/").append(nomObjet).append(EXTENSION_PAGE_FICHE)
                .append("?CODE=").append(EscapeString.escapeURL(StringUtils.defaultString(code)));
        if (StringUtils.isNotEmpty(langue)) {
            url.append(ampersands ? "&amp;" : "&").append("LANGUE=").append(EscapeString.escapeURL(langue));
        }
        return url.toString();
    }

    /**
     * @param parametres noms et valeurs des paramètres qui suivent PROC et ACTION ; une valeur
     * vide ou nulle n'est pas écrite
     */
    private static String getUrlProcessus(final String processus, final String action, final boolean ampersands, final String... parametres) {
        final String separateur = ampersands ? "&amp;" : "&";
        final StringBuilder url = new StringBuilder(URL_SG).append("?PROC=").append(processus)
                .append(separateur).append("ACTION=").append(action);
        for (int i = 0; i + 1 < parametres.length; i += 2) {
            if (StringUtils.isNotEmpty(parametres[i + 1])) {
                url.append(separateur).append(parametres[i]).append('=').append(EscapeString.escapeURL(parametres[i + 1]));
            }
        }
        return url.toString();
    }
}

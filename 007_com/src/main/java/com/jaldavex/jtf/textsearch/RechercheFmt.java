/*
 * Turns stored content into plain text for the full-text index, and normalizes text for search.
 * formaterEnHTML runs a fixed chain of passes, each rebuilding the text in a new StringBuilder and
 * handing it to the next. Plugin tags are interpreted first. Then [id-image], [id-fiche] and
 * [id-document] blocks are removed, [url...] tags are replaced by the fetched body, and [titre;]
 * and [style;] wrappers are unwrapped before FormateurHTML runs. After that, [page;...] tags are
 * replaced by file content from under the web app root, and every remaining bracket tag becomes a
 * space. formaterByteRecherche and formaterTexteRecherche filter characters, folding or keeping
 * accents.
 */
package com.jaldavex.jtf.textsearch;

import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.webutils.FormateurHTML;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.extension.module.plugin.toolbox.PluginTagHelper;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.EscapeString;
import com.drarinor.utils.URLResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.apache.oro.text.perl.Perl5Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RechercheFmt {

    private static final Logger LOG = LoggerFactory.getLogger(RechercheFmt.class);

    /**
     * Formater en HTML le texte à indexer
     *
     * @param texteSource : le texte source
     * @return : le texte formaté
     * @throws Exception
     */
    public static String formaterEnHTML(OMContext ctx, String texteSource) throws Exception {
        String texte = texteSource;
        Perl5Util perl5Util = new Perl5Util();

        // Plugin tags are interpreted with the INDEXATION argument before any other pass, so the
        // passes below see their output; a null result is caught just after.
        texte = PluginTagHelper.interpreterTags(texte, "INDEXATION");

        StringBuilder newTexte = new StringBuilder(10000);
        int indexTexte = 0;
        int indexDebutMotCle = -1, indexFinMotCle, indexDebutMotCleSuivant;

        // A null text becomes empty, so every pass below yields an empty string and the method
        // returns "".
        if (texte == null) {
            texte = "";
        }

        // id-image
        indexTexte = 0;
        indexDebutMotCle = -1;
        indexFinMotCle = 0;
        newTexte = new StringBuilder(10000);
        // Removes each [id-image]...[/id-image] block with both markers. For
        // "ab[id-image]12[/id-image]cd", the opener is at 2 and the closer at 14, "ab" is copied
        // and copying resumes at 25, giving "abcd".
        while ((indexDebutMotCle = texte.indexOf("[id-image]", indexTexte)) != -1) {
            // Recherche de la fin du Tag id-image
            indexFinMotCle = texte.indexOf("[/id-image]", indexDebutMotCle);
            // An opener with no closer stops the pass; the rest, from the last resume point, is
            // copied unchanged below.
            if (indexFinMotCle == -1) {
                break;
            }
            // On verifie si encore un autre id-image est present entre les 2
            // Risque de code HTML divise...
            indexDebutMotCleSuivant = texte.indexOf("[id-image]", indexDebutMotCle + 1);
            // If another opener comes before this closer, the pass stops and the rest is left
            // untouched rather than cutting between the two openers.
            if (indexDebutMotCleSuivant != -1 && indexDebutMotCleSuivant < indexFinMotCle) {
                break;
            }
            newTexte.append(texte.substring(indexTexte, indexDebutMotCle));
            // 11 is the length of "[/id-image]", so copying resumes just after the closer.
            indexTexte = indexFinMotCle + 11;
        } // while
        // Copies the tail after the last removed block, or everything from where the loop broke
        // off.
        newTexte.append(texte.substring(indexTexte));
        texte = new String(newTexte);

        // id-fiche
        indexTexte = 0;
        indexDebutMotCle = -1;
        indexFinMotCle = 0;
        newTexte = new StringBuilder(10000);
        // Same removal as the id-image pass, for [id-fiche]...[/id-fiche] blocks.
        while ((indexDebutMotCle = texte.indexOf("[id-fiche]", indexTexte)) != -1) {
            // Recherche de la fin du Tag id-fiche
            indexFinMotCle = texte.indexOf("[/id-fiche]", indexDebutMotCle);
            if (indexFinMotCle == -1) {
                break;
            }
            // On vérifie si encore un autre id-fiche est present entre les 2
            // Risque de code HTML divise...
            indexDebutMotCleSuivant = texte.indexOf("[id-fiche]", indexDebutMotCle + 1);
            if (indexDebutMotCleSuivant != -1 && indexDebutMotCleSuivant < indexFinMotCle) {
                break;
            }
            newTexte.append(texte.substring(indexTexte, indexDebutMotCle));
            // 11 is the length of "[/id-fiche]".
            indexTexte = indexFinMotCle + 11;
        }
        newTexte.append(texte.substring(indexTexte));
        texte = new String(newTexte);

        // id-document
        indexTexte = 0;
        indexDebutMotCle = -1;
        indexFinMotCle = 0;
        newTexte = new StringBuilder(1000);
        // Same removal again for [id-document] blocks.
        while ((indexDebutMotCle = texte.indexOf("[id-document]", indexTexte)) != -1) {
            // Recherche de la fin du Tag id-document
            indexFinMotCle = texte.indexOf("[/id-document]", indexDebutMotCle);
            if (indexFinMotCle == -1) {
                break;
            }

            // on verifie si encore un autre document DYN est present entre les 2
            // Risque de code HTML divise...
            indexDebutMotCleSuivant = texte.indexOf("[id-document]", indexDebutMotCle + 1);
            if (indexDebutMotCleSuivant != -1 && indexDebutMotCleSuivant < indexFinMotCle) {
                break;
            }
            newTexte.append(texte.substring(indexTexte, indexDebutMotCle));
            // 14 is the length of "[/id-document]".
            indexTexte = indexFinMotCle + 14;
        } // while
        newTexte.append(texte.substring(indexTexte));
        texte = new String(newTexte);

        // Tag URL
        indexTexte = 0;
        indexDebutMotCle = -1;
        indexFinMotCle = 0;
        newTexte = new StringBuilder();
        // Recherche du Tag URL
        while ((indexDebutMotCle = texte.indexOf("[url", indexTexte)) != -1) {
            newTexte.append(texte.substring(indexTexte, indexDebutMotCle));
            // Recherche de la fin du Tag URL
            indexFinMotCle = texte.indexOf("]", indexDebutMotCle);
            // With no closing bracket, the text from "[url" onward is copied unchanged after the
            // loop.
            if (indexFinMotCle == -1) {
                indexTexte = indexDebutMotCle;
                break;
            }
            // The tag content excludes the brackets and goes through
            // Chaine.remplacerPointsVirgules. It is then split on '*', and only the second token
            // (index 1) is used as the URL.
            String contenuTag = Chaine.remplacerPointsVirgules(texte.substring(indexDebutMotCle + 1, indexFinMotCle));
            String itemTag = null;
            String sUrl = "";
            StringBuilder data = new StringBuilder();
            StringTokenizer st = new StringTokenizer(contenuTag, "*");
            InputStreamReader flux = null;
            URL url = null;
            URLConnection urlConnection = null;
            BufferedReader in;
            String ligne = "";
            int indiceToken = 0;
            while (st.hasMoreTokens()) {
                itemTag = st.nextToken();
                switch (indiceToken) {
                    case 1:
                        sUrl = itemTag;
                        break;
                } // case
                indiceToken++;
            } // while
            // With fewer than two tokens, sUrl stays empty and the tag is dropped with nothing
            // inserted.
            if (sUrl.length() > 0) {
                // A URL starting with '/' is made absolute through URLResolver using ctx before it
                // is opened.
                if (sUrl.charAt(0) == '/') {
                    sUrl = URLResolver.getAbsoluteUrl(sUrl, ctx);
                }
                try {
                    url = new URL(sUrl);
                    urlConnection = url.openConnection();
                    // Only HTTP(S) connections are read; other schemes insert nothing.
                    if (urlConnection instanceof HttpURLConnection) {
                        // Connecting is capped at 3000 ms.
                        urlConnection.setConnectTimeout(3000);
                        flux = new InputStreamReader(urlConnection.getInputStream());
                        in = new BufferedReader(flux);
                        // readLine strips line terminators, so the fetched lines are joined with
                        // no separator between them.
                        while ((ligne = in.readLine()) != null) {
                            data.append(ligne);
                        }
                        in.close();
                    } // if
                } catch (Exception e) {
                    // On failure, the error is logged and whatever was read before it is still
                    // inserted below.
                    LOG.error("erreur lors du traitement de l'url", e);
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                } finally {
                    // Closing the reader here also runs when reading threw before in.close().
                    if (flux != null) {
                        try {
                            flux.close();
                        } catch (IOException e) {
                            LOG.error("erreur lors du traitement de l'url", e);
                        }
                    }
                }
                newTexte.append(data.toString());
            } // if
            // Resumes right after the "]" of the URL tag.
            indexTexte = indexFinMotCle + 1;
        } // while
        newTexte.append(texte.substring(indexTexte));
        texte = newTexte.toString();

        newTexte = new StringBuilder(10000);
        // The inner substitution unwraps [titre;X] to X, then the outer one unwraps [style;X] to
        // X. The non-greedy match stops at the first "]", so "[titre;Bonjour]" becomes "Bonjour".
        newTexte.append(perl5Util.substitute("s/\\[style;(.*?)\\]/$1/g", perl5Util.substitute("s/\\[titre;(.*?)\\]/$1/g", texte)));
        texte = FormateurHTML.formaterEnHTML(new String(newTexte));

        indexTexte = 0;
        indexDebutMotCle = -1;
        indexFinMotCle = 0;
        newTexte = new StringBuilder(10000);
        // Recherche du Tag PAGE
        while ((indexDebutMotCle = texte.indexOf("[page;", indexTexte)) != -1) {
            newTexte.append(texte.substring(indexTexte, indexDebutMotCle));
            // Recherche de la fin du Tag PAGE
            indexFinMotCle = texte.indexOf("]", indexDebutMotCle);
            // An unclosed page tag leaves the rest of the text copied unchanged.
            if (indexFinMotCle == -1) {
                indexTexte = indexDebutMotCle;
                break;
            }
            String contenuTag = Chaine.remplacerPointsVirgules(texte.substring(indexDebutMotCle + 1, indexFinMotCle));
            String itemTag = null;
            String nomPage = "";
            StringTokenizer st = new StringTokenizer(contenuTag, "*");
            int indiceToken = 0;
            while (st.hasMoreTokens()) {
                itemTag = st.nextToken();
                switch (indiceToken) {
                    case 1:
                        nomPage = itemTag;
                        break;
                } // case
                indiceToken++;
            }
            File repertoireBase = new File(WebAppUtil.getAbsolutePath() + File.separator);
            String nomFichier = WebAppUtil.getAbsolutePath() + File.separator
                + StringUtils.replace(nomPage, "/", File.separator);
            File f = new File(nomFichier);
            byte[] data = new byte[0];
            // The file is read only if it exists and its canonical path lies under the root.
            // Otherwise data stays empty and the tag vanishes.
            if (f.exists() && estDansRepertoire(repertoireBase, f)) {
                // The file length is cast to int and sizes the buffer.
                int l = (int) f.length();
                data = new byte[l];
                int bytes_read = 0;

                FileInputStream input = new FileInputStream(f);
                try {
                    // read may return fewer bytes than asked, so it loops until the buffer is
                    // full. An early end of file trims the array to the bytes actually read.
                    while (bytes_read < l) {
                        int n = input.read(data, bytes_read, l - bytes_read);
                        if (n == -1) {
                            data = Arrays.copyOf(data, bytes_read);
                            break;
                        }
                        bytes_read += n;
                    }
                } finally {
                    input.close();
                }
            }
            // Bytes are decoded with the platform default charset.
            newTexte.append(new String(data));
            indexTexte = indexFinMotCle + 1;
            // A "<BR>" directly after the tag is skipped, so it does not follow the inserted
            // content.
            int indexBR = texte.indexOf("<BR>", indexTexte);
            if (indexBR == indexTexte) {
                indexTexte = indexBR + 4;
            }
        }
        // Guards the tail copy.
        if (indexTexte < texte.length()) {
            newTexte.append(texte.substring(indexTexte));
        }
        texte = new String(newTexte);

        // Suppression des tags du modèle
        indexTexte = 0;
        indexDebutMotCle = -1;
        indexFinMotCle = 0;
        newTexte = new StringBuilder(10000);
        // Every remaining "[...]" is replaced by one space, so "a[x]b" becomes "a b". A "[" with
        // no later "]" keeps the rest as is.
        while ((indexDebutMotCle = texte.indexOf("[", indexTexte)) != -1) {
            newTexte.append(texte.substring(indexTexte, indexDebutMotCle));
            // Recherche de la fin du tag
            indexFinMotCle = texte.indexOf("]", indexDebutMotCle);
            if (indexFinMotCle == -1) {
                indexTexte = indexDebutMotCle;
                break;
            }
            newTexte.append(" ");
            indexTexte = indexFinMotCle + 1;
        } // while
        newTexte.append(texte.substring(indexTexte));
        return newTexte.toString();
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "a/../../x" cannot
     * escape the root. The trailing separator stops "/web" from matching "/webx", and the root
     * itself never matches.
     */
    private static boolean estDansRepertoire(File repertoire, File fichier) throws IOException {
        String base = repertoire.getCanonicalPath();
        String cible = fichier.getCanonicalPath();
        String prefixe = base.endsWith(File.separator) ? base : base + File.separator;
        return cible.startsWith(prefixe);
    }

    /**
     * Filtre pour l'indexation des documents joints
     *
     * @param buff
     * @param count
     * @return
     */
    public static String formaterByteRecherche(byte[] buff, int count) throws Exception {

        // Decodes the first count bytes with the platform default charset, then maps each
        // character.
        CharBuffer ch = Charset.defaultCharset().decode(ByteBuffer.wrap(buff, 0, count));
        StringBuilder sb = new StringBuilder(count);
        char c, c2, c3;
        boolean bin = false;
        boolean espace = false;
        for (int i = 0; i < ch.length(); i++) {
            c = ch.get(i);
            c2 = '?';
            c3 = '?';

            if (((c >= 'a') && (c <= 'z')) || (c == ' ')) {
                c2 = c;
            } else if ((c >= 'A') && (c <= 'Z')) {
                c2 = Character.toLowerCase(c);
            } else if (((c >= '0') && (c <= '9'))) {
                c2 = c;
            } else if (((c == '-') || (c == '_') || (c == '@') || (c == '.'))) {
                c2 = c;
            } else if (((c == 'À') || (c == 'Á') || (c == 'Â') || (c == 'à') || (c == 'á') || (c == 'â'))) {
                c2 = 'a';
            } else if (((c == 'È') || (c == 'É') || (c == 'Ê') || (c == 'Ë') || (c == 'è') || (c == 'é') || (c == 'ê')
                || (c == 'ë'))) {
                c2 = 'e';
            } else if (((c == 'Ì') || (c == 'Í') || (c == 'Î') || (c == 'Ï') || (c == 'ì') || (c == 'í') || (c == 'î')
                || (c == 'ï'))) {
                c2 = 'i';
            } else if (((c == 'Ò') || (c == 'Ó') || (c == 'Ô') || (c == 'ò') || (c == 'ó') || (c == 'ô'))) {
                c2 = 'o';
            } else if (((c == 'Ù') || (c == 'Ú') || (c == 'Û') || (c == 'Ü') || (c == 'ù') || (c == 'ú') || (c == 'û')
                || (c == 'ü'))) {
                c2 = 'u';
            } else if (((c == 'Ç') || (c == 'ç'))) {
                c2 = 'c';
            } else if (((c == 'Ñ') || (c == 'ñ'))) {
                c2 = 'n';
            } else if (((c == 'Æ') || (c == 'æ'))) {
                c2 = 'a';
                c3 = 'e';
            } else if (((c == '\u008c') || (c == '\u009c'))) {
                c2 = 'o';
                c3 = 'e';
            }

            // A mapped character resets both flags, so the next run of other characters starts
            // fresh.
            if (c2 != '?') {
                sb.append(c2);
                if (c3 != '?') {
                    sb.append(c3);
                }
                bin = false;
                espace = false;
            } else {
                // In a run of other characters, the first only sets espace, the second emits one
                // space and the rest emit nothing. So "a\nb" gives "ab" while "a\r\nb" gives "a
                // b".
                if (bin && espace) {
                    sb.append(' ');
                    espace = false;
                } else if (!bin) {
                    espace = true;
                }
                bin = true;
            }
        }
        return sb.toString();
    }

    /**
     * Defaults toLowerCase to true.
     */
    public static String formaterTexteRecherche(String contenu, boolean recherche) {
        return formaterTexteRecherche(contenu, recherche, true);
    }

    /**
     * Defaults recherche to false and toLowerCase to true.
     */
    public static String formaterTexteRecherche(String contenu) {
        return formaterTexteRecherche(contenu, false, true);
    }

    public static String formaterTexteRecherche(String contenu, boolean recherche, boolean toLowerCase) {

        if (contenu == null) {
            return "";
        }

        if (recherche) {
            return EscapeString.escapeURL(contenu);
        }
        int lg = contenu.length();
        StringBuilder sb = new StringBuilder(lg);
        char c, c2, c3;
        boolean bin = false;
        for (int i = 0; i < lg; i++) {
            c = contenu.charAt(i);
            c2 = '?';
            c3 = '?';
            if ((c >= 'a') && (c <= 'z')) {
                c2 = c;
            } else if ((c >= 'A') && (c <= 'Z')) {
                if (toLowerCase) {
                    c2 = Character.toLowerCase(c);
                } else {
                    c2 = c;
                }
            } else if (((c >= '0') && (c <= '9'))) {
                c2 = c;
            } else if (((c == '-') || (c == '_') || (c == '@') || (c == '.') || (c == '*'))) {
                c2 = c;
            } else if (((c == 'À') || (c == 'Á') || (c == 'Â') || (c == 'à') || (c == 'á') || (c == 'â'))) {
                if (recherche) {
                    c2 = 'a';
                } else {
                    c2 = c;
                }
            } else if (((c == 'È') || (c == 'É') || (c == 'Ê') || (c == 'Ë') || (c == 'è') || (c == 'é') || (c == 'ê')
                || (c == 'ë'))) {
                if (recherche) {
                    c2 = 'e';
                } else {
                    c2 = c;
                }
            } else if (((c == 'Ì') || (c == 'Í') || (c == 'Î') || (c == 'Ï') || (c == 'ì') || (c == 'í') || (c == 'î')
                || (c == 'ï'))) {
                if (recherche) {
                    c2 = 'i';
                } else {
                    c2 = c;
                }
            } else if (((c == 'Ò') || (c == 'Ó') || (c == 'Ô') || (c == 'ò') || (c == 'ó') || (c == 'ô'))) {
                if (recherche) {
                    c2 = 'o';
                } else {
                    c2 = c;
                }
            } else if (((c == 'Ù') || (c == 'Ú') || (c == 'Û') || (c == 'Ü') || (c == 'ù') || (c == 'ú') || (c == 'û')
                || (c == 'ü'))) {
                if (recherche) {
                    c2 = 'u';
                } else {
                    c2 = c;
                }
            } else if (((c == 'Ç') || (c == 'ç'))) {
                if (recherche) {
                    c2 = 'c';
                } else {
                    c2 = c;
                }
            } else if (((c == 'Ñ') || (c == 'ñ'))) {
                if (recherche) {
                    c2 = 'n';
                } else {
                    c2 = c;
                }
            } else if (((c == 'Æ') || (c == 'æ'))) {
                c2 = 'a';
                c3 = 'e';
            } else if (((c == '\u008c') || (c == '\u009c'))) {
                c2 = 'o';
                c3 = 'e';
            } else if (c == '"' && recherche) {
                c2 = '"';
            } else if (c == '\'' && !recherche) {
                c2 = c;
            }

            // Each run of other characters, space included, becomes one space. For example, "Déjà
            // vu!!" gives "déjà vu ".
            if (c2 != '?') {
                sb.append(c2);
                if (c3 != '?') {
                    sb.append(c3);
                }
                bin = false;
            } else {
                if (!bin) {
                    sb.append(' ');
                }
                bin = true;
            }
        }
        return sb.toString();
    }

}

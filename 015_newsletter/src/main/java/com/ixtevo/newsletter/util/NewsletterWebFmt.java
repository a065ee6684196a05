package com.ixtevo.newsletter.util;

import com.calrafen.extension.module.plugin.toolbox.PluginTagHelper;
import com.drarinor.utils.ContexteUniv;
import com.drarinor.utils.UnivWebFmt;

/**
 * Classe static pour gérer le formatage en Texte ou HTML des parametres des FO
 *
 */
public class NewsletterWebFmt {

    /**
     * Methode de formatage en HTML
     * 
     * @param ctx
     * @param texte
     * @return le texte formaté en HTML
     * @throws Exception
     */
    public static String formaterEnHTML(ContexteUniv ctx, String texte) throws Exception {
        // Insertion des métatags de fluences
        texte = PluginTagHelper.interpreterTags(texte, NewsletterUtil.CONTEXTE_NEWSLETTER);
        // Plugin tags are interpreted first, so their output also goes through UnivWebFmt
        // formatting.
        return UnivWebFmt.formaterEnHTML(ctx, texte, true, false);
    }

}

package com.calrafen.tag.interpreteur.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.extension.module.plugin.toolbox.PluginTagHelper;
import com.drarinor.utils.URLResolver;

/**
 * The log-in, log-out and preferences link tags (beans of context/core/layout.xml) interpreted in
 * a newsletter text by PluginTagHelper: each becomes a link to the site's page with its own text.
 */
class InterpreteurPageConnexionTest {

    @Test
    void liensDeConnexionDeconnexionEtPreferences() throws Exception {
        final String texte = "<p><page_connexion><span>Se connecter</span></page_connexion> | <page_logout>Sortir</page_logout>"
                + " | <page_preference>Préférences</page_preference> | <page_connexion>[vide]</page_connexion></p>";
        final String sg = PropertyHelper.getCoreProperty(URLResolver.PROP_URL_SITE).replaceAll("/$", "")
                + "/servlet/com.jaldavex.jtf.core.SG?PROC=";
        assertEquals("<p><a href=\"" + sg + "IDENTIFICATION&amp;ACTION=CONNECTER\"><span>Se connecter</span></a>"
                + " | <a href=\"" + sg + "IDENTIFICATION&amp;ACTION=DECONNECTER\">Sortir</a>"
                + " | <a href=\"" + sg + "PREFERENCES&amp;ACTION=MODIFIER\">Préférences</a>"
                + " | <a href=\"" + sg + "IDENTIFICATION&amp;ACTION=CONNECTER\">[vide]</a></p>",
                PluginTagHelper.interpreterTags(texte, "newsletter"));
        assertEquals(texte, PluginTagHelper.interpreterTags(texte, "INDEXATION"));
    }
}

package com.calrafen.extension.module.plugin.toolbox;

import org.apache.commons.lang3.StringUtils;

import com.calrafen.tag.interpreteur.impl.AbstractInterpreteurTag;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * Le registre des interpréteurs de tags : les beans {@link AbstractInterpreteurTag} de tous les
 * contextes, trouvés par leur tag (balise ouvrante). Chaque occurrence d'un tag, de sa balise
 * ouvrante à sa balise fermante, est remplacée par ce qu'en fait son interpréteur.
 */
public final class PluginTagHelper {

    /**
     * Interprète dans le texte les tags dont l'interpréteur s'applique à ce type de texte.
     *
     * @param typeInterpreteur le type de texte ("newsletter", "INDEXATION"…)
     * @return le texte interprété ; null pour un texte nul
     */
    public static String interpreterTags(final String texte, final String typeInterpreteur) throws Exception {
        String res = texte;
        for (AbstractInterpreteurTag interpreteur : ApplicationContextManager.getAllBeansOfType(AbstractInterpreteurTag.class).values()) {
            if (res != null && interpreteur.getTypesInterpreteur().contains(typeInterpreteur)) {
                res = interpreterTag(res, interpreteur);
            }
        }
        return res;
    }

    private static String interpreterTag(final String texte, final AbstractInterpreteurTag interpreteur) throws Exception {
        final String ouvrante = interpreteur.getBaliseOuvrante();
        final String fermante = interpreteur.getBaliseFermante();
        final StringBuilder res = new StringBuilder(texte.length());
        int index = 0;
        int debut;
        while ((debut = texte.indexOf(ouvrante, index)) != -1) {
            final int fin = texte.indexOf(fermante, debut + ouvrante.length());
            if (fin == -1) {
                break;
            }
            res.append(texte, index, debut);
            final String occurrence = texte.substring(debut, fin + fermante.length());
            res.append(StringUtils.defaultString(interpreteur.interpreterTag(occurrence, ouvrante, fermante)));
            index = fin + fermante.length();
        }
        return res.append(texte.substring(index)).toString();
    }
}

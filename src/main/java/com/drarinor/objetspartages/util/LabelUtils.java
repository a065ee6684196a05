package com.drarinor.objetspartages.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.drarinor.objetspartages.om.Libelle;
import com.jaldavex.jtf.core.LangueUtil;

/**
 * Les listes de libellés (table LIBELLE) prêtes pour une liste de choix.
 */
public final class LabelUtils {

    /**
     * @return la liste du type dans la langue de la locale, code → libellé, rangée par libellé
     *         dans l'ordre alphabétique de cette langue
     */
    public static Map<String, String> getLabelCombo(final String type, final Locale locale) {
        final List<Map.Entry<String, String>> libelles = new ArrayList<>(Libelle.getListe(type, locale).entrySet());
        final Collator collator = Collator.getInstance(locale != null ? locale : LangueUtil.getDefaultLocale());
        libelles.sort((a, b) -> collator.compare(a.getValue(), b.getValue()));
        final Map<String, String> combo = new LinkedHashMap<>();
        for (Map.Entry<String, String> libelle : libelles) {
            combo.put(libelle.getKey(), libelle.getValue());
        }
        return combo;
    }
}

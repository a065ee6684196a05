package com.drarinor.utils.sql.criterespecifique;

import com.drarinor.utils.sql.clause.ClauseOrderBy;

import org.apache.commons.lang3.StringUtils;

/**
 * Construction d'une clause ORDER BY à partir du paramètre ORDER d'une requête de liste.
 */
public final class OrderByHelper {

    /**
     * Lit un ordre de la forme "COLONNE [ASC|DESC], COLONNE [ASC|DESC]..." (par exemple
     * "META.META_DATE_MISE_EN_LIGNE DESC" ou "T1.TITRE") : chaque colonne est triée dans le sens
     * indiqué après elle, ASC s'il n'y en a pas.
     */
    public static ClauseOrderBy reconstruireClauseOrderBy(final String ordre) {
        final ClauseOrderBy orderBy = new ClauseOrderBy();
        for (final String critere : StringUtils.split(StringUtils.defaultString(ordre), ',')) {
            final String[] mots = StringUtils.split(critere);
            if (mots.length == 0) {
                continue;
            }
            ClauseOrderBy.SensDeTri sens = ClauseOrderBy.SensDeTri.ASC;
            int finColonne = mots.length;
            if (mots.length > 1) {
                final String dernier = mots[mots.length - 1];
                if ("DESC".equalsIgnoreCase(dernier)) {
                    sens = ClauseOrderBy.SensDeTri.DESC;
                    finColonne--;
                } else if ("ASC".equalsIgnoreCase(dernier)) {
                    finColonne--;
                }
            }
            orderBy.orderBy(StringUtils.join(mots, ' ', 0, finColonne), sens);
        }
        return orderBy;
    }
}

package com.drarinor.utils.sql.criterespecifique;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.jaldavex.jtf.database.OMContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Requête de recherche de fiches, commune à tous les types de fiche.
 */
public final class RequeteSQLHelper {

    /**
     * Construit la requête autour des critères de la fiche : jointure sur les métadonnées (alias
     * META, que les tris et critères sur META.* utilisent), critères donnés, et rubrique quand un
     * code rubrique est donné ("0000" : toutes les rubriques). L'appelant y ajoute ensuite son
     * tri et sa limite.
     *
     * @param where les critères propres au type de fiche ; la condition de rubrique y est ajoutée
     * @param ctx le contexte de la requête
     * @param fiche une fiche du type interrogé (table T1)
     * @param codeRubrique la rubrique des fiches cherchées, ou vide
     * @return la requête
     */
    public static RequeteSQL getRequeteGenerique(final ClauseWhere where, final OMContext ctx, final FicheUniv fiche, final String codeRubrique) {
        if (StringUtils.isNotEmpty(codeRubrique) && !"0000".equals(codeRubrique)) {
            where.and(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }
        final RequeteSQL requete = new RequeteSQL();
        requete.join(ClauseJoinHelper.creerJointureMetaTag(fiche)).where(where);
        return requete;
    }
}

package com.drarinor.utils.sql.criterespecifique;

import com.drarinor.objetspartages.om.AbstractRechercheExterne;
import com.drarinor.objetspartages.om.EtatFiche;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.utils.RequeteUtil;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseOrderBy;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.jaldavex.jtf.database.OMContext;

import org.apache.commons.lang3.ArrayUtils;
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
        if (StringUtils.isNotEmpty(codeRubrique) && !AbstractRechercheExterne.CODE_TOUS.equals(codeRubrique)) {
            where.and(ConditionHelper.egalVarchar("T1.CODE_RUBRIQUE", codeRubrique));
        }
        final RequeteSQL requete = new RequeteSQL();
        requete.join(ClauseJoinHelper.creerJointureMetaTag(fiche)).where(where);
        return requete;
    }

    /**
     * La clause de sélection d'une recherche de fiches (traiterRequete) : les critères propres au
     * type (where), puis ceux de la requête qui égalent une colonne de T1 (valeur vide ou "0000" :
     * pas de critère), dont LANGUE et ETAT_OBJET ("en ligne" s'il n'est pas donné), la rubrique
     * CODE_RUBRIQUE, le tri et la limite NOMBRE.
     *
     * @param colonnesEgales les autres critères à égaler, noms de colonnes de T1
     * @return la clause à passer au select de la fiche
     */
    public static String formaterRequeteRecherche(final ClauseWhere where, final OMContext ctx, final FicheUniv fiche, final String requete,
            final ClauseOrderBy tri, final String... colonnesEgales) {
        for (String colonne : ArrayUtils.addAll(colonnesEgales, "LANGUE", "ETAT_OBJET")) {
            String valeur = RequeteUtil.renvoyerParametre(requete, colonne);
            if ("ETAT_OBJET".equals(colonne)) {
                valeur = StringUtils.defaultIfBlank(valeur, EtatFiche.EN_LIGNE.toString());
            }
            if (StringUtils.isNotEmpty(valeur) && !AbstractRechercheExterne.CODE_TOUS.equals(valeur)) {
                where.and(ConditionHelper.egalVarchar("T1." + colonne, valeur));
            }
        }
        final RequeteSQL requeteSelect = getRequeteGenerique(where, ctx, fiche, RequeteUtil.renvoyerParametre(requete, "CODE_RUBRIQUE"));
        requeteSelect.orderBy(tri);
        requeteSelect.limit(LimitHelper.ajouterCriteresLimitesEtOptimisation(ctx, RequeteUtil.renvoyerParametre(requete, "NOMBRE")));
        return requeteSelect.formaterRequete();
    }
}

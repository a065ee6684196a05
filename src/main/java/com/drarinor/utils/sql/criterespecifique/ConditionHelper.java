package com.drarinor.utils.sql.criterespecifique;

import com.drarinor.utils.EscapeString;
import com.drarinor.utils.sql.Operateur;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.condition.Condition;
import com.drarinor.utils.sql.condition.ConditionList;
import com.drarinor.utils.sql.condition.ConditionSurColonne;
import com.drarinor.utils.sql.operande.TypeOperande;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Conditions SQL courantes des requêtes de fiches. Les valeurs données sont brutes : elles sont
 * échappées ici selon leur type d'opérande (sauf NON_ECHAPABLE, inséré tel quel).
 */
public final class ConditionHelper {

    /** Séparateur des valeurs multiples stockées dans une colonne, et des valeurs demandées. */
    private static final String SEPARATEUR_VALEURS = ";";

    /**
     * @return colonne = 'valeur'
     */
    public static Condition egalVarchar(final String colonne, final String valeur) {
        return new ConditionSurColonne(colonne, Operateur.EGAL, valeur, TypeOperande.VARCHAR);
    }

    /**
     * @return colonne = valeur, la valeur écrite selon son type
     */
    public static Condition egal(final String colonne, final Object valeur, final TypeOperande typeOperande) {
        return new ConditionSurColonne(colonne, Operateur.EGAL, valeur, typeOperande);
    }

    /**
     * @return colonne >= valeur, la valeur écrite selon son type
     */
    public static Condition greaterEquals(final String colonne, final Object valeur, final TypeOperande typeOperande) {
        return new ConditionSurColonne(colonne, Operateur.SUPERIEUR_OU_EGAL, valeur, typeOperande);
    }

    /**
     * @return colonne <= valeur, la valeur écrite selon son type
     */
    public static Condition lessEquals(final String colonne, final Object valeur, final TypeOperande typeOperande) {
        return new ConditionSurColonne(colonne, Operateur.INFERIEUR_OU_EGAL, valeur, typeOperande);
    }

    /**
     * Condition quelconque : colonne opérateur valeur, la valeur écrite selon son type
     * (NON_ECHAPABLE : insérée telle quelle, à l'appelant de l'avoir échappée).
     */
    public static Condition genericConditionSurColonne(final String colonne, final String valeur, final TypeOperande typeOperande, final Operateur operateur) {
        return new ConditionSurColonne(colonne, operateur, valeur, typeOperande);
    }

    /**
     * Critère de jointure entre deux colonnes : colonne1 = colonne2.
     */
    public static Condition critereJointureSimple(final String colonne1, final String colonne2) {
        return new ConditionSurColonne(colonne1, Operateur.EGAL, colonne2, TypeOperande.NON_ECHAPABLE);
    }

    /**
     * colonne LIKE 'prefixe valeur suffixe' : les jokers de la valeur (% et _) sont pris à la
     * lettre, le préfixe et le suffixe (par exemple "%") sont des motifs LIKE.
     */
    public static Condition like(final String colonne, final String valeur, final String prefixe, final String suffixe) {
        final String motif = EscapeString.escapeSqlValue(StringUtils.defaultString(prefixe)) + echapperLike(StringUtils.defaultString(valeur))
            + EscapeString.escapeSqlValue(StringUtils.defaultString(suffixe));
        return new ConditionSurColonne(colonne, Operateur.LIKE, "'" + motif + "'", TypeOperande.NON_ECHAPABLE);
    }

    /**
     * colonne IN ('v1', 'v2', ...), chaque valeur échappée comme chaîne.
     */
    public static Condition in(final String colonne, final Collection<?> valeurs) {
        final List<String> operandes = new ArrayList<>();
        for (final Object valeur : valeurs) {
            operandes.add(TypeOperande.VARCHAR.formater(valeur));
        }
        return new ConditionSurColonne(colonne, Operateur.IN, "(" + StringUtils.join(operandes, ", ") + ")", TypeOperande.NON_ECHAPABLE);
    }

    /**
     * Recherche de mots dans une colonne texte : chaque mot (séparé par des blancs) doit y
     * figurer, n'importe où (colonne LIKE '%mot%' pour chacun, reliés par AND).
     */
    public static Condition rechercheMots(final String colonne, final String mots) {
        final ConditionList conditions = new ConditionList();
        for (final String mot : StringUtils.split(StringUtils.defaultString(mots))) {
            conditions.and(like(colonne, mot, "%", "%"));
        }
        return conditions;
    }

    /**
     * Pour une colonne qui stocke des codes séparés par ";" : la fiche correspond si l'un des
     * codes demandés (séparés par ";") figure parmi ceux de la colonne.
     */
    public static Condition likePourValeursMultiple(final String colonne, final String valeurs) {
        final ConditionList conditions = new ConditionList();
        for (final String valeur : StringUtils.split(StringUtils.defaultString(valeurs), SEPARATEUR_VALEURS)) {
            conditions.or(contientValeur(colonne, valeur));
        }
        return conditions;
    }

    /**
     * Comme {@link #likePourValeursMultiple(String, String)}, pour une colonne dont chaque élément
     * (séparé par ";") commence par un code suivi éventuellement du séparateur interne et de
     * précisions, par exemple "CODE,0001,0000;AUTRE". Un code demandé correspond à un élément égal
     * au code ou commençant par le code suivi du séparateur interne.
     */
    public static Condition likePourValeursMultipleAvecSeparateurInterne(final String colonne, final String valeurs, final String separateurInterne) {
        final ConditionList conditions = new ConditionList();
        for (final String valeur : StringUtils.split(StringUtils.defaultString(valeurs), SEPARATEUR_VALEURS)) {
            conditions.or(contientValeur(colonne, valeur));
            final String motif = "%" + SEPARATEUR_VALEURS + echapperLike(valeur) + echapperLike(separateurInterne) + "%";
            conditions.or(new ConditionSurColonne(colonneEncadree(colonne), Operateur.LIKE, "'" + motif + "'", TypeOperande.NON_ECHAPABLE));
        }
        return conditions;
    }

    /**
     * Fiche rattachée à la structure : colonne = 'codeStructure'.
     */
    public static Condition getConditionStructure(final String colonne, final String codeStructure) {
        return egalVarchar(colonne, codeStructure);
    }

    /**
     * Pour une colonne de rattachements multiples (codes séparés par ";") : la structure figure
     * parmi les codes de la colonne.
     */
    public static Condition getConditionStructureMultiple(final String colonne, final String codeStructure) {
        return contientValeur(colonne, codeStructure);
    }

    /**
     * Clause WHERE d'une fiche par code, langue et état (T1.CODE, T1.LANGUE, T1.ETAT_OBJET) ; un
     * critère vide n'ajoute pas de condition.
     */
    public static ClauseWhere whereCodeLangueEtat(final String code, final String langue, final String etatObjet) {
        final ClauseWhere where = new ClauseWhere();
        if (StringUtils.isNotEmpty(code)) {
            where.and(egalVarchar("T1.CODE", code));
        }
        if (StringUtils.isNotEmpty(langue)) {
            where.and(egalVarchar("T1.LANGUE", langue));
        }
        if (StringUtils.isNotEmpty(etatObjet)) {
            where.and(egalVarchar("T1.ETAT_OBJET", etatObjet));
        }
        return where;
    }

    /**
     * CONCAT(';', colonne, ';') LIKE '%;valeur;%' : la valeur est l'un des éléments de la colonne.
     */
    private static Condition contientValeur(final String colonne, final String valeur) {
        final String motif = "%" + SEPARATEUR_VALEURS + echapperLike(StringUtils.defaultString(valeur)) + SEPARATEUR_VALEURS + "%";
        return new ConditionSurColonne(colonneEncadree(colonne), Operateur.LIKE, "'" + motif + "'", TypeOperande.NON_ECHAPABLE);
    }

    private static String colonneEncadree(final String colonne) {
        return "CONCAT('" + SEPARATEUR_VALEURS + "', " + colonne + ", '" + SEPARATEUR_VALEURS + "')";
    }

    /**
     * Échappe une valeur à chercher à la lettre dans un motif LIKE écrit entre quotes : les jokers
     * % et _ et l'antislash sont précédés de l'antislash (caractère d'échappement de LIKE), puis
     * le tout est échappé comme littéral chaîne.
     */
    private static String echapperLike(final String valeur) {
        final String motif = valeur.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return EscapeString.escapeSqlValue(motif);
    }
}

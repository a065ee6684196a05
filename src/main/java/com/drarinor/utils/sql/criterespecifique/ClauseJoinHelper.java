package com.drarinor.utils.sql.criterespecifique;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.utils.sql.clause.ClauseJoin;

/**
 * Jointures courantes des requêtes de fiches.
 */
public final class ClauseJoinHelper {

    /** Table des métadonnées des fiches et son alias dans les requêtes. */
    private static final String TABLE_META = "METATAG META";

    /**
     * Jointure de la fiche (alias T1) sur sa ligne de métadonnées (alias META) : même identifiant
     * de fiche (colonne ID_&lt;table&gt;) et même code d'objet.
     *
     * @param fiche une fiche du type interrogé
     * @return LEFT JOIN METATAG META ON META.META_ID_FICHE = T1.ID_&lt;table&gt; AND
     *         META.META_CODE_OBJET = '&lt;code objet&gt;'
     */
    public static ClauseJoin creerJointureMetaTag(final FicheUniv fiche) {
        final String codeObjet = ReferentielObjets.getCodeObjet(fiche);
        final String nomTable = ReferentielObjets.getNomTableSql(codeObjet);
        final ClauseJoin jointure = new ClauseJoin();
        jointure.setTypeJointure(ClauseJoin.TypeJointure.LEFT_JOIN);
        jointure.setNomTable(TABLE_META);
        jointure.on(ConditionHelper.critereJointureSimple("META.META_ID_FICHE", "T1.ID_" + nomTable));
        jointure.on(ConditionHelper.egalVarchar("META.META_CODE_OBJET", codeObjet));
        return jointure;
    }
}

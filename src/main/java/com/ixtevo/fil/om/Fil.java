/*
 * Resets a manual list to empty defaults and selects lists by any mix of criteria. The query
 * itself goes through the inherited select(String).
 */
package com.ixtevo.fil.om;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;
import com.ixtevo.fil.sgbd.FilDB;

/**
 * Objet métier liste manuelle.
 */
public class Fil extends FilDB {

    private static final long serialVersionUID = 3371949734364802283L;

    public Fil() {
        super();
    }

    public void init() {
        setIdFil(0L);
        setCode("");
        setCodeRattachement("");
        setCodeRubrique("");
        // The language defaults to "0", not to an empty string.
        setLangue("0");
        setIntitule("");
        setTypeFil("");
        setListeFiches("");
    }

    /**
     * Sélectionne les listes selon les critères non vides, reliés par AND.
     *
     * @param typeFil le nom de l'objet des fiches de la liste
     */
    public int select(final String code, final String intitule, final String typeFil, final String codeRattachement, final String codeRubrique,
            final String langue) throws Exception {
        final ClauseWhere where = new ClauseWhere();
        // Each pair is a column and a value. The array order sets the order of the AND conditions.
        final String[][] criteres = { { "T1.CODE", code }, { "T1.INTITULE", intitule }, { "T1.TYPE_FIL", typeFil },
                { "T1.CODE_RATTACHEMENT", codeRattachement }, { "T1.CODE_RUBRIQUE", codeRubrique }, { "T1.LANGUE", langue } };
        for (String[] critere : criteres) {
            // Both null and "" are skipped. For example, select("", "", "ART", "", "", "0") adds
            // only T1.TYPE_FIL = 'ART' AND T1.LANGUE = '0'.
            if (StringUtils.isNotEmpty(critere[1])) {
                where.and(ConditionHelper.egalVarchar(critere[0], critere[1]));
            }
        }
        // Returns the row count from the inherited select; rows are then read one at a time.
        return select(where.formaterSQL());
    }
}

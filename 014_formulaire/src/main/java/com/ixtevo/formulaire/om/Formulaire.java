/*
 * Model object for a form over FormulaireDB. init seeds a time-based id, empty strings and "0" for
 * EnregistrementUnique. select(code, titre) builds an equality WHERE clause from whichever of code
 * and title are non-empty, then hands the SQL to the inherited string select.
 */
package com.ixtevo.formulaire.om;

import com.ixtevo.formulaire.sgbd.FormulaireDB;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import org.apache.commons.lang3.StringUtils;

public class Formulaire extends FormulaireDB implements Cloneable {

    private static final long serialVersionUID = 1636126006832203484L;

    public Formulaire() {
        super();
    }

    @Override
    public Formulaire clone() throws CloneNotSupportedException {
        return (Formulaire) super.clone();
    }

    public void init() {
        setIdFormulaire(new Long(System.currentTimeMillis()));
        setCode("");
        setCodeRubrique("");
        setCodeRattachement("");
        setModele("");
        setTitre("");
        setEnregistrementUnique("0");
    }

    public int select(String code, String titre) throws Exception {
        ClauseWhere whereCodeEtTitre = new ClauseWhere();
        if (StringUtils.isNotEmpty(code)) {
            whereCodeEtTitre.setPremiereCondition(
                ConditionHelper.egalVarchar("CODE", code)
            );
        }

        if(StringUtils.isNotEmpty(titre)){
            // When code is empty, this is the only condition on the clause; when both are empty,
            // no condition is added.
            whereCodeEtTitre.and(
                ConditionHelper.egalVarchar("TITRE", titre)
            );
        }

        return select(whereCodeEtTitre.formaterSQL());
    }
}

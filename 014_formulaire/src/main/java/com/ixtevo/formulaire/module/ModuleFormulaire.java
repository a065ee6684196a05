/*
 * Module component that is visible only when FormulaireUtil.isAdministrateurFormulaire accepts the
 * given authorization.
 */
package com.ixtevo.formulaire.module;

import com.ixtevo.formulaire.util.FormulaireUtil;
import com.calrafen.extension.module.composant.Composant;
import com.drarinor.objetspartages.om.AutorisationBean;

public class ModuleFormulaire extends Composant {
    public ModuleFormulaire() {
        super();
    }


    public boolean isVisible(AutorisationBean autorisationBean) {
        // The null check comes first, so the helper never receives null.
        return autorisationBean != null && FormulaireUtil.isAdministrateurFormulaire(autorisationBean);
    }
}

/*
 * Export bean built on AbstractBeanExport typed on FormulaireBean that also carries the form's
 * filled-in contents, keyed by Long.
 */
package com.ixtevo.formulaire.bean;

import com.calrafen.extension.module.bean.AbstractBeanExport;

import java.util.Map;

public class FormulaireBeanExport extends AbstractBeanExport<FormulaireBean> {

    private static final long serialVersionUID = 1147430703955456476L;
    /**
     * May be null or empty; the reference check skips it in both cases.
     */
    private Map<Long, ContenuformulaireBean> contenusFormulaire;


    public Map<Long, ContenuformulaireBean> getContenusFormulaire() {
        return contenusFormulaire;
    }

    public void setContenusFormulaire(Map<Long, ContenuformulaireBean> contenusFormulaire) {
        this.contenusFormulaire = contenusFormulaire;
    }


}

/*
 * Exports every form whose rubric code is in the given list, each paired with its content rows,
 * into a map keyed by form code. One DAO context serves the form cursor and the content lookups
 * and is closed when the method ends, even on failure. For each form code not yet in the map, the
 * code copies the form into a bean and then copies the rows that the per-code content query
 * returns into a map keyed by content id. When several rows share a code, only the first one read
 * is exported.
 */
package com.ixtevo.formulaire.service.impl.beanexport;

import com.ixtevo.formulaire.bean.ContenuformulaireBean;
import com.ixtevo.formulaire.bean.FormulaireBean;
import com.ixtevo.formulaire.bean.FormulaireBeanExport;
import com.ixtevo.formulaire.om.Contenuformulaire;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.BeanExportMap;
import com.calrafen.extension.module.service.ServiceBeanExport;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implémentation du service d'export de beans {@link FormulaireBeanExport};
 */
public class ServiceBeanExportFormulaire implements ServiceBeanExport<FormulaireBeanExport> {

    /**
     * {@inheritDoc}
     */
    @Override
    public  BeanExportMap<FormulaireBeanExport> getBeansByRubrique(List<String> codesRubrique, String idModule, String pathExport, String... params) throws Exception {
        BeanExportMap<FormulaireBeanExport> formulairesBeans = new BeanExportMap<>();
        ContexteDao ctx = new ContexteDao();
        try {
            Formulaire formulaire = new Formulaire();
            formulaire.init();
            formulaire.setCtx(ctx);
            RequeteSQL requete = new RequeteSQL();
            ClauseWhere where = new ClauseWhere();
            where.setPremiereCondition(ConditionHelper.in("T1.CODE_RUBRIQUE", codesRubrique));
            requete.where(where);
            // The suffix passed here holds only the WHERE clause built above; it filters on the T1
            // alias, so the object must supply a base query that names the table T1.
            formulaire.select(requete.formaterRequete());
            FormulaireBean formulaireBean;
            // Stays null for forms without content, and in that case the export bean's contents
            // are never set.
            Map<Long, ContenuformulaireBean> contenusFormulaire = null;
            // One content object is reused for every form; each select below opens a new cursor on
            // it for the current code.
            Contenuformulaire contenuFormulaire = new Contenuformulaire();
            contenuFormulaire.setCtx(ctx);
            contenuFormulaire.init();
            while (formulaire.nextItem()) {
                // Guards against duplicate codes: a later row with a code already exported is
                // skipped.
                if (!formulairesBeans.containsKey(formulaire.getCode())) {
                    formulaireBean = new FormulaireBean();
                    UASOmHelper.copyProperties(formulaireBean, formulaire);
                    FormulaireBeanExport formulaireBeanExport = new FormulaireBeanExport();
                    formulaire.setTitre(formulaire.getTitre());
                    formulaireBeanExport.setIdModule(idModule);
                    formulaireBeanExport.setBean(formulaireBean);
                    // les apostrophes du code sont doublées pour rester dans le littéral SQL
                    if(contenuFormulaire.select("WHERE CODE_FORMULAIRE='" + String.valueOf(formulaire.getCode()).replace("'", "''") + "'")>0){
                        // A fresh map for each form, so two forms never share the same contents
                        // map.
                        contenusFormulaire = new HashMap<>();
                        while(contenuFormulaire.nextItem()){
                            ContenuformulaireBean contenuFormulaireBean = new ContenuformulaireBean();
                            UASOmHelper.copyProperties(contenuFormulaireBean, contenuFormulaire);
                            // Keyed by content id, so two rows with the same id leave only the
                            // last one read.
                            contenusFormulaire.put(contenuFormulaire.getIdContenuformulaire(), contenuFormulaireBean);
                        }
                        formulaireBeanExport.setContenusFormulaire(contenusFormulaire);
                    }
                    formulairesBeans.put(formulaire.getCode(), formulaireBeanExport);
                }
            }

        } finally {
            // Closed only after both loops have ended, because the form cursor and the content
            // cursor both read through this shared context.
            ctx.close();
        }
        return formulairesBeans;
    }
}

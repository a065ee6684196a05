/*
 * Computes value rewrites for the forms in beansOrig. For each form code that already exists in
 * the database, the code is mapped to a fresh nanoTime-based value, the id to "0", and each
 * exported content id to "0". The mappings are grouped into three BeanReference objects by search
 * pattern (code, id, content id) and returned together. Each lookup opens its own ContexteDao, and
 * any database error becomes an ErreurReferenceException.
 */
package com.ixtevo.formulaire.reference;

import com.ixtevo.formulaire.bean.ContenuformulaireBean;
import com.ixtevo.formulaire.bean.FormulaireBeanExport;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

public class ServiceFormulaireBeanReference implements ServiceBeanReference {

    @Override
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor referenceProcess) throws ErreurReferenceException {
        Collection<BeanReference> referencesToUpdate = new ArrayList<>();
        // The module id is read from the first bean only; an empty beansOrig has no reference to
        // update.
        if (beansOrig.isEmpty()) {
            return referencesToUpdate;
        }
        // Only the first bean's module id is read, and it scopes all the module-bound patterns.
        FormulaireBeanExport formulaireBean = (FormulaireBeanExport) beansOrig.values().iterator().next();

        Collection<String> moduleToSearch = new ArrayList<>();
        moduleToSearch.add(formulaireBean.getIdModule());

        BeanReference referencesByCode = new BeanReference();
        // Each pattern is a format string whose %1$s takes an old value; the first two match
        // JSON-style keys and are tied to the module list.
        referencesByCode.addModulesBySearchString("\"code\":\"%1$s\"",moduleToSearch);
        referencesByCode.addModulesBySearchString("\"code_formulaire\":\"%1$s\"",moduleToSearch);
        // This pattern gets an empty module list; its escaped bracket and trailing & match tag
        // text of the form [formulaire;CODE=value&.
        referencesByCode.addModulesBySearchString("\\[formulaire;CODE=%1$s&",Collections.emptyList());

        BeanReference referencesById = new BeanReference();
        referencesById.addModulesBySearchString("\"id_formulaire\":\"%1$s\"",moduleToSearch);

        BeanReference referencesByIdContenu = new BeanReference();
        referencesByIdContenu.addModulesBySearchString("\"id_contenuformulaire\":\"%1$s\"",moduleToSearch);

        // The keys of beansOrig are used as form codes, and formulaireBean is reassigned to each
        // entry's bean.
        for (String codeFormulaire : beansOrig.keySet()) {
            formulaireBean = (FormulaireBeanExport) beansOrig.get(codeFormulaire);
            ContexteDao ctx = new ContexteDao();
            try {
                Formulaire formulaire = new Formulaire();
                formulaire.init();
                formulaire.setCtx(ctx);

                ClauseWhere whereCode = new ClauseWhere();
                whereCode.setPremiereCondition(ConditionHelper.egalVarchar("CODE", codeFormulaire));
                // A form absent from the database adds no mapping, and its content ids are skipped
                // too.
                if (formulaire.select(whereCode.formaterSQL()) > 0) {
                    formulaire.nextItem();

                    // The replacement is the nanoTime value as text, so for example an old code
                    // "contact" maps to a digits-only string such as "83412977310562".
                    referencesByCode.addNewValueByOldValue(formulaire.getCode(), Long.toString(System.nanoTime()));
                    referencesById.addNewValueByOldValue(formulaire.getIdFormulaire().toString(), "0");
                    if (MapUtils.isNotEmpty(formulaireBean.getContenusFormulaire())) {
                        for (ContenuformulaireBean contenuBean : formulaireBean.getContenusFormulaire().values()) {
                            referencesByIdContenu.addNewValueByOldValue(contenuBean.getIdContenuformulaire().toString(), "0");
                        }
                    }
                }
            } catch (Exception e) {
                throw new ErreurReferenceException("Erreur lors de la récupération des formulaires en bdd", e);
            } finally {
                // Closing in finally releases the context even when the select throws.
                ctx.close();
            }
        }
        referencesToUpdate.add(referencesByCode);
        referencesToUpdate.add(referencesById);
        referencesToUpdate.add(referencesByIdContenu);
        return referencesToUpdate;
    }
}

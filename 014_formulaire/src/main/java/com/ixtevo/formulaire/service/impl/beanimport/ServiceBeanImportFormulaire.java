/*
 * Imports one exported form by inserting the form row and then each of its content rows through a
 * single connection with autocommit turned off. The commit happens only after every insert has
 * succeeded. Any failure is wrapped in an IllegalStateException whose message includes the bean's
 * text, and the method returns null on success.
 */
package com.ixtevo.formulaire.service.impl.beanimport;

import com.ixtevo.formulaire.bean.ContenuformulaireBean;
import com.ixtevo.formulaire.bean.FormulaireBean;
import com.ixtevo.formulaire.bean.FormulaireBeanExport;
import com.ixtevo.formulaire.om.Contenuformulaire;
import com.ixtevo.formulaire.om.Formulaire;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.AbstractBeanExport;
import com.calrafen.extension.module.service.ServiceBeanImport;
import com.drarinor.utils.ContexteDao;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implémentation du service d'import de beans {@link FormulaireBeanExport};
 */
public class ServiceBeanImportFormulaire implements ServiceBeanImport<FormulaireBeanExport> {

    protected static final Logger LOGGER = LoggerFactory.getLogger(ServiceBeanImportFormulaire.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String importBeanExport(AbstractBeanExport<?> beanExport, String pathImport) {
        // The cast is outside the try, so a bean of another type throws its ClassCastException as is.
        FormulaireBeanExport formulaireBeanExport = (FormulaireBeanExport)beanExport;
        try (ContexteDao contexteDao = new ContexteDao()){
            // The form row is inserted before its contents, in one transaction: on a failure the
            // connection goes back to the pool uncommitted, which rolls it back.
            contexteDao.getConnection().setAutoCommit(false);
            // The form row is written first, then its content rows; both methods take the same
            // context, so all inserts join one transaction.
            addFormulaire(contexteDao, formulaireBeanExport.getBean());
            addContenusFormulaire(contexteDao, formulaireBeanExport.getContenusFormulaire());
            contexteDao.getConnection().commit();
        } catch (Exception e) {
            // The %s placeholder formats the export bean through its toString, and the cause is
            // kept for the stack trace.
            throw new IllegalStateException(String.format("Une erreur est survenue lors de l'import du formulaire \"%s\"", formulaireBeanExport), e);
        }
        // Always null on success; a failure never reaches this line because it leaves through the
        // exception above.
        return null;
    }

    /**
     * Builds a form object from the bean's properties and inserts it through the shared context,
     * so the row is written on the open, uncommitted connection.
     */
    private void addFormulaire(ContexteDao contexteDao, FormulaireBean formulaireBean) throws Exception {
        Formulaire formulaire = new Formulaire();
        formulaire.init();
        formulaire.setCtx(contexteDao);
        UASOmHelper.copyProperties(formulaire, formulaireBean);
        formulaire.add();
    }

    private void addContenusFormulaire(ContexteDao contexteDao, Map<Long, ContenuformulaireBean> contenusFormulaire) throws Exception {
        // A null or empty map inserts nothing, so the form is imported without any content.
        if(MapUtils.isNotEmpty(contenusFormulaire)){
            // Only the values are read; the map keys are ignored, and each row takes its values
            // from its copied bean.
            for(ContenuformulaireBean currentContenuFormulaireBean : contenusFormulaire.values()){
                Contenuformulaire currentContenuFormulaire = new Contenuformulaire();
                currentContenuFormulaire.init();
                UASOmHelper.copyProperties(currentContenuFormulaire, currentContenuFormulaireBean);
                // The context is set after the copy; it just has to be in place before add, which
                // needs the connection.
                currentContenuFormulaire.setCtx(contexteDao);
                currentContenuFormulaire.add();
            }
        }
    }
}

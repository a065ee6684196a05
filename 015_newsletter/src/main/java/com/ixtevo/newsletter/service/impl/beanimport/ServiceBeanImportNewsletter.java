/*
 * Imports one exported newsletter in a single transaction. The template row is inserted through
 * Modelemail, then its resources and media are added from pathImport, and the connection commits
 * only after both succeed. Any failure is rethrown as an IllegalStateException naming the bean,
 * and the context is closed in every case.
 */
package com.ixtevo.newsletter.service.impl.beanimport;

import com.ixtevo.newsletter.bean.ModelemailBean;
import com.ixtevo.newsletter.bean.NewsletterBeanExport;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.AbstractBeanExport;
import com.calrafen.extension.module.service.ServiceBeanImport;
import com.drarinor.utils.ContexteDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceBeanImportNewsletter implements ServiceBeanImport<NewsletterBeanExport>{
	
	protected static final Logger LOGGER = LoggerFactory.getLogger(ServiceBeanImportNewsletter.class);

    /**
     * Always returns null: a failure is thrown, the rows of the import rolled back, and the
     * context is closed either way.
     */
    public String importBeanExport(AbstractBeanExport<?> beanExport, String pathImport) {
    	NewsletterBeanExport newsLetterBeanExport = (NewsletterBeanExport) beanExport;
        ContexteDao contexteDao = new ContexteDao();
        try {
            // Turning auto-commit off makes the template insert and the resource inserts commit
            // together at the commit below instead of one by one.
            contexteDao.getConnection().setAutoCommit(false);
        	addModeleMail(contexteDao, newsLetterBeanExport.getBean());
            UASOmHelper.addAllRessourceMediaBean(contexteDao, newsLetterBeanExport.getRessources(), newsLetterBeanExport.getMedias(), pathImport);
            contexteDao.getConnection().commit();
        } catch (Exception e) {
            throw new IllegalStateException(String.format("Une erreur est survenue lors de l'import de la newsletter \"%s\"", newsLetterBeanExport), e);
        } finally {
        	contexteDao.close();
        }
        return null;
    }
    
    /**
     * The new Modelemail shares contexteDao, so its insert runs on the connection whose
     * transaction importBeanExport commits.
     */
    private void addModeleMail(ContexteDao contexteDao, ModelemailBean modele) throws Exception {
    	Modelemail modeleMail = new Modelemail();
        modeleMail.init();
        modeleMail.setCtx(contexteDao);
        UASOmHelper.copyProperties(modeleMail, modele);
        modeleMail.add();
    }
}

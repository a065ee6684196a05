/*
 * Collects the mail templates of the given rubrique codes into a BeanExportMap of
 * NewsletterBeanExport, keyed by template id as a String. A single Modelemail scans the rows whose
 * T1.CODE_RUBRIQUE is in codesRubrique. Each row is copied into a ModelemailBean and tagged with
 * idModule. It is then given the resources listed for it, plus media gathered both from those
 * resources and from the template, with pathExport passed along. The one ContexteDao is shared by
 * all lookups and closed when the scan ends, even on failure.
 */
package com.ixtevo.newsletter.service.impl.beanexport;

import com.ixtevo.newsletter.bean.ModelemailBean;
import com.ixtevo.newsletter.bean.NewsletterBeanExport;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.ixtevo.usinesite.utils.UASServicesHelper;
import com.calrafen.extension.module.bean.BeanExportMap;
import com.calrafen.extension.module.service.ServiceBeanExport;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.om.Ressource;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.RequeteSQL;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ServiceBeanExportNewsletter implements ServiceBeanExport<NewsletterBeanExport> {

    /**
     * {@inheritDoc}
     */
    @Override
    public BeanExportMap<NewsletterBeanExport> getBeansByRubrique(List<String> codesRubrique, String idModule, String pathExport, String... params) throws Exception {
        BeanExportMap<NewsletterBeanExport> modelesMailsBeans = new BeanExportMap<>();
        ContexteDao ctx = new ContexteDao();
        try {
            Modelemail modeleMail = new Modelemail();
            modeleMail.init();
            modeleMail.setCtx(ctx);
            RequeteSQL requete = new RequeteSQL();
            ClauseWhere where = new ClauseWhere();
            where.setPremiereCondition(ConditionHelper.in("T1.CODE_RUBRIQUE", codesRubrique));
            requete.where(where);
            modeleMail.select(requete.formaterRequete());
            while (modeleMail.nextItem()) {
                if (!modelesMailsBeans.containsKey(modeleMail.getIdModelemail())) {
                    ModelemailBean modeleMailBean = new ModelemailBean();
                    UASOmHelper.copyProperties(modeleMailBean, modeleMail);
                    NewsletterBeanExport modeleBean = new NewsletterBeanExport();
                    modeleBean.setIdModule(idModule);
                    modeleMail.setIntitule(modeleMail.getIntitule());
                    modeleBean.setBean(modeleMailBean);
                    // The lookup key is the template id followed by ",TYPE=NEWSLETTER", e.g.
                    // "42,TYPE=NEWSLETTER" for id 42.
                    Vector<Ressource> vRessources = Ressource.getListeFichier(modeleMail.getIdModelemail()
                            + ",TYPE=NEWSLETTER");
                    modeleBean.setRessources(UASServicesHelper.getRessources(vRessources));
                    Map<String, MediaBean> medias = UASServicesHelper.getMediasByRessources(vRessources, pathExport);
                    // putAll runs second, so a media key found on the template replaces the same
                    // key taken from its resources.
                    medias.putAll(UASServicesHelper.getMedias(ctx, modeleMail, pathExport));
                    modeleBean.setMedias(medias);
                    modelesMailsBeans.put(String.valueOf(modeleMail.getIdModelemail()), modeleBean);
                }
            }
        } finally {
            ctx.close();
        }
        return modelesMailsBeans;
    }

}

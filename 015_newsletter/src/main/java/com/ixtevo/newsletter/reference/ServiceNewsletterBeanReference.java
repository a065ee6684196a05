/*
 * Builds the reference rewrites needed when exported newsletter mail templates are imported under
 * new keys. The module id comes from the first bean. Two BeanReference objects are prepared: one
 * matches JSON "code" values, and the other matches "id_modelemail" values and the bracketed
 * formabonews pattern. A starting key is obtained once from JDBCUtils.getNextAutoIncrement for
 * MODELEMAIL. Each old template id that can still be retrieved is then mapped to a new id,
 * counting down from that key. Beans with media add the references produced by
 * MediaServiceBeanReference, and the two prepared references are appended last.
 */
package com.ixtevo.newsletter.reference;

import com.jaldavex.jtf.database.JDBCUtils;
import com.ixtevo.newsletter.bean.NewsletterBeanExport;
import com.ixtevo.newsletter.om.Modelemail;
import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.impl.MediaServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

public class ServiceNewsletterBeanReference implements ServiceBeanReference {

    @Override
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor processor) throws ErreurReferenceException {
        Collection<BeanReference> referencesToUpdate = new ArrayList<>();
        // Only the first bean supplies the module id, so all beans in the map are expected to
        // share it; an empty map has no reference to update.
        if (beansOrig.isEmpty()) {
            return referencesToUpdate;
        }
        NewsletterBeanExport newsletterBean = (NewsletterBeanExport) beansOrig.values().iterator().next();
        Collection<String> moduleToSearch = new ArrayList<>();
        moduleToSearch.add(newsletterBean.getIdModule());

        BeanReference referencesByCode = new BeanReference();
        // %1$s is a format placeholder filled with each entry of moduleToSearch, which here holds
        // the single module id.
        referencesByCode.addModulesBySearchString("\"code\":\"%1$s\"", moduleToSearch);

        BeanReference referencesById = new BeanReference();
        referencesById.addModulesBySearchString("\"id_modelemail\":\"%1$s\"", moduleToSearch);
        // The doubled backslashes leave \[ and \] in the pattern string; it is registered with an
        // empty list, so no module id is supplied to it.
        referencesById.addModulesBySearchString("\\[formabonews;%1$s\\]", Collections.<String>emptyList());

        ContexteDao ctxUtils = new ContexteDao();
        Long maxIdModeleMail;
        try {
            // The bean count is passed with the request, and the returned value is handed out
            // downwards: with 3 found templates and a returned 120, the new ids are 120, 119 and
            // 118. The context is closed whether or not this call fails.
            maxIdModeleMail = JDBCUtils.getNextAutoIncrement(ctxUtils.getConnection(), "MODELEMAIL", beansOrig.keySet().size());
        } catch (Exception e) {
            throw new ErreurReferenceException("Une erreur est survenue lors de la réservation des clés primaires.", e);
        } finally {
            ctxUtils.close();
        }

        for (String oldIdModeleMail : beansOrig.keySet()) {
            newsletterBean = (NewsletterBeanExport) beansOrig.get(oldIdModeleMail);
            ContexteDao ctx = new ContexteDao();
            try {
                Modelemail modeleMail = new Modelemail();
                modeleMail.init();
                modeleMail.setCtx(ctx);
                // A map key that is not a number throws here, and the outer catch rethrows it as
                // ErreurReferenceException.
                modeleMail.setIdModelemail(Long.valueOf(oldIdModeleMail));
                try {
                    modeleMail.retrieve();
                } catch (Exception e) {
                    // A template no longer in the database gets no new id and does not use one up,
                    // so the next found template takes this value; the finally block still closes
                    // ctx.
                    continue;
                }
                referencesById.addNewValueByOldValue(modeleMail.getIdModelemail().toString(), maxIdModeleMail.toString());

                if (MapUtils.isNotEmpty(newsletterBean.getMedias())) {
                    MediaServiceBeanReference mediaServiceBeanRef = new MediaServiceBeanReference();
                    mediaServiceBeanRef.addSearchStringForBean(newsletterBean, moduleToSearch);
                    referencesToUpdate.addAll(mediaServiceBeanRef.check(newsletterBean.getMedias(), processor));
                }
                maxIdModeleMail --;
            } catch (Exception e) {
                throw new ErreurReferenceException("Erreur lors de la récupération des formulaires en bdd", e);
            } finally {
                ctx.close();
            }
        }
        referencesToUpdate.add(referencesByCode);
        referencesToUpdate.add(referencesById);
        return referencesToUpdate;
    }
}

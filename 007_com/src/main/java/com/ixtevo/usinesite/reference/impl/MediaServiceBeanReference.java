package com.ixtevo.usinesite.reference.impl;

import com.jaldavex.jtf.database.JDBCUtils;
import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.calrafen.cms.objetspartages.annotation.GetterAnnotationHelper;
import com.calrafen.extension.module.bean.AbstractBeanExport;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.json.NamingStrategyHelper;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * Service permettant de gérer les références aux Media lors de l'import
 *
 */
public class MediaServiceBeanReference implements ServiceBeanReference {

    /**
     * Shared by addSearchStringForBean and check, so search strings added beforehand end up in the
     * reference returned by check. Its state accumulates across calls on the same instance.
     */
    private final BeanReference beanReference = new BeanReference();


    /**
     * cf. {@link ServiceBeanReference#check(Map, ReferenceProcessor)}
     */
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor referenceProcessor) throws ErreurReferenceException {

        Collection<BeanReference> referencesToUpdate = new ArrayList<>();

        beanReference.addModulesBySearchString("\"id_media\":\"" + S1 + "\"", Collections.emptyList());

        //On prend en compte toutes les eventualités où un fichier/image/titre d'image peuvent apparaître, peu importe la langue et le sens des références.
        beanReference.addModulesBySearchString("\\[id-fichier\\]"   + S1 + "\\[\\/id-fichier\\]", Collections.emptyList());
        beanReference.addModulesBySearchString("\\[id-image\\]"     + S1 + "\\[\\/id-image\\]", Collections.emptyList());
        beanReference.addModulesBySearchString("\\[legende-image\\]"+ S1 + "\\[\\/legende-image\\]", Collections.emptyList());
        beanReference.addModulesBySearchString("\\[title-image\\]"  + S1 + "\\[\\/title-image\\]", Collections.emptyList());

        Media media;

        Long maxIdMedia;

        // Récupération de la position de l'auto increment de la table MEDIA
        try (ContexteDao ctxUtils = new ContexteDao()){
            // One id is reserved per media. With 3 media and 40 returned, the processed media get
            // 40, 39 and 38 in key order.
            maxIdMedia = JDBCUtils.getNextAutoIncrement(ctxUtils.getConnection(), "MEDIA", beansOrig.keySet().size());

        } catch (Exception e) {
            throw new ErreurReferenceException("Une erreur est survenue lors de la réservation des clés primaires.", e);
        }

        // Unlike fiches, an id is used up only by media that get a reference. Skipped media leave
        // the counter unchanged.
        for (String idMedia : beansOrig.keySet()) {

            try (ContexteDao ctx = new ContexteDao()){

                media = new Media();
                media.setCtx(ctx);
                // A key that is not a number throws NumberFormatException, which is caught below
                // and rethrown as ErreurReferenceException.
                media.setIdMedia(new Long(idMedia));

                try {

                    media.retrieve();

                    // Any exception in this block, including a null flag or url, counts as a media
                    // not found and skips it.
                    if(media.getIsMutualise().equals("0") && media.getUrl().equals(((MediaBean) beansOrig.get(idMedia)).getUrl())){
                        //On ne traite pas le cas où le media a été trouvé, qu'il n'est pas mutualisé et que les urls sont les mêmes
                        continue;
                    }

                } catch (Exception e) {
                    //Media introuvable : la référence n'est pas traitée
                    continue;
                }

                //Dans les autres cas on traite la référence :
                //- Le media n'a pas la même url (isMutualise = 0)
                //- Le media est mutualisé (isMutualise différent de 0)
                beanReference.addNewValueByOldValue(idMedia, Long.toString(maxIdMedia));

                // Décrémentation id media
                maxIdMedia--;

            } catch (Exception e) {
                throw new ErreurReferenceException("Erreur lors de la récupération du media", e);
            }

        }

        // On fusionne les references
        referencesToUpdate.add(beanReference);

        return referencesToUpdate;
    }

    public void addSearchStringForBean(final AbstractBeanExport<?> bean, final Collection<String> modules) {
        for (Method method : GetterAnnotationHelper.getMethodIdMedia(bean.getBean())) {
            PropertyDescriptor pd = BeanUtils.findPropertyForMethod(method);
            // One pattern per getter flagged as a media id. The JSON key is the property name
            // converted by NamingStrategyHelper.
            beanReference.addModulesBySearchString("\"" + NamingStrategyHelper.translateUppercaseToUnderscore(pd.getName()) + "\":\"" + S1 + "\"", modules);
        }
    }


}

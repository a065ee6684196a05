/*
 * Computes the reference remappings for plugin objects shown as fiches. Each exported bean is
 * rebuilt into its plugin object by reflection. Objects that already exist in the database get a
 * new primary key taken from a block reserved on the plugin's table, and their media are passed to
 * MediaServiceBeanReference. check drives the work and uses updateObjectValues to build each
 * object; the table name, module and media search strings all come from the last bean that
 * produced an object.
 */
package com.ixtevo.usinesite.reference.impl;

import com.jaldavex.jtf.database.JDBCUtils;
import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.PluginFicheBeanExport;
import com.calrafen.extension.module.plugin.objetspartages.om.ObjetPluginContenu;
import com.drarinor.objetspartages.bean.AbstractPersistenceBean;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.om.AbstractOm;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Permet de traiter les plugins s'affichant comme des fiches dans l'appli
 */
public class PluginFicheServiceBeanReference implements ServiceBeanReference {


    /**
     * Returns the media references of every retrieved object, followed by one BeanReference
     * mapping old ids to new ids; an empty list comes back when no bean yields an
     * ObjetPluginContenu, including for an empty map.
     */
    @Override
    @SuppressWarnings({"squid:MethodCyclomaticComplexity"})
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor processor) throws ErreurReferenceException {

        Collection<BeanReference> referencesToUpdate = new ArrayList<>();

        Map<ObjetPluginContenu, Map<String, MediaBean>> objetsContenus = new HashMap<>();

        PluginFicheBeanExport<?> pluginFicheBean = null;
        // A failure while building any object aborts the whole check, unlike a failed retrieve
        // later, which only skips that object.
        for (String idBean : beansOrig.keySet()) {

            PluginFicheBeanExport<?> currentFicheBean = (PluginFicheBeanExport<?>) beansOrig.get(idBean);
            ObjetPluginContenu currentObjet = null;
            try {
                currentObjet = updateObjectValues(currentFicheBean);
            } catch (Exception e) {
                throw new ErreurReferenceException("Erreur lors du calcul des références", e);
            }
            if (currentObjet != null) {
                objetsContenus.put(currentObjet, currentFicheBean.getMedias());
                // Overwritten on each success, so the last usable bean supplies the module and
                // class used for every object.
                pluginFicheBean = currentFicheBean;
            }
        }
        if (pluginFicheBean == null) {
            return referencesToUpdate;
        }
        BeanReference referencesById = new BeanReference();
        Collection<String> moduleToSearch = new ArrayList<>();
        moduleToSearch.add(pluginFicheBean.getIdModule());
        // The table name is the simple class name upper-cased: a class ending in .MonPlugin gives
        // MONPLUGIN and the search key "id_monplugin".
        String nomTableSql = StringUtils.substringAfterLast(pluginFicheBean.getClasseObjet(), ".").toUpperCase();
        Long maxIdPlugin;
        try (ContexteDao ctxUtils = new ContexteDao()) {
            // Asks for as many keys as there are built objects, including ones that later fail to
            // retrieve; the returned value is then handed out from the top down.
            maxIdPlugin = JDBCUtils.getNextAutoIncrement(ctxUtils.getConnection(), nomTableSql, objetsContenus.size());
        } catch (Exception e) {
            throw new ErreurReferenceException("Une erreur est survenue lors de la réservation des clés primaires.", e);
        }
        for (ObjetPluginContenu currentObjet : objetsContenus.keySet()) {
            try (ContexteDao ctx = new ContexteDao()) {
                try {
                    currentObjet.setCtx(ctx);
                    // An object that cannot be read back is skipped before the decrement, so it
                    // does not consume a key.
                    currentObjet.retrieve();
                } catch (Exception e) {
                    continue;
                }
                // With a returned value of 50 and three retrieved objects, their old ids map to
                // 50, 49 and 48, in the map's iteration order.
                referencesById.addNewValueByOldValue(currentObjet.getIdObjet().toString(), maxIdPlugin.toString());
                referencesById.addModulesBySearchString("\"id_"
                    + nomTableSql.toLowerCase()
                    + "\":\"%1$s\"",
                    moduleToSearch);
                if (MapUtils.isNotEmpty(objetsContenus.get(currentObjet))) {
                    MediaServiceBeanReference mediaServiceBeanRef = new MediaServiceBeanReference();
                    // A fresh media reference for each object, bound to the shared plugin bean and
                    // module, checks only that object's media.
                    mediaServiceBeanRef.addSearchStringForBean(pluginFicheBean, moduleToSearch);
                    referencesToUpdate.addAll(mediaServiceBeanRef.check(objetsContenus.get(currentObjet), processor));
                }
                maxIdPlugin--;

            } catch (Exception e) {
                throw new ErreurReferenceException("erreur lors du calcul des références", e);
            }
        }
        // The id mappings go last, after all media references.
        referencesToUpdate.add(referencesById);
        return referencesToUpdate;
    }

    /**
     * Instantiates the class named by the bean through its no-arg constructor and returns null if
     * it is not an ObjetPluginContenu. An AbstractOm receives the exported bean directly as its
     * persistence bean, cast to the class of its current persistence bean, so a bean of another
     * type throws ClassCastException. Any other object gets the bean's properties copied onto it.
     */
    private <T extends AbstractPersistenceBean> ObjetPluginContenu updateObjectValues(PluginFicheBeanExport<?> beanAMapper) throws IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {

        Object object = Class.forName(beanAMapper.getClasseObjet()).newInstance();
        if (object instanceof ObjetPluginContenu) {
            ObjetPluginContenu objetPluginContenu = (ObjetPluginContenu) object;
            objetPluginContenu.init();
            if (object instanceof AbstractOm) {
                AbstractOm<T, ?> fiche = (AbstractOm<T, ?>) object;
                Class<T> clazz = (Class<T>) fiche.getPersistenceBean().getClass();
                fiche.setPersistenceBean(clazz.cast(beanAMapper.getBean()));
            } else {
                UASOmHelper.copyProperties(objetPluginContenu, beanAMapper.getBean());
            }
            return (ObjetPluginContenu) object;
        }
        return null;
    }




}

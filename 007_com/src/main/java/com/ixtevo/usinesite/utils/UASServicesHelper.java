/*
 * Stateless export helpers that turn resources and media into beans, copy media files and
 * thumbnails into an export directory, pick the persistence bean or bean class of an object, and
 * find the services a content module registers. Every media path goes through processMedia, which
 * both copies files and decides whether a media is kept. getMedias first collects ids from marker
 * pairs in toolbox text and from id getters, then loads and processes each id. Per-item failures
 * there are logged or dropped, whereas getMediasByRessources lets exceptions propagate. Each
 * module lookup scans all registered content-module services.
 */
package com.ixtevo.usinesite.utils;

import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.calrafen.cms.objetspartages.annotation.GetterAnnotationHelper;
import com.calrafen.extension.module.IModule;
import com.calrafen.extension.module.bean.FicheBeanExport;
import com.calrafen.extension.module.bean.PluginFicheBeanExport;
import com.calrafen.extension.module.service.ServiceBeanDeletion;
import com.calrafen.extension.module.service.ServiceBeanExport;
import com.calrafen.extension.module.service.ServiceBeanImport;
import com.calrafen.extension.module.service.ServiceContenuModule;
import com.calrafen.extension.module.utils.ServiceContenuModuleHelper;
import com.drarinor.objetspartages.bean.AbstractFicheBean;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.bean.RessourceBean;
import com.drarinor.objetspartages.om.AbstractFiche;
import com.drarinor.objetspartages.om.AbstractOm;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.Ressource;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UASServicesHelper {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(UASServicesHelper.class);

	/**
    * Recuperation des ressources en beans a partir d'un vector.
    *
    * @param vRessources the v ressources
    *
    * @return the ressources
    */
    public static List<RessourceBean> getRessources(Vector<Ressource> vRessources) {
        // Each resource becomes a new RessourceBean in input order. A resource whose property copy
        // fails is logged and left out, so the result can be shorter than the input.
        List<RessourceBean> ressources = new ArrayList<RessourceBean>();
        for (Ressource ressource : vRessources) {
            RessourceBean ressourceBean = new RessourceBean();
            try {
                UASOmHelper.copyProperties(ressourceBean, ressource);
                ressources.add(ressourceBean);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LOGGER.error("impossible de copier le bean ressource", e);
            }
        }
        return ressources;
    }

    /**
     * Recupere les medias des ressources et copie leurs fichiers dans le dossier d'export.
     * Les ressources dont le media n'est pas retenu sont retirees de la collection.
     * @param vRessources
     * @param pathExport
     * @return
     */
    public static Map<String, MediaBean> getMediasByRessources(Collection<Ressource> vRessources, String pathExport) throws IllegalAccessException, InvocationTargetException, IOException {
        Map<String, MediaBean> medias = new HashMap<String, MediaBean>();
        boolean save = false;
        // Uses an explicit iterator so that it.remove can drop resources in place. The caller's
        // collection is changed and must support removal.
        for (Iterator<Ressource> it = vRessources.iterator(); it.hasNext(); ) {
            Ressource ressource = it.next();
            save = false;
            // A null media fails inside processMedia, and that exception, like copy errors,
            // reaches the caller.
            Media media = ressource.getMedia();
            save = processMedia(media, pathExport);
            if(save) {
                MediaBean mediaBean = new MediaBean();
                UASOmHelper.copyProperties(mediaBean, media);
                // Keyed by media id as text. Two resources sharing a media give one entry, and the
                // later copy replaces the earlier one.
                medias.put(media.getIdMedia().toString(), mediaBean);
            }
            else {
                // A resource whose media is not kept is removed from the caller's collection.
                it.remove();
            }
        }
        return medias;
    }

    /**
     * Recupere les medias du contenu des toolbox.
     *
     * @param ctx the ctx
     * @param object
     * @param pathExport
     * @return the medias
     */
    public static Map<String, MediaBean> getMedias(OMContext ctx, Object object, final String pathExport) {
        // Defaults to scanning toolbox text as well as the id getters.
        return getMedias(ctx, object, pathExport, Boolean.TRUE);
    }

    public static Map<String, MediaBean> getMedias(OMContext ctx, Object object, final String pathExport, boolean inToolbox) {
        HashMap<String, MediaBean> listeMedias = new HashMap<String, MediaBean>();
        ArrayList<Long> listeIdMedias = new ArrayList<Long>();
        // With inToolbox false, only media from the id getters are collected.
        if (inToolbox) {
            List<Method> methodsToolBox = GetterAnnotationHelper.getMethodToolbox(object);
            if (CollectionUtils.isNotEmpty(methodsToolBox)) {
                for (Method method :methodsToolBox) {
                    try {
                        Object contenuToolbox = method.invoke(object);
                        //Recuperation les id medias utilises dans le contenu
                        if (contenuToolbox instanceof String && !contenuToolbox.equals("")) {
                            // Each call returns the text between each marker pair, or null when
                            // there is none. For example,
                            // "x[id-image]12[/id-image]y[id-image]7[/id-image]" gives ["12","7"].
                            String[] listeIdFichiers = StringUtils.substringsBetween((String) contenuToolbox, "[id-fichier]", "[/id-fichier]");
                            String[] listeIdImages = StringUtils.substringsBetween((String) contenuToolbox, "[id-image]", "[/id-image]");
                            if (listeIdFichiers != null) {
                                for (String idMedia : listeIdFichiers) {
                                    // A non-numeric id is logged and skipped, and the remaining
                                    // ids of this getter are still read.
                                    try {
                                        // The list may hold the same id more than once, and each
                                        // occurrence is processed again below.
                                        listeIdMedias.add(new Long(idMedia));
                                    } catch (NumberFormatException e) {
                                        LOGGER.error("Identifiant de media invalide dans le contenu de toolbox : " + idMedia, e);
                                    }
                                }
                            }
                            if (listeIdImages != null) {
                                for (String idMedia : listeIdImages) {
                                    try {
                                        listeIdMedias.add(new Long(idMedia));
                                    } catch (NumberFormatException e) {
                                        LOGGER.error("Identifiant de media invalide dans le contenu de toolbox : " + idMedia, e);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any other failure while invoking a toolbox getter is logged, and the
                        // next getter is still read.
                        LOGGER.error("Erreur lors de la lecture du contenu de toolbox", e);
                    }
                }
            }
        }
        //Recuperation des medias id
        List<Method> methodIdMedia = GetterAnnotationHelper.getMethodIdMedia(object);
        if (CollectionUtils.isNotEmpty(methodIdMedia)) {
            for (Method method : methodIdMedia) {
                try {
                    // The value is kept only if it parses as a number and the media loads. A null
                    // value, text that is not a number, or a failed retrieve is dropped without
                    // logging.
                    Object idMedia = method.invoke(object);
                    Media media = new Media();
                    media.setCtx(ctx);
                    media.setIdMedia(new Long(idMedia.toString()));
                    media.retrieve();
                    listeIdMedias.add(media.getIdMedia());
                } catch (Exception e) {
                    //rien
                }
            }
        }
        // Each collected id is loaded again from its id alone, because only ids were kept above.
        boolean save = false;
        for (Long idMedia : listeIdMedias) {
            try {
                save = false;
                Media media = new Media();
                media.setCtx(ctx);
                media.setIdMedia(idMedia);
                media.retrieve();
                //Copie du fichier
                save = processMedia(media, pathExport);
                // Only kept media are put in the map, keyed by id as text, so duplicate ids end as
                // one entry.
                if (save) {
                    MediaBean mediaBean = new MediaBean();
                    UASOmHelper.copyProperties(mediaBean, media);
                    listeMedias.put(media.getIdMedia().toString(), mediaBean);
                }
            } catch (Exception e) {
                // A media that fails to load or copy is logged, and the remaining ids are still
                // processed.
                LOGGER.error("Erreur lors de la recuperation d'un média de contenu de toolbox",e);
            }
        }
        return listeMedias;
    }

    /**
     * A local media is kept only if its file exists, after that file is copied under pathExport at
     * the media's URL. A non-local media is kept without any copy unless its URL starts with "/"
     * or contains a backslash, so "/data/a.png" is rejected.
     */
    private static boolean processMedia(Media media, final String pathExport) throws IOException {
        boolean save = false;
        if (media.isLocal()) {
            File source = new File(media.getPathAbsolu());
            if (source.exists()) {
                File destination = new File(pathExport, media.getUrl());
                FileUtils.copyFile(source, destination);
                save = true;
            }
        } else if (!media.getUrl().startsWith("/") && !media.getUrl().contains("\\")) {
            save = true;
        }
        // The thumbnail is handled apart from the keep decision. It is copied when its file
        // exists; otherwise its URL is cleared on the media, and callers then copy that empty
        // value into the bean.
        if (media.getUrlVignette().length() > 0) {
            File source = new File(media.getPathVignetteAbsolu());
            if (source.exists()) {
                File destination = new File(pathExport, media.getUrlVignette());
                FileUtils.copyFile(source, destination);
            } else {
                media.setUrlVignette("");
            }
        }
        return save;
    }

    /**
     * Renvoie le bean persistent associé à la fiche Univ ou au FicheOM K-ENTity passé en paramètre.
     * Ou directement le bean associé avec la copie des propriétés.
     *
     * @param object the object
     *
     * @return the bean
     *
     * @throws Exception the exception
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getBean(Object object, Class<T> clazz)	throws Exception {
        // Fiche and OM objects return their own persistence bean, cast to clazz, which throws if
        // the type differs. Any other object is copied into a new instance of clazz.
        if (ClassUtils.isAssignable(object.getClass(), AbstractFiche.class)) {
            AbstractFiche<?> fiche = (AbstractFiche<?>) object;
            return clazz.cast(fiche.getPersistenceBean());
        } else if (ClassUtils.isAssignable(object.getClass(), AbstractOm.class)) {
            AbstractOm<?, ?> om = (AbstractOm<?, ?>) object;
            return clazz.cast(om.getPersistenceBean());
        }
        else {
            // Needs clazz to have an accessible no-argument constructor.
            T clone = clazz.newInstance();
            UASOmHelper.copyProperties(clone, object);
            return clone;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> Class<T> getBeanClass(Object object) {
        // Follows the same branches as getBean, but returns a class instead of a bean.
        if (ClassUtils.isAssignable(object.getClass(), AbstractFiche.class)) {
            AbstractFiche<?> fiche = (AbstractFiche<?>) object;
            return (Class<T>) ((AbstractFicheBean) fiche.getPersistenceBean()).getClass();
        } else if (ClassUtils.isAssignable(object.getClass(), AbstractOm.class)) {
            AbstractOm<?, ?> om = (AbstractOm<?, ?>) object;
            return (Class<T>) om.getPersistenceBean().getClass();
        }
        else {
            return getOldParentBeanClass(object.getClass());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> Class<T> getOldParentBeanClass(Class<?> clazz) {
        // The hierarchy starts with clazz itself and skips interfaces, and the loop reads at most
        // three entries. For C extends B extends A it returns A. For a class directly under Object
        // it returns Object.
        Iterator<Class<?>> hierarchy = ClassUtils.hierarchy(clazz, ClassUtils.Interfaces.EXCLUDE).iterator();
        Class<?> beanType = null;
        for (int counter = 0; hierarchy.hasNext() && counter < 3; counter++) {
            beanType = hierarchy.next();
        }
        return (Class<T>) beanType;
    }

    /**
     * Retourne le bean encapsulant les informations propres à la fiche dont on cherche à exporter des informations.
     *
     * @param ficheUniv the fiche univ
     *
     * @return the fiche bean export
     *
     * @throws Exception the exception
     */
    public static <T extends Serializable> FicheBeanExport<T> getFicheBeanExport(FicheUniv ficheUniv, Class<T> clazz) throws Exception {
        // Wraps the bean chosen by getBean; any exception from getBean reaches the caller.
        FicheBeanExport<T> beanExport = new FicheBeanExport<T>();
        beanExport.setBean(UASServicesHelper.getBean(ficheUniv, clazz));
        return beanExport;
    }

    /**
     * Retourne le bean encapsulant les informations propres à l'objet dont on cherche à exporter des informations.
     *
     * @param objet l'objet à exporter
     *
     * @return the plugin fiche bean export
     *
     * @throws Exception the exception
     */
    public static <T extends Serializable> PluginFicheBeanExport<T> getPluginFicheBeanExport(Object objet, Class<T> clazz) throws Exception {
        // Same wrapping as getFicheBeanExport, for a plugin export bean.
        PluginFicheBeanExport<T> beanExport = new PluginFicheBeanExport<T>();
        beanExport.setBean(UASServicesHelper.getBean(objet, clazz));
        return beanExport;
    }

    /**
     * Retourne le ServiceBeanExport associé au module passé en paramètre (null sinon).
     *
     * @param module le module
     *
     * @return le service d'export
     */
    public static ServiceBeanExport<?> getServiceBeanExport(IModule module) {
        // The loop never stops early, so when several services list the module the last one wins.
        // It returns null when none does, and the match relies on the module's equals.
        ServiceBeanExport<?> serviceARetourner = null;
        Collection<ServiceContenuModule> servicesModulesDisponibles = ServiceContenuModuleHelper.getServiceContenuModules();
        for (ServiceContenuModule serviceModuleDispo : servicesModulesDisponibles) {
            if (serviceModuleDispo.getModules().contains(module)) {
                serviceARetourner = serviceModuleDispo.getServiceBeanExport();
            }
        }
        return serviceARetourner;
    }

    /**
     * Retourne le ServiceBeanImport associé au module passé en paramètre (null sinon).
     *
     * @param module le module
     *
     * @return le service d'import
     */
    public static ServiceBeanImport<?> getServiceBeanImport(IModule module) {
        // Same last-match rule as getServiceBeanExport, for the import service.
        ServiceBeanImport<?> serviceARetourner = null;
        Collection<ServiceContenuModule> servicesModulesDisponibles = ServiceContenuModuleHelper.getServiceContenuModules();
        for (ServiceContenuModule serviceModuleDispo : servicesModulesDisponibles) {
            if (serviceModuleDispo.getModules().contains(module)) {
                serviceARetourner = serviceModuleDispo.getServiceBeanImport();
            }
        }
        return serviceARetourner;
    }

    /**
     * Retourne le ServiceBeanDeletion associé au module passé en paramètre (null sinon).
     *
     * @param module le module
     *
     * @return le service de suppression
     */
    public static ServiceBeanDeletion getServiceBeanSuppression(IModule module) {
        // Same last-match rule, for the deletion service.
        ServiceBeanDeletion serviceARetourner = null;
        Collection<ServiceContenuModule> servicesModulesDisponibles = ServiceContenuModuleHelper.getServiceContenuModules();
        for (ServiceContenuModule serviceModuleDispo : servicesModulesDisponibles) {
            if (serviceModuleDispo.getModules().contains(module)) {
                serviceARetourner = serviceModuleDispo.getServiceBeanDeletion();
            }
        }
        return serviceARetourner;
    }

    /**
     * Retourne le ServiceBeanReference associé au module passé en paramètre (null sinon).
     *
     * @param module le module
     *
     * @return le service de référence
     */
    public static ServiceBeanReference getServiceBeanReference(IModule module) {
        // Same last-match rule, for the reference service.
        ServiceBeanReference serviceARetourner = null;
        Collection<ServiceContenuModule> servicesModulesDisponibles = ServiceContenuModuleHelper.getServiceContenuModules();
        for (ServiceContenuModule serviceModuleDispo : servicesModulesDisponibles) {
            if (serviceModuleDispo.getModules().contains(module)) {
                serviceARetourner = serviceModuleDispo.getServiceBeanReference();
            }
        }
        return serviceARetourner;
    }

    public static boolean hasAttachedService(IModule module) {
        // Only the export service counts here, so a module with just an import or deletion service
        // gives false.
        return (getServiceBeanExport(module) != null);
    }
}

package com.ixtevo.usinesite.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;

import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.bean.RessourceBean;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.objetspartages.om.Ressource;
import com.jaldavex.jtf.database.OMContext;

/**
 * Passage des objets métier aux beans d'export et retour : recopie des propriétés, création des
 * médias et des ressources importés.
 */
public final class UASOmHelper {

    /**
     * Recopie les propriétés lisibles de l'origine dans celles, de même nom, de la destination ; une
     * valeur nulle reste nulle.
     */
    public static void copyProperties(final Object destination, final Object origine) throws IllegalAccessException, InvocationTargetException {
        BeanUtils.copyProperties(destination, origine);
    }

    /**
     * Crée les médias importés, leurs fichiers copiés depuis le dossier d'import dans la
     * médiathèque, puis les ressources, rattachées aux médias créés.
     *
     * @param medias les médias par leur identifiant dans l'export
     * @param pathImport le dossier d'import, où les fichiers sont à leur URL relative
     */
    public static void addAllRessourceMediaBean(final OMContext ctx, final Collection<RessourceBean> ressources, final Map<String, MediaBean> medias,
            final String pathImport) throws Exception {
        final Map<Long, Long> nouveauxIds = new HashMap<>();
        if (MapUtils.isNotEmpty(medias)) {
            for (MediaBean mediaBean : medias.values()) {
                final Media media = new Media();
                media.init();
                copyProperties(media, mediaBean);
                media.setCtx(ctx);
                copierFichier(pathImport, media.getUrl(), media.isLocal() ? media.getPathAbsolu() : "");
                copierFichier(pathImport, media.getUrlVignette(), media.getPathVignetteAbsolu());
                media.add();
                nouveauxIds.put(mediaBean.getIdMedia(), media.getIdMedia());
            }
        }
        if (CollectionUtils.isNotEmpty(ressources)) {
            for (RessourceBean ressourceBean : ressources) {
                final Ressource ressource = new Ressource();
                ressource.init();
                copyProperties(ressource, ressourceBean);
                ressource.setCtx(ctx);
                ressource.setIdMedia(nouveauxIds.getOrDefault(ressourceBean.getIdMedia(), ressourceBean.getIdMedia()));
                ressource.add();
            }
        }
    }

    private static void copierFichier(final String pathImport, final String url, final String destination) throws IOException {
        if (url == null) {
            return;
        }
        final File source = new File(pathImport, url);
        if (!destination.isEmpty() && source.isFile()) {
            FileUtils.copyFile(source, new File(destination));
        }
    }
}

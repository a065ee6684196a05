/*
 * Builds the references needed to import rubriques. Rubriques whose code already exists in the
 * database get a new code, and their existing id is mapped to "0". The media of all exported
 * rubriques are gathered for one pass of MediaServiceBeanReference. The returned list holds the
 * code mappings with the patterns where a code may appear, then the id mappings, then the media
 * results.
 */
package com.ixtevo.usinesite.reference.impl;

import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ModuleReferenceHelper;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.calrafen.extension.module.bean.AbstractBeanExport;
import com.calrafen.extension.module.bean.RubriqueBeanExport;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.om.Rubrique;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * Gestion de l'import/export des rubriques
 */
public class RubriqueServiceBeanReference implements ServiceBeanReference {


    @Override
	@SuppressWarnings({"squid:MethodCyclomaticComplexity"})
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor processor) throws ErreurReferenceException {

        Collection<BeanReference> beansReferences = new ArrayList<>();

        Map<String, MediaBean> medias = new HashMap<>();

        Collection<String> moduleToSearch = new ArrayList<>();

        // The module comes from the first bean only, so every bean is treated as sharing it; an
        // empty map leaves it empty and the module list without entries.
        String currentIdModule = "";
        if (MapUtils.isNotEmpty(beansOrig)) {
            currentIdModule = ((AbstractBeanExport) beansOrig.values().iterator().next()).getIdModule();
            moduleToSearch.add(currentIdModule);
        }

        // Each pattern carries %1$s as the slot for a code. The first two are bound to the current
        // module, the rest get an empty module list, and the last three are written as regular
        // expressions.
        BeanReference referencesByCode = new BeanReference();
        referencesByCode.addModulesBySearchString("\"code\":\"%1$s\"", moduleToSearch);
        referencesByCode.addModulesBySearchString("\"code_rubrique_mere\":\"%1$s\"", moduleToSearch);
        referencesByCode.addModulesBySearchString("\"code_rubrique\":\"%1$s\"", Collections.emptyList());
        referencesByCode.addModulesBySearchString("\"meta_code_rubrique\":\"%1$s\"", Collections.emptyList());
        referencesByCode.addModulesBySearchString("\"rubrique_dest\":\"%1$s\"", Collections.emptyList());
        referencesByCode.addModulesBySearchString("(codeRubrique|CODE_RUBRIQUE)=%1$s(#|&|;|\\]|\\[)", Collections.emptyList());
        referencesByCode.addModulesBySearchString("\\/%1$s;.\\/\\/", Collections.emptyList());
        referencesByCode.addModulesBySearchString("\\[id-rubrique\\]%1$s\\[\\/id-rubrique\\]", Collections.emptyList());

        ModuleReferenceHelper.addAllModules(currentIdModule, null, referencesByCode);
        BeanReference referencesById = new BeanReference();
        referencesById.addModulesBySearchString("\"id_rubrique\":\"%1$s\"", moduleToSearch);

        // Codes not found in the database get no mapping in either reference, but their media are
        // still collected.
        for (String codeRubrique : beansOrig.keySet()) {
            RubriqueBeanExport rubriqueBean = (RubriqueBeanExport) beansOrig.get(codeRubrique);
            try (ContexteDao ctx = new ContexteDao()) {
                Rubrique rubrique = new Rubrique();
                rubrique.init();
                rubrique.setCtx(ctx);
                // Looks the rubrique up by its code, the map key, rather than by id; only the
                // first matching row is used.
                ClauseWhere whereCode = new ClauseWhere(ConditionHelper.egalVarchar("CODE", codeRubrique));
                rubrique.select(whereCode.formaterSQL());
                if (rubrique.nextItem()) {
                    // une valeur basée sur l'heure remplace le code pour qu'il soit différent de l'ancien
                    referencesByCode.addNewValueByOldValue(codeRubrique, String.valueOf(System.nanoTime()));
                    // The old value is the id of the rubrique already in the database, not
                    // anything taken from the exported bean.
                    referencesById.addNewValueByOldValue(rubrique.getIdRubrique().toString(), "0");
                }
                // putAll lets a later bean overwrite an earlier bean's media entry under the same
                // key.
                if (rubriqueBean.getMedias() != null) {
                    medias.putAll(rubriqueBean.getMedias());
                }
            } catch (Exception e) {
                throw new ErreurReferenceException("Erreur lors de la récupération de la rubrique", e);
            }
        }
        beansReferences.add(referencesByCode);
        beansReferences.add(referencesById);
        // One media check covers all rubriques together, so its references come after the code and
        // id references.
        MediaServiceBeanReference mediaTypeReference = new MediaServiceBeanReference();
        Collection<BeanReference> mediaReferences = mediaTypeReference.check(medias, processor);
        beansReferences.addAll(mediaReferences);

        return beansReferences;
    }



}

/*
 * Builds the id and code substitution references needed to import a batch of exported fiches, all
 * assumed to share the module and object type of the first bean. check registers the search
 * patterns (S1 marks where the referenced value goes), reserves new fiche and metatag keys, then
 * walks every bean. For each fiche already stored with the same code, language and state, it maps
 * the old id, code and metatag id to new values. Media, resources and publication sections
 * gathered from all beans are passed to their own services through checkExternalReferences. The
 * id, code and metatag references are returned together with those services' references.
 */
package com.ixtevo.usinesite.reference.impl;

import com.jaldavex.jtf.database.JDBCUtils;
import com.ixtevo.usinesite.exception.ErreurReferenceException;
import com.ixtevo.usinesite.reference.BeanReference;
import com.ixtevo.usinesite.reference.ModuleReferenceHelper;
import com.ixtevo.usinesite.reference.ServiceBeanReference;
import com.ixtevo.usinesite.reference.processor.ReferenceProcessor;
import com.ixtevo.usinesite.utils.UASOmHelper;
import com.calrafen.extension.module.bean.FicheBeanExport;
import com.drarinor.objetspartages.bean.AbstractPersistenceBean;
import com.drarinor.objetspartages.bean.MediaBean;
import com.drarinor.objetspartages.bean.RessourceBean;
import com.drarinor.objetspartages.bean.RubriquepublicationBean;
import com.drarinor.objetspartages.om.AbstractOm;
import com.drarinor.objetspartages.om.AnnuaireModele;
import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.ReferentielObjets;
import com.drarinor.objetspartages.om.StructureModele;
import com.drarinor.utils.ContexteDao;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Service permettant de gérer les références aux fiches lors de l'import
 *
 */
public class FicheServiceBeanReference implements ServiceBeanReference {


    protected static final String ID_META_ON_CONTENT    = "\"id_meta\":\"" + S1 + "\"";
    protected static final String ID_METATAG_ON_META    = "\"id_metatag\":\"" + S1 + "\"";
    /**
     * Matches a code cited through the code_fiche_orig field, the key used by publication
     * sections.
     */
    protected static final String CODE_ON_RUB_PUB       = "\"code_fiche_orig\":\"" + S1 + "\"";
    /**
     * CODE_ON_CODEPARENT and ID_ON_CODEPARENT match the two halves of a code-parent value: the
     * code after ",CODE=" and the leading value before ",TYPE=".
     */
    protected static final String CODE_ON_CODEPARENT    = ",CODE=" + S1 + "\"";
    protected static final String CODE_ON_FICHEUNIV     = "\"code\":\"" + S1 + "\"";
    protected static final String ID_ON_META_ID_FICHE   = "\"meta_id_fiche\":\"" + S1 + "\"";
    protected static final String CODE_ON_META_CODE     = "\"meta_code\":\"" + S1 + "\"";
    protected static final String CODE_RATTACHEMENT_ON_META_CODE_RATTACHEMENT = "\"meta_code_rattachement\":\"" + S1 + "\"";
    protected static final String ID_ON_CODEPARENT      = "\"" + S1 + ",TYPE=";
    /**
     * Regex alternation, so a single pattern covers both the code_rattachement and code_structure
     * keys.
     */
    protected static final String CODE_RATTACHEMENT_ON_CONTENT = "\"(code_rattachement|code_structure)\":\"" + S1 + "\"";
    /**
     * Finds the code anywhere in a semicolon list: with "A;B;C", the code B matches through the
     * optional "A;" prefix and ";C" suffix.
     */
    protected static final String CODE_RATTACHEMENT_AUTRES_ON_CONTENT = "\"code_rattachement_autres\":\"(.*;)?" + S1 + "(;.*)?\"";
    /**
     * The closing delimiter is required, so a code that is only a prefix of a longer code does not
     * match.
     */
    protected static final String CODE_RATTACHEMENT_ON_TOOLBOX  = "(codeRattachement|CODE_RATTACHEMENT)=" + S1 + "(#|&|;|\\]|\\[)";
    protected static final String ANNUAIRE_ON_TOOLBOX = "\\[mailto\\]email=annuaire;" + S1 + "\\[\\/mailto\\]";

    /**
     * cf. {@link ServiceBeanReference#check(Map, ReferenceProcessor)}
     */
    public Collection<BeanReference> check(Map<String, ? extends Serializable> beansOrig, ReferenceProcessor referenceProcessor) throws ErreurReferenceException {

        Collection<BeanReference> referencesToUpdate = new ArrayList<>();

        // The first bean gives the module and object type used for all beans. An empty map has no
        // reference to update.
        if (beansOrig.isEmpty()) {
            return referencesToUpdate;
        }
        FicheBeanExport<?> ficheBean = ((FicheBeanExport<?>) beansOrig.values().iterator().next());
        // Single-element list with the first bean's module id, reused for every pattern that is
        // limited to this module.
        Collection<String> moduleToSearch = Arrays.asList(ficheBean.getIdModule());

        BeanReference referencesById = new BeanReference();
        referencesById.addModulesBySearchString(ID_ON_CODEPARENT, moduleToSearch);
        referencesById.addModulesBySearchString(ID_ON_META_ID_FICHE, moduleToSearch);

        BeanReference referencesByCode = new BeanReference();
        referencesByCode.addModulesBySearchString(CODE_ON_FICHEUNIV, moduleToSearch);
        referencesByCode.addModulesBySearchString(CODE_ON_CODEPARENT, moduleToSearch);
        referencesByCode.addModulesBySearchString(CODE_ON_RUB_PUB, moduleToSearch);
        referencesByCode.addModulesBySearchString(CODE_ON_META_CODE, moduleToSearch);

        BeanReference beanRefMetatag = new BeanReference();
        // Metatag patterns get an empty module list, unlike the id and code patterns above.
        beanRefMetatag.addModulesBySearchString(ID_METATAG_ON_META, Collections.emptyList());
        beanRefMetatag.addModulesBySearchString(ID_META_ON_CONTENT, Collections.emptyList());

        //Les structures et annuaire contiennent également une référence à un code
        if (ReferentielObjets.instancierFiche(ficheBean.getTypeObjet()) instanceof StructureModele) {
            // Only structure types add these attachment-code patterns, for meta fields, content,
            // semicolon lists and toolbox links.
            referencesByCode.addModulesBySearchString(CODE_RATTACHEMENT_ON_META_CODE_RATTACHEMENT, Collections.emptyList());
            referencesByCode.addModulesBySearchString(CODE_RATTACHEMENT_ON_CONTENT, Collections.emptyList());
            referencesByCode.addModulesBySearchString(CODE_RATTACHEMENT_AUTRES_ON_CONTENT, Collections.emptyList());
            referencesByCode.addModulesBySearchString(CODE_RATTACHEMENT_ON_TOOLBOX, Collections.emptyList());
        }

        if (ReferentielObjets.instancierFiche(ficheBean.getTypeObjet()) instanceof AnnuaireModele){
            referencesByCode.addModulesBySearchString(ANNUAIRE_ON_TOOLBOX, Collections.emptyList());
        }

        // Called once, after all fixed patterns are added and before the loop adds per-table ones.
        ModuleReferenceHelper.addAllModules(ficheBean.getIdModule(), referencesById, referencesByCode);

        Long maxIdFiche, maxIdMeta;
        // The SQL table name of the object type feeds both the key reservation and the per-table
        // patterns inside the loop.
        String nomTableSql = ReferentielObjets.getNomTableSql(ReferentielObjets.getCodeObjet(ficheBean.getTypeObjet()));

        // Récupération des positions des auto increments des tables et métatags, pour remplir les future BeanReference
        try (ContexteDao ctxUtils = new ContexteDao()){
            // One key per bean is requested from each table. The loop counts down from the
            // returned value, one step per bean.
            maxIdFiche = JDBCUtils.getNextAutoIncrement(ctxUtils.getConnection(), nomTableSql, beansOrig.keySet().size());
            maxIdMeta = JDBCUtils.getNextAutoIncrement(ctxUtils.getConnection(), "METATAG", beansOrig.keySet().size());

        } catch (Exception e) {
            throw new ErreurReferenceException("Une erreur est survenue lors de la réservation des clés primaires.", e);
        }

        Map<String, MediaBean> medias = new HashMap<>();
        Map<String, RessourceBean> ressources = new HashMap<>();
        Map<String, RubriquepublicationBean> rubPubs = new HashMap<>();

        // Beans are visited in keySet order, which fixes the reserved key each one receives. With
        // three beans and 120 returned for the fiche table, they get 120, 119 and 118. A bean with
        // no stored match still uses up its number.
        for (String objetCodeLangue : beansOrig.keySet()) {

            ficheBean = ((FicheBeanExport<?>) beansOrig.get(objetCodeLangue));
            try (ContexteDao ctx = new ContexteDao()){

                // A fiche object is rebuilt from the exported bean so that its code, language and
                // state can be queried.
                FicheUniv ficheUniv = updateFicheUnivValues(ficheBean);
                ficheUniv.setCtx(ctx);

                // References are recorded only when a stored fiche with the same code, language
                // and state exists. Otherwise only the linked objects below are collected.
                if (ficheUniv.selectCodeLangueEtat(ficheUniv.getCode(), ficheUniv.getLangue(), ficheUniv.getEtatObjet()) > 0) {

                    referencesById.addNewValueByOldValue(ficheUniv.getIdFiche().toString(), Long.toString(maxIdFiche));
                    // For a table X this adds the key "id_x", lowercased, on the fiche's module.
                    referencesById.addModulesBySearchString("\"id_" + nomTableSql.toLowerCase() + "\":\"" + S1 + "\"", moduleToSearch);

                    //Dans les encadrés, les fiches et les objets sont référencées sous la forme [id-fiche]nom_objet;id[/id-fiche]
                    //nom_objet correspond au nom de la table contenant les données liées à cet objet (hors meta)
                    referencesByCode.addModulesBySearchString("\\[id-fiche\\]" + nomTableSql.toLowerCase() + ";" + S1 + "(;.)?\\[\\/id-fiche\\]", Collections.emptyList());
                    // Shorter "[table;id]" form, with the same optional one-character suffix as
                    // the [id-fiche] pattern.
                    referencesByCode.addModulesBySearchString("\\["+ nomTableSql.toLowerCase() +";"+ S1 +"(;.)?\\]", Collections.emptyList());

                    // The new value for the code is the current System.nanoTime() as a string.
                    referencesByCode.addNewValueByOldValue(ficheUniv.getCode(), String.valueOf(System.nanoTime()));

                    beanRefMetatag.addNewValueByOldValue(String.valueOf(ficheBean.getMetatag().getIdMetatag()), String.valueOf(maxIdMeta));

                    // Traitement optionnel sur la valeur de la reference
                    if (referenceProcessor != null) {
                        // The processor is optional. It receives the code, meta code, type, the
                        // reserved meta key and the old metatag id.
                        referenceProcessor.process(ficheUniv.getCode(), ficheBean.getMetatag().getMetaCode(), ficheBean.getTypeObjet(), maxIdMeta, ficheBean.getMetatag().getIdMetatag());
                    }

                }

                // On complète les objets liés
                if (MapUtils.isNotEmpty(ficheBean.getMedias())) {
                    // Media from all beans go into one map; on a duplicate key the later bean's
                    // entry wins.
                    medias.putAll(ficheBean.getMedias());
                }

                if (CollectionUtils.isNotEmpty(ficheBean.getRessources())) {
                    // Resources are keyed by their id as a string, which is the key form the
                    // resource service expects.
                    Map<String, RessourceBean> map = new HashMap<>();
                    for (RessourceBean res : ficheBean.getRessources()) {
                        map.put(res.getIdRessource().toString(), res);
                    }
                    ressources.putAll(map);
                }

                if (CollectionUtils.isNotEmpty(ficheBean.getRubriquespublication())) {
                    Map<String, RubriquepublicationBean> map = new HashMap<>();
                    for (RubriquepublicationBean res : ficheBean.getRubriquespublication()) {
                        map.put(res.getIdRubriquepublication().toString(), res);
                    }
                    rubPubs.putAll(map);
                }

                // Décrémentation des ids fiches et meta
                maxIdFiche--;
                maxIdMeta--;

            } catch (Exception e) {
                // Any failure on one bean aborts the whole check. References built for earlier
                // beans are not returned.
                throw new ErreurReferenceException("erreur lors du calcul des références", e);
            }

        }

        // Order of the result: by id, by code, resources, media, metatag, publication sections.
        referencesToUpdate.add(referencesById);
        referencesToUpdate.add(referencesByCode);

        // On fusionne les references
        Collection<BeanReference> referencesByResources = checkExternalReferences(new RessourceServiceBeanReference(), ressources, "\"id_ressource\":\"" + S1 + "\"", moduleToSearch, referenceProcessor);
        referencesToUpdate.addAll(referencesByResources);

        MediaServiceBeanReference mediaServiceBeanRef = new MediaServiceBeanReference();
        // ficheBean is now the last bean read by the loop, so its getters decide the media field
        // patterns added here.
        mediaServiceBeanRef.addSearchStringForBean(ficheBean, moduleToSearch);
        // With an empty search string, checkExternalReferences adds nothing. The media patterns
        // come only from addSearchStringForBean.
        Collection<BeanReference> referencesByMedia = checkExternalReferences(mediaServiceBeanRef, medias, StringUtils.EMPTY, Collections.emptyList(), referenceProcessor);
        referencesToUpdate.addAll(referencesByMedia);

        // ajout de la référence vers le métatag
        referencesToUpdate.add(beanRefMetatag);

        Collection<BeanReference> referencesByRubPub = checkExternalReferences(new RubriquePublicationServiceBeanReference(), rubPubs, "\"id_rubriquepublication\":\"" + S1 + "\"", moduleToSearch, referenceProcessor);
        referencesToUpdate.addAll(referencesByRubPub);

        return referencesToUpdate;
    }


    /**
     * Builds a fresh object of the bean's type. For AbstractOm it swaps in the exported
     * persistence bean, cast to the class of the current one, so a mismatched bean class throws
     * ClassCastException. Otherwise it copies properties across with UASOmHelper.
     */
    private <T extends AbstractPersistenceBean> FicheUniv updateFicheUnivValues(FicheBeanExport<?> beanAMapper) throws IllegalAccessException, InvocationTargetException {

        FicheUniv ficheUniv = ReferentielObjets.instancierFiche(beanAMapper.getTypeObjet());
        ficheUniv.init();

        if (ficheUniv instanceof AbstractOm){
            AbstractOm<T, ?> fiche = (AbstractOm<T, ?>) ficheUniv;
            @SuppressWarnings("unchecked")
            Class<T> clazz = (Class<T>) fiche.getPersistenceBean().getClass();
            fiche.setPersistenceBean(clazz.cast(beanAMapper.getBean()));

        } else {
            UASOmHelper.copyProperties(ficheUniv, beanAMapper.getBean());
        }

        return ficheUniv;
    }

    /**
     * Permet de référencer les objets associés aux fiches (media, ressource, rubriquepublication).
     */
    private Collection<BeanReference> checkExternalReferences(final ServiceBeanReference serviceToCheck, final Map<String, ? extends Serializable> beanstoCheck, final String searchString, final Collection<String> moduleToSearch, final ReferenceProcessor referenceProcessor) throws ErreurReferenceException {

        // The delegated service builds its own references first. The fiche-side key pattern is
        // then added to each of them.
        Collection<BeanReference> references = serviceToCheck.check(beanstoCheck, referenceProcessor);

        // A blank searchString skips the loop, so the service's references keep only the patterns
        // they already had.
        if (StringUtils.isNotBlank(searchString)) {
            for(BeanReference beanRef : references) {
                beanRef.addModulesBySearchString(searchString, moduleToSearch);
            }
        }

        return references;
    }


}

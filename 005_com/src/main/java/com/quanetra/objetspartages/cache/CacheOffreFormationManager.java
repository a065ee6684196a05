package com.quanetra.objetspartages.cache;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;
import com.ixtevo.offreformation.util.OffreFormationUtil;
import com.calrafen.cache.AbstractCacheManager;
import com.calrafen.cms.objetspartages.ReferentielManager;
import com.quanetra.objetspartages.om.Cours;
import com.quanetra.objetspartages.om.Formation;
import com.quanetra.objetspartages.om.InfosCours;
import com.quanetra.objetspartages.om.InfosFormation;
import com.quanetra.objetspartages.om.InfosParcours;
import com.quanetra.objetspartages.om.InfosUeup;
import com.quanetra.objetspartages.om.Parcours;
import com.quanetra.objetspartages.om.Ueup;
import com.drarinor.objetspartages.cache.ICacheFicheManager;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Manager pour l'exposition d'une instance de cache pour les items de l'offre de formation
 */
@Component
public class CacheOffreFormationManager extends AbstractCacheManager implements ICacheFicheManager, Observer {
    public static final String ID_BEAN = "cacheOffreFormationManager";

    private static final Logger LOGGER = LoggerFactory.getLogger(CacheOffreFormationManager.class);

    public static final String KEY_CACHE = "CacheOffreFormationManager.cacheOffreFormation";

    public ReferentielManager referentielManager;

    public static CacheOffreFormationManager getInstance() {
        return (CacheOffreFormationManager) ApplicationContextManager.getBean(OffreFormationUtil.getExtension().getId(), ID_BEAN);
    }

    public void init() {
        CacheManager singletonManager = CacheManager.getInstance();
        // The cache is created only when absent, so calling init more than once does not register
        // the same name twice.
        if (!singletonManager.cacheExists(KEY_CACHE)) {
            // Holds a single element, the whole offer stored under KEY_CACHE. It is eternal and
            // never overflows to disk, so it changes only when refreshed.
            final Cache cache = new Cache(KEY_CACHE, 1, false, true, 0, 0);
            singletonManager.addCache(cache);
        }
        // Any notification from the referential manager rebuilds the whole cache.
        referentielManager.addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        refresh();
    }

    @Override
    public Object getObjectToCache() throws Exception {
        return cacheOffreFormation();
    }

    public CacheOffreFormation getCacheOffreFormation() throws Exception {
        // Falls back to an empty cache, so callers never receive null.
        final Object res = super.call();
        if (res != null) {
            return (CacheOffreFormation) res;
        }
        return new CacheOffreFormation();
    }

    /**
     * charger tout le cache
     */
    private CacheOffreFormation cacheOffreFormation() throws Exception {
        // Builds the offer from published items only (state '0003'). Order matters: ueups and
        // cours must be in the work lists before formations are walked, because linking moves them
        // from the work lists into the final maps.
        CacheOffreFormation cache = new CacheOffreFormation();
        try (ContexteDao ctx = new ContexteDao ()) {
            Formation formation = new Formation();
            formation.setCtx(ctx);
            Parcours parcours = new Parcours();
            parcours.setCtx(ctx);
            Ueup ueup = new Ueup();
            ueup.setCtx(ctx);
            Cours cours = new Cours();
            cours.setCtx(ctx);

            int count = 0;

            // on parcourt toutes les ueups de l'arbre et on les charge dans la liste de travail
            ueup.selectNoCount("WHERE T1.ETAT_OBJET='0003'");
            while (ueup.nextItem()) {
                final InfosUeup infosUeup = new InfosUeup(ueup);
                cache.getListeUeupsTemp().put(infosUeup.getCode() + infosUeup.getLangue(), infosUeup);
            }
            // on parcourt tous les cours de l'arbre et on les charge dans la liste de travail
            cours.selectNoCount("WHERE T1.ETAT_OBJET='0003'");
            while (cours.nextItem()) {
                final InfosCours infosCours = new InfosCours(cours);
                cache.getListeCoursTemp().put(cours.getCode() + cours.getLangue(), infosCours);
            }
            // on parcourt toutes les formations de l'arbre
            formation.selectNoCount("WHERE T1.ETAT_OBJET='0003'");
            while (formation.nextItem()) {
                final InfosFormation infosFormation = new InfosFormation(formation);
                cache.getListeFormations().put(infosFormation.getCode() + infosFormation.getLangue(), infosFormation);

                // on parcourt tous les parcours de la formation
                if (formation.getMeta() != null) {
                    // A formation without meta gets no parcours here, so none of its ueups are
                    // linked from it.
                    parcours.selectByMeta(formation.getMeta().getIdMetatag());
                    while (parcours.nextItem()) {
                        final InfosParcours infosParcours = new InfosParcours(parcours, infosFormation);
                        infosFormation.getListeParcours().add(infosParcours);
                        this.traiterListeUeup(ctx, infosFormation, infosParcours, null, parcours.getListeUeup(), cache);
                    }
                }
                count++;
            }
            LOGGER.info("Chargement de " + count + " formation(s) OK");
            // Ueups not reached from any parcours are handled as roots. The copy is iterated
            // because traiterListeUeup removes entries from the live work list during the loop.
            final Map<String, InfosUeup> ueupsTemp = new HashMap<String, InfosUeup>(cache.getListeUeupsTemp());
            for (InfosUeup infosUeup : ueupsTemp.values()) {
                cache.getListeUeups().put(infosUeup.getCode() + infosUeup.getLangue(), infosUeup);
                traiterListeCours(ctx, null, infosUeup, cache);
                if (infosUeup.getCodeUeupFils().length() > 0) {
                    this.traiterListeUeup(ctx, null, null, infosUeup, infosUeup.getCodeUeupFils(), cache);
                }
            }
            LOGGER.info("Chargement de " + cache.getListeUeups().size() + " ueup(s) OK");
            // Remaining cours, including those attached to no ueup, are added as they are.
            final Map<String, InfosCours> coursTemp = new HashMap<>(cache.getListeCoursTemp());
            for (InfosCours infosCours : coursTemp.values()) {
                cache.getListeCours().put(infosCours.getCode() + infosCours.getLangue(), infosCours);
            }
            LOGGER.info("Chargement de " + cache.getListeCours().size() + " cours OK");
        }
        // on vide les listes de travail
        cache.getListeCoursTemp().clear();
        cache.getListeUeupsTemp().clear();
        return cache;
    }

    /**
     * Parcours des listes d'ueups ( formation / parcours ) La recherche repasse dans la liste de travail des ueups qui s'enrichit partout où il reste encore
     * des ueups à traiter
     */
    private void traiterListeUeup(OMContext _ctx, InfosFormation _infosFormation, InfosParcours _infosParcours, InfosUeup _infosUeupParent, String _codesUeup, CacheOffreFormation cache)
        throws Exception {
        // Recursive. Links each listed ueup to its parent, parcours and courses, then pushes its
        // descendants and courses up to the parent. Callers pass null for the parts they do not
        // have.
        InfosUeup infosUeup = null;
        for (String stUe : Chaine.getVecteurPointsVirgules(_codesUeup)) {
            String lgUe = "0";
            // Only the part before the first comma is kept, and language "0" is always used. For
            // example, the entry "UE12,1" looks up the key "UE120".
            if (StringUtils.isNotEmpty(stUe) && stUe.contains(",")) {
                stUe = stUe.substring(0, stUe.indexOf(","));
            }
            infosUeup = cache.getListeUeups().get(stUe + lgUe);
            // si notre ueup est déjà dans la liste des ueup finales,
            // cela peut être le cas lors de l'initialisation par exemple
            if (infosUeup == null) {
                // on récupere l'ueup dans la liste de travail
                infosUeup = cache.getListeUeupsTemp().get(stUe + lgUe);
                // Codes found in neither map are skipped.
                if (infosUeup == null) {
                    continue;
                } else {
                    // on supprime l'ueup de la liste de travail
                    cache.getListeUeupsTemp().remove(stUe + lgUe);
                    cache.getListeUeups().put(stUe + lgUe, infosUeup);
                }
            }
            if (_infosUeupParent != null) {
                // si l'ueup est déjà pointée, on sort !!!
                // on évite ainsi les boucles infinies
                if (infosUeup.getListeUeupFilsTousNiveaux().contains(_infosUeupParent)
                    || _infosUeupParent.getListeUeupParent().contains(infosUeup)) {
                    continue;
                }
                // The child also inherits the parent's ancestors, so its courses are later
                // attached to each of them.
                _infosUeupParent.getListeUeupFilsTousNiveaux().add(infosUeup);
                infosUeup.setUeupParent(_infosUeupParent);
                infosUeup.getListeUeupParent().addAll(_infosUeupParent.getListeUeupParent());
            }
            if (_infosParcours != null) {
                infosUeup.getListeParcours().add(_infosParcours);
                _infosParcours.getListeUeup().add(infosUeup);
            }
            if (infosUeup.getCodeUeupFils().length() > 0) {
                // Children are processed first, so their descendants and courses are complete
                // before they are merged into this ueup below.
                this.traiterListeUeup(_ctx, _infosFormation, _infosParcours, infosUeup, infosUeup.getCodeUeupFils(), cache);
            }
            // The code check stops an ueup from merging its own list into itself.
            if (_infosUeupParent != null && !_infosUeupParent.getCode().equals(infosUeup.getCode())) {
                _infosUeupParent.getListeUeupFilsTousNiveaux().addAll(infosUeup.getListeUeupFilsTousNiveaux());
            }
            traiterListeCours(_ctx, _infosFormation, infosUeup, cache);
            if (_infosUeupParent != null) {
                _infosUeupParent.getListeCoursTousNiveaux().addAll(infosUeup.getListeCoursTousNiveaux());
            }
        }
    }

    /**
     * Parcous de la liste de cours La recherche repasse dans la liste de travail des cours qui s'enrichit partout où il reste encore des cours à traiter
     */
    private void traiterListeCours(OMContext _ctx, InfosFormation _infosFormation, InfosUeup _infosUeup, CacheOffreFormation cache) throws Exception {
        // Cours entries are used as they are, without cutting at a comma, and always with language
        // "0". Each course is linked to the formation if one is given, to the ueup, and to all of
        // the ueup's ancestors.
        for (String stCo : Chaine.getVecteurPointsVirgules(_infosUeup.getCodeCours())) {
            String lgCo = "0";
            InfosCours infosCours = null;
            // on cherche d'abord le cours dans la liste finale
            infosCours = cache.getListeCours().get(stCo + lgCo);
            if (infosCours == null) {
                // on récupere le cours dans la liste de travail
                infosCours = cache.getListeCoursTemp().get(stCo + lgCo);
                if (infosCours == null) {
                    continue;
                } else {
                    // on indique que le cours a déjà été initisalisé
                    // on le supprime de la liste de travail
                    cache.getListeCoursTemp().remove(stCo + lgCo);
                    cache.getListeCours().put(stCo + lgCo, infosCours);
                }
            }
            if (_infosFormation != null) {
                _infosFormation.getListeCours().add(infosCours);
                infosCours.getListeFormations().add(_infosFormation);
            }
            _infosUeup.getListeCoursTousNiveaux().add(infosCours);
            infosCours.getListeUeups().add(_infosUeup);
            infosCours.getListeUeups().addAll(_infosUeup.getListeUeupParent());
        }
    }

    public ReferentielManager getReferentielManager() {
        return referentielManager;
    }

    public void setReferentielManager(ReferentielManager referentielManager) {
        this.referentielManager = referentielManager;
    }

    @Override
    public String getCacheName() {
        return KEY_CACHE;
    }

    @Override
    public Object getObjectKey() {
        return KEY_CACHE;
    }
}

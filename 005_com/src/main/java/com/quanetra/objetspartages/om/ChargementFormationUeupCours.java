package com.quanetra.objetspartages.om;

import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.cache.CacheOffreFormation;
import com.quanetra.objetspartages.cache.CacheOffreFormationManager;
import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteUniv;

import java.util.HashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Rechargement de l'offre de formation
 */
public class ChargementFormationUeupCours {

    public static CacheOffreFormation getCacheOffreFormation() throws Exception {
        return CacheOffreFormationManager.getInstance().getCacheOffreFormation();
    }

    /**
     * Lance le rechargement asynchrone du cache de l'offre de formation
     */
    public static void rechargement() throws Exception {
        CacheOffreFormationManager.getInstance().asyncRefresh();
    }

    /**
     * Renvoyer un InfosCours depuis le cache; un InfosCours vide si le cours n'a pas été trouvé
     */
    public static InfosCours renvoyerItemCours(String code, String langue) throws Exception {
        CacheOffreFormation cfuc = getCacheOffreFormation();
        InfosCours res = null;
        // A null code is treated as empty. The language defaults to "0" only for a non-empty code,
        // e.g. code "C1" with no language gives the key "C10".
        if (code == null) {
            code = "";
        }
        if ((langue == null || langue.length() == 0) && code.length() > 0) {
            langue = "0";
        }
        if (cfuc.getListeCours() != null) {
            res = cfuc.getListeCours().get(code + langue);
        }
        // Never returns null. A miss yields an empty item built from an empty code.
        if (res == null) {
            res = new InfosCours("");
        }
        return res;
    }

    /**
     * Renvoyer un InfosUeup depuis le cache
     *
     * @param code
     * @param langue
     */
    public static InfosUeup renvoyerItemUeup(String code, String langue) throws Exception {
        CacheOffreFormation cfuc = getCacheOffreFormation();
        InfosUeup res = null;
        // Same key rules as renvoyerItemCours.
        if (code == null) {
            code = "";
        }
        if ((langue == null || langue.length() == 0) && code.length() > 0) {
            langue = "0";
        }
        if (cfuc.getListeUeups() != null) {
            res = cfuc.getListeUeups().get(code + langue);
        }
        if (res == null) {
            res = new InfosUeup("");
        }
        return res;
    }

    /**
     * Renvoyer un InfosFormation depuis le cache
     */
    public static InfosFormation renvoyerItemFormation(String code, String langue) throws Exception {
        CacheOffreFormation cfuc = getCacheOffreFormation();
        InfosFormation res = null;
        // Same key rules as renvoyerItemCours.
        if (code == null) {
            code = "";
        }
        if ((langue == null || langue.length() == 0) && code.length() > 0) {
            langue = "0";
        }
        if (cfuc.getListeFormations() != null) {
            res = cfuc.getListeFormations().get(code + langue);
        }
        if (res == null) {
            res = new InfosFormation("");
        }
        return res;
    }

    /**
     * Les méthodes ci-dessous permettent de retrouver les objets sans mémorisation en cache.
     */
    private static void traiterListeUeupNoStatic(InfosFormation _infosFormation, InfosParcours _infosParcours, InfosUeup _infosUeupParent,
                                                 InfosCours _infosCours, String _codesUeup, HashMap<String, InfosUeup> listeUeupsTmp, HashMap<String, InfosCours> listeCoursTmp)
        throws Exception {
        // Same walk as the cache version, but on work lists owned by the caller. Each ueup is
        // removed when first taken, so a code met again in the same work list is skipped. Such
        // an ueup stays linked only to its first parcours and parent.
        InfosUeup infosUeup = null;
        for (String stUe : Chaine.getVecteurPointsVirgules(_codesUeup)) {
            String lgUe = "0";
            if (StringUtils.isNotEmpty(stUe) && stUe.contains(",")) {
                stUe = stUe.substring(0, stUe.indexOf(","));
            }
            infosUeup = listeUeupsTmp.get(stUe + lgUe);
            if (infosUeup == null) {
                continue;
            } else {
                // on supprime l'ueup de la liste de travail
                listeUeupsTmp.remove(stUe + lgUe);
            }
            if (_infosUeupParent != null) {
                // si l'ueup est déjà pointée, on sort !!!
                // on évite ainsi les boucles infinies
                if (infosUeup.getListeUeupFilsTousNiveaux().contains(_infosUeupParent)) {
                    continue;
                }
                _infosUeupParent.getListeUeupFilsTousNiveaux().add(infosUeup);
                infosUeup.setUeupParent(_infosUeupParent);
                infosUeup.getListeUeupParent().addAll(_infosUeupParent.getListeUeupParent());
            }
            if (_infosParcours != null) {
                infosUeup.getListeParcours().add(_infosParcours);
                _infosParcours.getListeUeup().add(infosUeup);
            }
            if (infosUeup.getCodeUeupFils().length() > 0) {
                traiterListeUeupNoStatic(_infosFormation, _infosParcours, infosUeup, _infosCours, infosUeup.getCodeUeupFils(), listeUeupsTmp, listeCoursTmp);
            }
            if (_infosUeupParent != null) {
                _infosUeupParent.getListeUeupFilsTousNiveaux().addAll(infosUeup.getListeUeupFilsTousNiveaux());
            }
            traiterListeCoursNoStatic(_infosFormation, infosUeup, _infosCours, listeCoursTmp);
            if (_infosUeupParent != null) {
                _infosUeupParent.getListeCoursTousNiveaux().addAll(infosUeup.getListeCoursTousNiveaux());
            }
        }
    }

    private static void traiterListeCoursNoStatic(InfosFormation _infosFormation, InfosUeup _infosUeup, InfosCours _infosCours, HashMap<String, InfosCours> listeCoursTmp)
        throws Exception {
        // Fixed before the loop, so reassigning _infosCours below does not switch later entries to
        // the given-course mode.
        final boolean isCoursACalculer = _infosCours == null;
        for (String stCo : Chaine.getVecteurPointsVirgules(_infosUeup.getCodeCours())) {
            // Entries look like "code,langue". Only codeCours[0] is compared or looked up.
            final String[] codeCours = stCo.split(",");
            // With a given course, only entries carrying its code are linked, and the work list is
            // not read. Otherwise each course is taken from the work list and removed, so it is
            // linked once per calculation.
            if (!isCoursACalculer && !_infosCours.getCode().equals(codeCours[0])) {
                // on sort car l'on ne recherche pas le cours donné en paramètre
                continue;
            }
            if (isCoursACalculer) {
                String lgCo = "0";
                // si le cours n'a pas été pointé : on le cherche
                _infosCours = listeCoursTmp.get(codeCours[0] + lgCo);
                if (_infosCours == null) {
                    continue;
                } else {
                    // on indique que le cours a déjà été initialisé
                    // on le supprime de la liste de travail
                    listeCoursTmp.remove(codeCours[0] + lgCo);
                }
            }
            if (_infosFormation != null) {
                _infosFormation.getListeCours().add(_infosCours);
                _infosCours.getListeFormations().add(_infosFormation);
            }
            _infosUeup.getListeCoursTousNiveaux().add(_infosCours);
            _infosCours.getListeUeups().add(_infosUeup);
            _infosCours.getListeUeups().addAll(_infosUeup.getListeUeupParent());
        }
    }

    /**
     * Créé un infosFormation à partir d'une formation
     */
    public static InfosFormation getInfosFormation(OMContext ctx, Formation _formation) throws Exception {
        return calculInfosFormation(ctx, _formation);
    }

    /**
     * Calcul du InfosFormation
     */
    private static InfosFormation calculInfosFormation(OMContext ctx, Formation _formation) throws Exception {
        InfosFormation infosFormation = null;
        // Only a ContexteUniv reads the cache, and only for published items. renvoyerItemFormation
        // never returns null, so in that case the computation below is never reached, even on a
        // cache miss.
        if (ctx instanceof ContexteUniv) {
            // on fait la recherche en ligne
            if (_formation.getEtatObjet().equals("0003")) {
                infosFormation = renvoyerItemFormation(_formation.getCode(), _formation.getLangue());
            }
        }
        if (infosFormation == null) {
            // Otherwise everything is computed from the database, with all ueups and cours
            // whatever their state, unlike the cache.
            HashMap<String, InfosUeup> listeUeupsTmp = new HashMap<>();
            HashMap<String, InfosCours> listeCoursTmp = new HashMap<>();
            Cours cours = new Cours();
            cours.setCtx(ctx);
            Ueup ueup = new Ueup();
            ueup.setCtx(ctx);
            // on charge la liste de travail
            cours.selectNoCount("");
            while (cours.nextItem()) {
                listeCoursTmp.put(cours.getCode() + cours.getLangue(), new InfosCours(cours));
            }
            // on parcourt la liste des ueups
            ueup.selectNoCount("");
            while (ueup.nextItem()) {
                listeUeupsTmp.put(ueup.getCode() + ueup.getLangue(), new InfosUeup(ueup));
            }
            infosFormation = new InfosFormation(_formation);
            // Parcours already held by the formation are used. Otherwise they are read through its
            // meta, and a formation without meta gets none.
            if (CollectionUtils.isNotEmpty(_formation.getParcours())) {
                for (Parcours parcours : _formation.getParcours()) {
                    traiterParParcours(infosFormation, listeUeupsTmp, listeCoursTmp, parcours);
                }
            } else {
                Parcours parcours = new Parcours();
                parcours.init();
                parcours.setCtx(ctx);
                // on parcourt les parcours de la formation
                if (_formation.getMeta() != null) {
                    parcours.selectByMeta(_formation.getMeta().getIdMetatag());
                    while (parcours.nextItem()) {
                        traiterParParcours(infosFormation, listeUeupsTmp, listeCoursTmp, parcours);
                    }
                }
            }
        }
        return infosFormation;
    }

    private static void traiterParParcours(InfosFormation infosFormation, HashMap<String, InfosUeup> listeUeupsTmp, HashMap<String, InfosCours> listeCoursTmp, Parcours parcours)
        throws Exception {
        final InfosParcours infosParcours = new InfosParcours(parcours, infosFormation);
        infosFormation.getListeParcours().add(infosParcours);
        traiterListeUeupNoStatic(infosFormation, infosParcours, null, null, parcours.getListeUeup(), listeUeupsTmp, listeCoursTmp);
    }

    /**
     * Créé un infosUeup à partir d'une ueup
     */
    public static InfosUeup getInfosUeup(OMContext ctx, Ueup _ueup) throws Exception {
        return calculInfosUeup(ctx, _ueup);
    }

    /**
     * Calcul du InfosUeup
     */
    private static InfosUeup calculInfosUeup(OMContext ctx, Ueup _ueup) throws Exception {
        InfosUeup infosUeup = null;
        // As for formations, a published ueup read through ContexteUniv always comes from the
        // cache.
        if (ctx instanceof ContexteUniv) {
            // on fait la recherche en ligne
            if (_ueup.getEtatObjet().equals("0003")) {
                infosUeup = renvoyerItemUeup(_ueup.getCode(), _ueup.getLangue());
            }
        }
        if (infosUeup == null) {
            HashMap<String, InfosUeup> listeUeupsTmp = new HashMap<>();
            HashMap<String, InfosCours> listeCoursTmp = new HashMap<>();
            Formation formation = new Formation();
            formation.setCtx(ctx);
            Cours cours = new Cours();
            cours.setCtx(ctx);
            Ueup ueup = new Ueup();
            ueup.setCtx(ctx);
            Parcours parcours = new Parcours();
            parcours.setCtx(ctx);
            // on charge la liste de travail
            cours.selectNoCount("");
            while (cours.nextItem()) {
                listeCoursTmp.put(cours.getCode() + cours.getLangue(), new InfosCours(cours));
            }
            // on parcourt la liste des ueups
            ueup.selectNoCount("");
            while (ueup.nextItem()) {
                listeUeupsTmp.put(ueup.getCode() + ueup.getLangue(), new InfosUeup(ueup));
            }
            infosUeup = new InfosUeup(_ueup);
            // on parcourt les formations
            formation.selectNoCount("");
            while (formation.nextItem()) {
                parcours.selectParFormation(formation);
                // on parcourt les parcours de la formation
                while (parcours.nextItem()) {
                    // Only parcours whose ueup list contains "code,langue", e.g. "UE12,0", are
                    // kept. Each one gets a fresh InfosFormation that is not shared with other
                    // parcours.
                    if (!parcours.getListeUeup().contains(_ueup.getCode() + "," + _ueup.getLangue())) {
                        // on veut seulement les parcours où est présente l'ueup
                        continue;
                    }
                    infosUeup.getListeParcours().add(new InfosParcours(parcours, new InfosFormation(formation)));
                }
            }
            // on traite la liste des cours rattachés
            traiterListeCoursNoStatic(null, infosUeup, null, listeCoursTmp);
            if (infosUeup.getCodeUeupFils().length() > 0) {
                traiterListeUeupNoStatic(null, null, infosUeup, null, infosUeup.getCodeUeupFils(), listeUeupsTmp, listeCoursTmp);
            }
        }
        return infosUeup;
    }

    /**
     * Créé un infosCours à partir d'un cours
     */
    public static InfosCours getInfosCours(OMContext ctx, Cours _cours) throws Exception {
        return calculInfosCours(ctx, _cours);
    }

    /**
     * Calcul du InfosCours
     */
    private static InfosCours calculInfosCours(OMContext ctx, Cours _cours) throws Exception {
        InfosCours infosCours = null;
        if (ctx instanceof ContexteUniv) {
            // on fait la recherche en ligne
            if (_cours.getEtatObjet().equals("0003")) {
                infosCours = renvoyerItemCours(_cours.getCode(), _cours.getLangue());
            }
        }
        if (infosCours == null) {
            // No course list is loaded, because every call below passes infosCours and so never
            // reads the course work list.
            HashMap<String, InfosUeup> listeUeupsTmp = new HashMap<>();
            HashMap<String, InfosCours> listeCoursTmp = new HashMap<>();
            Formation formation = new Formation();
            formation.setCtx(ctx);
            Cours cours = new Cours();
            cours.setCtx(ctx);
            Ueup ueup = new Ueup();
            ueup.setCtx(ctx);
            Parcours parcours = new Parcours();
            parcours.setCtx(ctx);
            // on parcourt la liste des ueups
            ueup.selectNoCount("");
            while (ueup.nextItem()) {
                listeUeupsTmp.put(ueup.getCode() + ueup.getLangue(), new InfosUeup(ueup));
            }
            infosCours = new InfosCours(_cours);
            final HashMap<String, InfosUeup> listeUeupsToutes = new HashMap<>(listeUeupsTmp);
            formation.selectNoCount("");
            while (formation.nextItem()) {
                final InfosFormation infosFormation = new InfosFormation(formation);
                // The ueup list of every parcours is walked to link the course to each formation
                // that reaches it. Parcours themselves are not linked, since null is passed.
                if (parcours.selectParFormation(formation)) {
                    final HashMap<String, InfosUeup> listeUeupsFormation = new HashMap<>(listeUeupsToutes);
                    while (parcours.nextItem()) {
                        traiterListeUeupNoStatic(infosFormation, null, null, infosCours, parcours.getListeUeup(), listeUeupsFormation, listeCoursTmp);
                    }
                    listeUeupsTmp.keySet().retainAll(listeUeupsFormation.keySet());
                }
            }
            // on traite la liste des ueups non recherchées
            final HashMap<String, InfosUeup> ueupsTemp = new HashMap<String, InfosUeup>(listeUeupsTmp);
            for (InfosUeup infosUeup : ueupsTemp.values()) {
                traiterListeCoursNoStatic(null, infosUeup, infosCours, listeCoursTmp);
                if (infosUeup.getCodeUeupFils().length() > 0) {
                    traiterListeUeupNoStatic(null, null, infosUeup, infosCours, infosUeup.getCodeUeupFils(), listeUeupsTmp, listeCoursTmp);
                }
            }
        }
        return infosCours;
    }
}

package com.quanetra.objetspartages.om;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteUtil;

/**
 * Les unités d'enseignement des parcours d'une formation.
 */
public final class ParcoursUtil {

    /**
     * @return les codes des unités d'enseignement des parcours de la formation, chacun une fois,
     * séparés par des points-virgules
     */
    public static String getListeCodesUeup(final Formation formation) throws Exception {
        final Set<String> codes = new LinkedHashSet<>();
        final Parcours parcours = new Parcours();
        parcours.init();
        parcours.setCtx(ContexteUtil.getContexteUniv());
        if (parcours.selectParFormation(formation)) {
            while (parcours.nextItem()) {
                for (String ueup : Chaine.getVecteurPointsVirgules(parcours.getListeUeup())) {
                    codes.add(StringUtils.substringBefore(ueup, ","));
                }
            }
        }
        return String.join(";", codes);
    }
}

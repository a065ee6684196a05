package com.drarinor.xml.util;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.xml.bean.ResultatFiche;

/**
 * Passage d'une fiche à sa ligne dans le compte rendu d'un import.
 */
public final class ResultatFicheUtil {

    public static ResultatFiche mapResultatFiche(final FicheUniv fiche) {
        final ResultatFiche resultat = new ResultatFiche();
        resultat.setIdFiche(fiche.getIdFiche());
        resultat.setCode(fiche.getCode());
        resultat.setLangue(fiche.getLangue());
        resultat.setLibelle(fiche.getLibelleAffichable());
        return resultat;
    }
}

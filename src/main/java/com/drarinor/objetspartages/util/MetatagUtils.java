package com.drarinor.objetspartages.util;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.FicheUnivMgr;

/**
 * Accès à la métadonnée d'une fiche pour les services.
 */
public final class MetatagUtils {

    private MetatagUtils() {
    }

    /**
     * La métadonnée de la fiche (même code objet, même identifiant), lue dans le contexte du thread ;
     * quand la fiche n'en a pas encore, une métadonnée vide (identifiant 0) qui la désigne.
     */
    public static Metatag lireMeta(final FicheUniv fiche) throws Exception {
        return FicheUnivMgr.lireMeta(fiche);
    }
}

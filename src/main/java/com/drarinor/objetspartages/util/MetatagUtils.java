package com.drarinor.objetspartages.util;

import com.drarinor.objetspartages.om.FicheUniv;
import com.drarinor.objetspartages.om.Metatag;
import com.drarinor.utils.FicheUnivMgr;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;

/**
 * Accès à la métadonnée d'une fiche pour les services.
 */
public final class MetatagUtils {

    /**
     * La métadonnée de la fiche (même code objet, même identifiant), lue dans le contexte du thread ;
     * quand la fiche n'en a pas encore, une métadonnée vide (identifiant 0) qui la désigne.
     *
     * @throws DataSourceException quand la lecture échoue
     */
    public static Metatag lireMeta(final FicheUniv fiche) {
        try {
            return FicheUnivMgr.lireMeta(fiche);
        } catch (Exception e) {
            throw new DataSourceException("Lecture de la métadonnée impossible", e);
        }
    }
}

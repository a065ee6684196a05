package com.calrafen.cms.objetspartages.annotation;

import com.drarinor.objetspartages.om.FicheUniv;

/**
 * Lecture de {@link FicheAnnotation} sur la classe d'une fiche.
 */
public final class FicheAnnotationHelper {

    /**
     * @return vrai si la classe de la fiche porte {@link FicheAnnotation} avec isFicheFrontOffice
     *         (une classe sans l'annotation n'est pas une fiche du front office)
     */
    public static boolean isFicheFrontOffice(final FicheUniv fiche) {
        final FicheAnnotation annotation = fiche.getClass().getAnnotation(FicheAnnotation.class);
        return annotation != null && annotation.isFicheFrontOffice();
    }
}

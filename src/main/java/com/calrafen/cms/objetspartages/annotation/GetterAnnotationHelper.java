package com.calrafen.cms.objetspartages.annotation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Recherche des getters marqués par {@link GetterAnnotation} parmi les méthodes publiques d'un
 * objet.
 */
public final class GetterAnnotationHelper {

    /**
     * @return les getters de texte de boîte à outils de l'objet
     */
    public static List<Method> getMethodToolbox(final Object object) {
        final List<Method> methodes = new ArrayList<>();
        for (Method methode : object.getClass().getMethods()) {
            final GetterAnnotation annotation = methode.getAnnotation(GetterAnnotation.class);
            if (annotation != null && annotation.isToolbox()) {
                methodes.add(methode);
            }
        }
        return methodes;
    }

    /**
     * @return les getters d'identifiant de média de l'objet
     */
    public static List<Method> getMethodIdMedia(final Object object) {
        final List<Method> methodes = new ArrayList<>();
        for (Method methode : object.getClass().getMethods()) {
            final GetterAnnotation annotation = methode.getAnnotation(GetterAnnotation.class);
            if (annotation != null && annotation.isIdMedia()) {
                methodes.add(methode);
            }
        }
        return methodes;
    }
}

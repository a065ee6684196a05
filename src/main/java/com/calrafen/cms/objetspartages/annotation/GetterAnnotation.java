package com.calrafen.cms.objetspartages.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marque un getter d'un bean de contenu selon ce qu'il rend.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GetterAnnotation {

    /** Le getter rend un texte de boîte à outils (qui peut citer des médias, des fiches…). */
    boolean isToolbox() default false;

    /** Le getter rend l'identifiant d'un média. */
    boolean isIdMedia() default false;
}

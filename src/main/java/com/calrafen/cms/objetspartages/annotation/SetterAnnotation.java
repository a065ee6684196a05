package com.calrafen.cms.objetspartages.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marque un setter d'un bean de contenu selon ce qu'il reçoit.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SetterAnnotation {

    /** Le setter reçoit un texte de boîte à outils. */
    boolean isToolbox() default false;
}

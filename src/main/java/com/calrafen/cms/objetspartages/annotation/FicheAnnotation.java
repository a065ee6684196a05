package com.calrafen.cms.objetspartages.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Les usages permis d'un type de fiche, posés sur sa classe : tout est permis par défaut.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface FicheAnnotation {

    /** La fiche peut être la cible d'un lien interne. */
    boolean isLienInterne() default true;

    /** La fiche peut être listée par un lien de requête. */
    boolean isLienRequete() default true;

    /** La fiche a un encadré de recherche. */
    boolean isEncadreRecherche() default true;

    /** L'encadré de recherche peut être embarqué dans une page. */
    boolean isEncadreRechercheEmbarquable() default true;

    /** La fiche est affichée en front office. */
    boolean isFicheFrontOffice() default true;

    /** La fiche peut être saisie en front office. */
    boolean isSaisieFrontOffice() default true;
}

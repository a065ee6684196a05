package com.calrafen.extension.module.composant;

/**
 * Un composant d'administration : il donne accès à la gestion d'une extension dans le
 * back-office, à ceux que sa règle de visibilité retient.
 */
public abstract class ComposantAdministration extends Composant {
}

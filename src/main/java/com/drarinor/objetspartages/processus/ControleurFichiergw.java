package com.drarinor.objetspartages.processus;

/**
 * Contrôleur des fichiers des espaces collaboratifs (table FICHIERGW) : ils appartiennent à leur
 * espace et non aux fiches, si bien que leur contrôleur n'est pas un plugin de fiche dont le contenu
 * se copie avec les fiches (voir PluginFicheServiceContenuModule).
 */
public class ControleurFichiergw {
}

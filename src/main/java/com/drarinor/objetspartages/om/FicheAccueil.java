package com.drarinor.objetspartages.om;

/**
 * Une fiche qui est une page d'accueil : sa page est composée par une mise en page (voir
 * {@link com.ixtevo.layout.service.ServiceLayout}) rattachée à sa métadonnée.
 */
public interface FicheAccueil extends FicheUniv {
}

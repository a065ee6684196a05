package com.drarinor.objetspartages.om;

/**
 * Une fiche de structure (composante, service, laboratoire…), à laquelle les autres fiches sont
 * rattachées par son code.
 */
public interface StructureModele extends FicheUniv {

    String getAdresse();

    String getComplementCoordonnees();
}

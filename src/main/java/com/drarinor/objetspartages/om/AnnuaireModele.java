package com.drarinor.objetspartages.om;

/**
 * Une fiche d'annuaire : une personne, désignée par son code dans les champs "responsables" des
 * autres fiches (voir {@link FicheAnnuaire}).
 */
public interface AnnuaireModele extends FicheUniv {
}

package com.calrafen.cms.objetspartages.oi;

import com.drarinor.objetspartages.om.FicheUniv;

/**
 * Un destinataire de mail tiré d'une fiche (ex. le responsable d'un lien) : son nom et son
 * adresse.
 */
public interface ObjetMail {

    String getLibelle(FicheUniv fiche);

    String getAdresse(FicheUniv fiche);
}

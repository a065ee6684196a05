package com.calrafen.cms.objetspartages.oi;

/**
 * Un destinataire de mail tiré d'une fiche (ex. le responsable d'un lien) : son nom et son
 * adresse.
 */
public interface ObjetMail {
}

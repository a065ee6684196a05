package com.ixtevo.usinesite.reference.processor;

/**
 * Traitement appliqué à la référence d'une fiche déjà présente sur le site, au moment où ses
 * nouvelles valeurs sont calculées.
 */
public interface ReferenceProcessor {

    /**
     * @param code le code de la fiche importée
     * @param metaCode le code porté par sa métadonnée
     * @param typeObjet le type d'objet de la fiche
     * @param nouvelIdMeta l'identifiant réservé pour sa nouvelle métadonnée
     * @param ancienIdMeta l'identifiant de sa métadonnée dans l'export
     */
    void process(String code, String metaCode, String typeObjet, Long nouvelIdMeta, Long ancienIdMeta);
}

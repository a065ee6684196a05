package com.jaldavex.jtf.core;

/**
 * Interface de définition objet pour les processus de type PUModule. Cet objet
 * permet - de prendre la main à chaque changement d'écran (apresCollecte) -
 * reprendre la main à la réactivation après la fin du sous processus (apresSousPU) -
 * de spécifier le nom de l'écran à activer par calculEcranPhysique
 */
public interface ModuleExit extends ModuleExitProcessus {

    /**
     * Appelé par le PUgenerique une fois la saisie faite par l'utilisateur.
     * Possibilité de prendre la main après appel récursif de la PU.
     *
     * @return (DescriptifPageRetour) Descriptif de l'écran de retour. null si
     * pas de prise en charge.
     */
    public DescriptifPageRetour apresCollecte(ProcedureBean PUBean);

    /**
     * Appelé par le PUgenerique à la fin d'une sous PU ayant été déclenchée par
     * un module.
     *
     * @return (DescriptifPageRetour) Descriptif de l'écran de retour. null si
     * pas de prise en charge.
     */
    public DescriptifPageRetour apresSousPU(ProcedureBean PUBean, InfoBean sousPUInfoBean);

    /**
     * Définition de l'écran physique pour les processus de type vue.
     *
     * @param PUBean Procedurebean de la PU.
     * @return DescriptifPageRetour
     * @throws Exception
     */
    public DescriptifPageRetour calculEcranPhysique(ProcedureBean PUBean) throws Exception;

}

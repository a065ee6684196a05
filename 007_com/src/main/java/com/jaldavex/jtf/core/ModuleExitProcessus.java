package com.jaldavex.jtf.core;

/**
 * Hook run after each traiterAction of the current processus. A non-null page replaces the default
 * one.
 */
public interface ModuleExitProcessus {

    /**
     * Appelé par le gestionnaire de processus après chaque passage dans la
     * méthode traiterAction du processus en cours (avant la redirection vers le
     * jsp si OK)
     *
     * @param gp ProcessusManager
     * @return DescriptifPageRetour decriptif de la jsp de retour si la classe
     * spécifique le souhaite.
     * @throws Exception exception éventuelle
     */
    public DescriptifPageRetour apresProcessus(ProcessusManager gp, InfoBean infoBean) throws Exception;
}

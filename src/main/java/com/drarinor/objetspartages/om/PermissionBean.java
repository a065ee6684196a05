package com.drarinor.objetspartages.om;

/**
 * Une permission : son type (TECH pour les permissions techniques, ou l'identifiant d'un module),
 * l'objet sur lequel elle porte (new, fil, gfo...) et l'action permise (C, M, S, E... ou vide).
 * Elle s'écrit "TYPE/OBJET/ACTION" (sa chaîne sérialisée), forme sous laquelle les rôles la
 * déclarent et les autorisations la retrouvent.
 */
public class PermissionBean {

    private final String type;

    private final String objet;

    private final String action;

    public PermissionBean(final String type, final String objet, final String action) {
        this.type = type == null ? "" : type;
        this.objet = objet == null ? "" : objet;
        this.action = action == null ? "" : action;
    }

    /**
     * @return "TYPE/OBJET/ACTION", par exemple "TECH/new/C" ou "TECH/gfo/"
     */
    public String getChaineSerialisee() {
        return type + "/" + objet + "/" + action;
    }

    @Override
    public String toString() {
        return getChaineSerialisee();
    }
}

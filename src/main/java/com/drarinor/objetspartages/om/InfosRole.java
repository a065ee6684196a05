package com.drarinor.objetspartages.om;

import java.util.Vector;

/**
 * Ce que l'on sait d'un rôle (table ROLE) : les permissions qu'il donne.
 */
public class InfosRole {

    private final Vector<PermissionBean> vecteurPermissions;

    InfosRole(final Vector<PermissionBean> vecteurPermissions) {
        this.vecteurPermissions = vecteurPermissions;
    }

    /**
     * @return les permissions du rôle ; vide pour un rôle inconnu
     */
    public Vector<PermissionBean> getVecteurPermissions() {
        return vecteurPermissions;
    }
}

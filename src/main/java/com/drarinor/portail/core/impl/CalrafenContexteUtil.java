/*
 * Builds the portlet user-attribute map for the logged-in user: the login code always goes in, and
 * the family name, given name and email are added only when a user record is found for that code.
 */
package com.drarinor.portail.core.impl;

import com.drarinor.objetspartages.om.Utilisateur;
import com.drarinor.utils.ContexteUniv;

import java.util.HashMap;
import java.util.Map;

/**
 * Ce que les portlets savent de l'utilisateur connecté (attributs utilisateur de la norme des
 * portlets, javax.portlet.userinfo).
 */
public final class CalrafenContexteUtil {

    public static Map<String, String> getUserPorltetInfos(final ContexteUniv ctx) {
        final Map<String, String> infos = new HashMap<>();
        infos.put("user.login.id", ctx.getCode());
        final Utilisateur utilisateur;
        try {
            utilisateur = Utilisateur.getUtilisateur(ctx.getCode());
        } catch (Exception e) {
            throw new IllegalStateException("Utilisateur " + ctx.getCode() + " illisible", e);
        }
        if (utilisateur != null) {
            infos.put("user.name.family", utilisateur.getNom());
            infos.put("user.name.given", utilisateur.getPrenom());
            infos.put("user.business-info.online.email", utilisateur.getAdresseMail());
        }
        return infos;
    }
}

package com.drarinor.objetspartages.om;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.DefaultedMap;

import com.jaldavex.jtf.database.OMContext;

/**
 * Les autorisations d'un utilisateur connecté (l'entrée "AUTORISATIONS" de sa session) : les
 * permissions que lui donnent ses rôles, chacune avec les périmètres où elle vaut. Un webmaster
 * (permission {@link #PERMISSION_WEBMASTER}) a toutes les permissions partout. Les droits sur les
 * fiches sont les permissions "FICHE/code objet/action", l'action étant l'une des ACTION_* de
 * cette classe.
 */
public class AutorisationBean {

    /** La permission qui fait un webmaster. */
    public static final PermissionBean PERMISSION_WEBMASTER = new PermissionBean("TECH", "webmaster", "");

    public static final String TYPE_PERMISSION_FICHE = "FICHE";

    /** Les actions des permissions sur les fiches : création, modification, suppression, mise en ligne. */
    public static final String ACTION_CREATION = "C";

    public static final String ACTION_MODIFICATION = "M";

    public static final String ACTION_SUPPRESSION = "S";

    public static final String ACTION_MISE_EN_LIGNE = "V";

    /** Un rôle de l'utilisateur et son périmètre : "[CODE_ROLE;périmètre]". */
    private static final Pattern ROLE = Pattern.compile("\\[([^;\\]]*);([^\\]]*)\\]");

    private final String code;

    private final boolean webMaster;

    /** Chaîne sérialisée de la permission → périmètres où elle est donnée. */
    private final Map<String, Vector<Perimetre>> listePermissions;

    /**
     * Les autorisations de l'utilisateur, d'après ses rôles en base.
     */
    public AutorisationBean(final OMContext ctx, final Utilisateur utilisateur) throws Exception {
        code = utilisateur.getCode();
        final Map<String, Vector<Perimetre>> permissions = new HashMap<>();
        final Matcher m = ROLE.matcher(utilisateur.getRoles());
        while (m.find()) {
            final Perimetre perimetre = Perimetre.lire(m.group(2));
            for (PermissionBean permission : Role.renvoyerItemRole(ctx, m.group(1)).getVecteurPermissions()) {
                permissions.computeIfAbsent(permission.getChaineSerialisee(), k -> new Vector<>()).add(perimetre);
            }
        }
        webMaster = permissions.containsKey(PERMISSION_WEBMASTER.getChaineSerialisee());
        // le webmaster trouve toute permission, sur le périmètre entier
        listePermissions = webMaster ? DefaultedMap.defaultedMap(permissions, new Vector<>(List.of(Perimetre.TOUT)))
                : permissions;
    }

    /**
     * @return le code de l'utilisateur
     */
    public String getCode() {
        return code;
    }

    public boolean isWebMaster() {
        return webMaster;
    }

    /**
     * @return les permissions de l'utilisateur par leur chaîne sérialisée (voir
     * {@link PermissionBean#getChaineSerialisee()}) ; get rend null pour une permission non donnée
     */
    public Map<String, Vector<Perimetre>> getListePermissions() {
        return Collections.unmodifiableMap(listePermissions);
    }

    /**
     * @return vrai si l'utilisateur a cette permission, sur un périmètre quelconque
     */
    public boolean possedePermission(final PermissionBean permission) {
        return listePermissions.get(permission.getChaineSerialisee()) != null;
    }

    /**
     * @return vrai si l'utilisateur a cette permission sur un périmètre qui couvre celui demandé
     */
    public boolean possedePermission(final PermissionBean permission, final Perimetre perimetre) {
        final Vector<Perimetre> perimetres = listePermissions.get(permission.getChaineSerialisee());
        if (perimetres != null) {
            for (Perimetre perimetreRole : perimetres) {
                if (perimetreRole.contient(perimetre)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return vrai si l'utilisateur peut modifier les fiches de ce type sur un périmètre qui couvre
     * la structure de rattachement et la rubrique de la fiche
     */
    public boolean estAutoriseAModifierLaFiche(final FicheUniv fiche) {
        return estAutoriseSurLaFiche(fiche, ACTION_MODIFICATION);
    }

    /**
     * @param action l'une des ACTION_* de cette classe
     * @return vrai si l'utilisateur a la permission de cette action sur les fiches de ce type, sur
     * un périmètre qui couvre la structure de rattachement et la rubrique de la fiche
     */
    public boolean estAutoriseSurLaFiche(final FicheUniv fiche, final String action) {
        return possedePermission(new PermissionBean(TYPE_PERMISSION_FICHE, ReferentielObjets.getCodeObjet(fiche), action),
                new Perimetre(fiche.getCodeRattachement(), fiche.getCodeRubrique(), "*", "*", ""));
    }
}

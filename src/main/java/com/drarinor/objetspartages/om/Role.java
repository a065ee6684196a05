package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Les rôles (table ROLE) : un rôle donne une liste de permissions, écrite
 * "[TYPE/OBJET/ACTION][...]" ; son périmètre propre dit s'il sert dans les espaces collaboratifs
 * (partie espace renseignée).
 */
public final class Role {

    private static final Pattern PERMISSION = Pattern.compile("\\[([^/\\]]*)/([^/\\]]*)/([^\\]]*)\\]");

    /**
     * @return les rôles des espaces collaboratifs : code du rôle → libellé
     */
    public static Hashtable<String, String> getListeRolesEspaceCollaboratif() throws Exception {
        final Hashtable<String, String> res = new Hashtable<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT CODE, LIBELLE, PERIMETRE FROM ROLE");
                ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                if (Perimetre.lire(rs.getString(3)).isEspaceCollaboratif()) {
                    res.put(rs.getString(1), StringUtils.defaultString(rs.getString(2)));
                }
            }
        }
        return res;
    }

    /**
     * @return le rôle lu en base ; pour un code inconnu, un rôle sans permission
     */
    public static InfosRole renvoyerItemRole(final String code) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            return renvoyerItemRole(ctx, code);
        }
    }

    static InfosRole renvoyerItemRole(final OMContext ctx, final String code) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "SELECT PERMISSIONS FROM ROLE WHERE CODE = ?")) {
            stmt.setString(1, code);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    return new InfosRole(lirePermissions(rs.getString(1)));
                }
            }
        }
        return new InfosRole(new Vector<>());
    }

    private static Vector<PermissionBean> lirePermissions(final String chaine) {
        final Vector<PermissionBean> permissions = new Vector<>();
        final Matcher m = PERMISSION.matcher(StringUtils.defaultString(chaine));
        while (m.find()) {
            permissions.add(new PermissionBean(m.group(1), m.group(2), m.group(3)));
        }
        return permissions;
    }
}

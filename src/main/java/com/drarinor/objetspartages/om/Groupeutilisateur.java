/*
 * Reads and replaces user-to-group memberships in GROUPEUTILISATEUR. To find the members of a
 * group tree, the code asks Groupedsi for the group plus its descendants and queries each one.
 * Every single-column lookup goes through lire, which binds one string parameter and collects the
 * first column.
 */
package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Vector;

import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * L'appartenance des utilisateurs aux groupes (table GROUPEUTILISATEUR).
 */
public final class Groupeutilisateur {

    /**
     * @return les codes des utilisateurs du groupe et de ses sous-groupes, sans doublon
     */
    public static Vector<String> getVecteurUtilisateurs(final String codeGroupe) throws Exception {
        // The set drops users found in several subgroups while keeping first-seen order: groups
        // come in sorted code order and each group's users are sorted, so A (u1, u2) followed by
        // A1 (u2, u3) yields u1, u2, u3.
        final LinkedHashSet<String> utilisateurs = new LinkedHashSet<>();
        try (ContexteDao ctx = new ContexteDao()) {
            for (String groupe : Groupedsi.getGroupeEtSousGroupes(ctx, codeGroupe)) {
                utilisateurs.addAll(lire(ctx, "SELECT CODE_UTILISATEUR FROM GROUPEUTILISATEUR WHERE CODE_GROUPE = ? ORDER BY CODE_UTILISATEUR", groupe));
            }
        }
        return new Vector<>(utilisateurs);
    }

    /**
     * @return les groupes dont l'utilisateur est directement membre
     */
    public static Vector<String> getVecteurGroupes(final String codeUtilisateur) throws Exception {
        // Opens a connection context of its own and closes it on return; callers that already hold
        // a context use the package-level overload below.
        try (ContexteDao ctx = new ContexteDao()) {
            return getVecteurGroupes(ctx, codeUtilisateur);
        }
    }

    static Vector<String> getVecteurGroupes(final OMContext ctx, final String codeUtilisateur) throws Exception {
        return lire(ctx, "SELECT CODE_GROUPE FROM GROUPEUTILISATEUR WHERE CODE_UTILISATEUR = ? ORDER BY CODE_GROUPE", codeUtilisateur);
    }

    /**
     * Remplace les groupes de l'utilisateur par ceux donnés.
     */
    public static void setVecteurGroupes(final OMContext ctx, final String codeUtilisateur, final Collection<String> groupes) throws Exception {
        // Deleting first makes this a full replacement: an empty collection leaves the user in no
        // group.
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM GROUPEUTILISATEUR WHERE CODE_UTILISATEUR = ?")) {
            stmt.setString(1, codeUtilisateur);
            stmt.executeUpdate();
        }
        // IGNORE makes the database skip rows it would reject instead of failing partway through,
        // after the delete has already run.
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "INSERT IGNORE INTO GROUPEUTILISATEUR (CODE_UTILISATEUR, CODE_GROUPE) VALUES (?, ?)")) {
            for (String groupe : groupes) {
                stmt.setString(1, codeUtilisateur);
                stmt.setString(2, groupe);
                stmt.executeUpdate();
            }
        }
    }

    /**
     * Returns an empty vector when no row matches; rows keep the order given by the query's ORDER
     * BY.
     */
    private static Vector<String> lire(final OMContext ctx, final String sql, final String valeur) throws Exception {
        final Vector<String> res = new Vector<>();
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(sql)) {
            stmt.setString(1, valeur);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    res.add(rs.getString(1));
                }
            }
        }
        return res;
    }
}

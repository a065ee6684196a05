package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.database.OMContext;

/**
 * Les groupes d'utilisateurs (table GROUPEDSI), rangés en arbre par leur groupe père.
 */
public final class Groupedsi {

    /**
     * @return le libellé du groupe ; vide pour un groupe inconnu
     */
    public static String getIntitule(final String code) throws Exception {
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT LIBELLE FROM GROUPEDSI WHERE CODE = ?")) {
            stmt.setString(1, code);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? StringUtils.defaultString(rs.getString(1)) : "";
            }
        }
    }

    /**
     * @return les groupes donnés et tous leurs ascendants
     */
    public static TreeSet<String> getGroupesAvecAscendants(final OMContext ctx, final Collection<String> codes) throws Exception {
        final Map<String, String> peres = lirePeres(ctx);
        final TreeSet<String> res = new TreeSet<>();
        for (String code : codes) {
            String courant = code;
            // l'arbre est parcouru vers la racine ; un groupe déjà vu arrête la remontée
            while (StringUtils.isNotEmpty(courant) && res.add(courant)) {
                courant = peres.get(courant);
            }
        }
        return res;
    }

    /**
     * @return le groupe et tous ses descendants
     */
    public static TreeSet<String> getGroupeEtSousGroupes(final OMContext ctx, final String code) throws Exception {
        final Map<String, String> peres = lirePeres(ctx);
        final TreeSet<String> res = new TreeSet<>();
        res.add(code);
        boolean ajout = true;
        while (ajout) {
            ajout = false;
            for (Map.Entry<String, String> groupe : peres.entrySet()) {
                if (res.contains(groupe.getValue()) && res.add(groupe.getKey())) {
                    ajout = true;
                }
            }
        }
        return res;
    }

    /**
     * @return code du groupe → code de son père (vide pour une racine)
     */
    private static Map<String, String> lirePeres(final OMContext ctx) throws Exception {
        final Map<String, String> peres = new HashMap<>();
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("SELECT CODE, CODE_GROUPE_PERE FROM GROUPEDSI");
                ResultSet rs = stmt.executeQuery()) {
            while (rs.next()) {
                peres.put(rs.getString(1), StringUtils.defaultString(rs.getString(2)));
            }
        }
        return peres;
    }
}

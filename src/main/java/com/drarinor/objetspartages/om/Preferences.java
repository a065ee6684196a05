/*
 * Loads and selects a user's stored preferences through the inherited PreferencesDB accessor. The
 * static method opens its own ContexteDao, runs one select filtered on CODE_UTILISATEUR, then
 * walks the rows with nextItem and groups them by service. selectUserPreferences sets no context
 * itself. setValues packs several values into the single VALEUR string.
 */
package com.drarinor.objetspartages.om;

import com.drarinor.objetspartages.sgbd.PreferencesDB;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.sql.clause.ClauseWhere;
import com.drarinor.utils.sql.criterespecifique.ConditionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Une préférence d'un utilisateur pour un service (une portlet) : son nom et ses valeurs, écrites
 * séparées par des points-virgules dans VALEUR.
 */
public class Preferences extends PreferencesDB {

    /**
     * Les préférences enregistrées de l'utilisateur, par service.
     */
    public static Map<String, List<InfosPreferences>> getPreferencesParService(final String codeUtilisateur) throws Exception {
        final Map<String, List<InfosPreferences>> res = new HashMap<>();
        // The try-with-resources closes the context even when select throws; with no matching row
        // the map comes back empty.
        try (ContexteDao ctx = new ContexteDao()) {
            final Preferences pref = new Preferences();
            pref.setCtx(ctx);
            pref.select(new ClauseWhere(ConditionHelper.egalVarchar("CODE_UTILISATEUR", codeUtilisateur)).formaterSQL());
            while (pref.nextItem()) {
                // computeIfAbsent creates a service's list on its first row, so each list keeps
                // the order in which rows were read.
                res.computeIfAbsent(pref.getService(), service -> new ArrayList<>()).add(new InfosPreferences(pref));
            }
        }
        return res;
    }

    public void init() {
        setIdPreferences(0L);
        setCodeUtilisateur("");
        setService("");
        setType("");
        setNom("");
        setValeur("");
    }

    /**
     * Sélectionne la préférence de ce nom de l'utilisateur pour ce service.
     */
    public int selectUserPreferences(final String codeUtilisateur, final String service, final String nom) throws Exception {
        final ClauseWhere where = new ClauseWhere(ConditionHelper.egalVarchar("CODE_UTILISATEUR", codeUtilisateur));
        where.and(ConditionHelper.egalVarchar("SERVICE", service));
        where.and(ConditionHelper.egalVarchar("NOM", nom));
        return select(where.formaterSQL());
    }

    public void setValues(final Iterator<String> values) {
        // For example, values "a" and "b" become "a;b"; an empty iterator gives "".
        setValeur(StringUtils.join(values, ";"));
    }
}

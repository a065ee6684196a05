package com.drarinor.objetspartages.om;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.Chaine;
import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.core.LangueUtil;

/**
 * Les listes de libellés (table LIBELLE) : pour un type de liste ("20" types de diplôme, "57"
 * semestres...) et une langue du site, le libellé de chaque code. Les fiches stockent les codes,
 * plusieurs codes étant séparés par des points-virgules. Le programme n'écrit pas cette table :
 * chaque liste est lue une fois par langue puis gardée en mémoire.
 */
public final class Libelle {

    /** type + langue → (code → libellé) */
    private static final Map<String, Map<String, String>> LISTES = new ConcurrentHashMap<>();

    /**
     * @return la liste du type dans la langue de la locale : code → libellé (vide pour un type
     *         inconnu) ; une copie que l'appelant peut modifier
     */
    public static Hashtable<String, String> getListe(final String type, final Locale locale) {
        return new Hashtable<>(lireListe(type, LangueUtil.getLangueLocale(locale)));
    }

    /**
     * @return les libellés des codes (séparés par des points-virgules) dans la langue de la
     *         locale, séparés de même ; un code absent de la liste ne donne rien
     */
    public static String getLibelle(final String type, final String codes, final Locale locale) {
        return StringUtils.join(getLibelleSousFormeDeListe(type, codes, locale), ";");
    }

    /**
     * @return les libellés des codes (séparés par des points-virgules) dans la langue de la
     *         locale, dans l'ordre des codes ; un code absent de la liste ne donne rien
     */
    public static List<String> getLibelleSousFormeDeListe(final String type, final String codes, final Locale locale) {
        final List<String> libelles = new ArrayList<>();
        if (StringUtils.isNotEmpty(codes)) {
            final Map<String, String> liste = lireListe(type, LangueUtil.getLangueLocale(locale));
            for (String code : Chaine.getVecteurPointsVirgules(codes)) {
                final String libelle = liste.get(code);
                if (libelle != null) {
                    libelles.add(libelle);
                }
            }
        }
        return libelles;
    }

    /**
     * @param langue la langue du site ("0", "1"...)
     * @return le libellé du code, null si la liste ne l'a pas
     */
    public static InfosLibelle renvoyerItemLibelle(final String type, final String code, final String langue) {
        final String libelle = lireListe(type, langue).get(code);
        return libelle != null ? new InfosLibelle(libelle) : null;
    }

    private static Map<String, String> lireListe(final String type, final String langue) {
        return LISTES.computeIfAbsent(StringUtils.defaultString(type) + "|" + StringUtils.defaultString(langue),
                cle -> chargerListe(type, langue));
    }

    private static Map<String, String> chargerListe(final String type, final String langue) {
        final Map<String, String> liste = new HashMap<>();
        try (ContexteDao ctx = new ContexteDao();
                PreparedStatement stmt = ctx.getConnection().prepareStatement(
                        "SELECT CODE, LIBELLE FROM LIBELLE WHERE TYPE = ? AND LANGUE = ?")) {
            stmt.setString(1, type);
            stmt.setString(2, langue);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    liste.put(rs.getString(1), StringUtils.defaultString(rs.getString(2)));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Lecture de la liste de libellés " + type + " impossible", e);
        }
        return Collections.unmodifiableMap(liste);
    }
}

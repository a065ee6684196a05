package com.drarinor.objetspartages.sgbd;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.drarinor.utils.IntrospectionWrapper;
import com.jaldavex.jtf.database.OMContext;

/**
 * L'accès des classes *DB à la table de leur fiche : une colonne par propriété (hors collections)
 * de la classe qui porte les données (ex. dateCreation dans la colonne DATE_CREATION), la clé
 * ID_&lt;TABLE&gt; (propriété Id&lt;Table&gt;) générée par la base. Les valeurs sont passées en
 * paramètres ; une date est écrite avec son heure. Comme dans les autres classes *DB, une
 * sélection laisse un curseur ouvert que la lecture ligne à ligne referme après la dernière.
 */
public final class TableFiche {

    private final String table;

    private final String colonneCle;

    private final Method getterCle;

    private final Method setterCle;

    /** Les colonnes hors clé, et leurs accesseurs dans le même ordre. */
    private final List<String> colonnes = new ArrayList<>();

    private final List<Method> getters = new ArrayList<>();

    private final List<Method> setters = new ArrayList<>();

    /**
     * @param table le nom de la table, ex. "LIEN"
     * @param classe la classe qui porte les données de la fiche (ses couples getXxx/setXxx)
     */
    public TableFiche(final String table, final Class<?> classe) {
        this(table, classe, null);
    }

    private TableFiche(final String table, final Class<?> classe, final TableFiche modele) {
        this.table = table;
        if (modele != null) {
            colonneCle = modele.colonneCle;
            getterCle = modele.getterCle;
            setterCle = modele.setterCle;
            colonnes.addAll(modele.colonnes);
            getters.addAll(modele.getters);
            setters.addAll(modele.setters);
            return;
        }
        final IntrospectionWrapper proprietes = IntrospectionWrapper.getIntrospectionWrapper(classe);
        final String cle = "Id" + StringUtils.capitalize(table.toLowerCase());
        colonneCle = colonne(cle);
        getterCle = proprietes.getLstGetter().get(cle);
        setterCle = proprietes.getSetter(cle);
        for (Map.Entry<String, Method> getter : proprietes.getLstGetter().entrySet()) {
            if (!cle.equals(getter.getKey()) && !Collection.class.isAssignableFrom(getter.getValue().getReturnType())) {
                colonnes.add(colonne(getter.getKey()));
                getters.add(getter.getValue());
                setters.add(proprietes.getSetter(getter.getKey()));
            }
        }
    }

    /**
     * La même table précédée d'un qualifiant (vide, ou finissant par ".", ex. "autrebase.").
     */
    public TableFiche qualifiee(final String qualifiant) {
        return StringUtils.isEmpty(qualifiant) ? this : new TableFiche(qualifiant + table, null, this);
    }

    /** "CodeRattachement" → "CODE_RATTACHEMENT". */
    private static String colonne(final String propriete) {
        return propriete.replaceAll("(?<=.)(?=\\p{Upper})", "_").toUpperCase();
    }

    /**
     * Insère la fiche ; son identifiant devient celui que la base a généré.
     */
    public void add(final OMContext ctx, final Object fiche) throws Exception {
        final String sql = "INSERT INTO " + table + " (" + String.join(", ", colonnes) + ") VALUES ("
                + StringUtils.repeat("?", ", ", colonnes.size()) + ")";
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            lier(stmt, fiche);
            if (stmt.executeUpdate() != 1) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
            try (ResultSet cles = stmt.getGeneratedKeys()) {
                cles.next();
                setterCle.invoke(fiche, cles.getLong(1));
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD add() " + e, e);
        }
    }

    /**
     * Réécrit toutes les colonnes de la ligne de l'identifiant de la fiche.
     */
    public void update(final OMContext ctx, final Object fiche) throws Exception {
        final String sql = "UPDATE " + table + " SET " + String.join(" = ?, ", colonnes) + " = ? WHERE " + colonneCle + " = ?";
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(sql)) {
            lier(stmt, fiche);
            stmt.setObject(colonnes.size() + 1, getterCle.invoke(fiche));
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD update() " + e, e);
        }
    }

    /**
     * Supprime la ligne de l'identifiant de la fiche.
     *
     * @throws Exception METHOD_AFFCTD_NOROWS si elle n'existe pas
     */
    public void delete(final OMContext ctx, final Object fiche) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement("DELETE FROM " + table + " WHERE " + colonneCle + " = ?")) {
            stmt.setObject(1, getterCle.invoke(fiche));
            if (stmt.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD delete() " + e, e);
        }
    }

    /**
     * Charge dans la fiche la ligne de son identifiant.
     *
     * @throws Exception METHOD_NO_RESULTS si elle n'existe pas
     */
    public void retrieve(final OMContext ctx, final Object fiche) throws Exception {
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(requete("WHERE T1." + colonneCle + " = ?"))) {
            stmt.setObject(1, getterCle.invoke(fiche));
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) {
                    throw new Exception("retrieve : METHOD_NO_RESULTS");
                }
                lire(rs, fiche);
            }
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD retrieve() " + e, e);
        }
    }

    /**
     * Ouvre la sélection des lignes de la clause donnée (jointures, WHERE, ORDER BY… sur l'alias
     * T1 de la table), à parcourir par {@link #suivant}.
     */
    public ResultSet select(final OMContext ctx, final String sqlSuffix) throws Exception {
        try {
            return executer(ctx.getConnection(), requete(sqlSuffix));
        } catch (SQLException e) {
            throw new Exception("SELECT_FAILED " + e, e);
        }
    }

    /**
     * La requête sur un curseur que {@link #compter} peut compter.
     */
    public static PreparedStatement preparer(final Connection connexion, final String sql) throws SQLException {
        return connexion.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Exécute la requête, préparée par {@link #preparer} ; si l'exécution échoue, la requête est
     * fermée.
     *
     * @return le curseur, que {@link #compter} peut compter
     */
    public static ResultSet executer(final Connection connexion, final String sql) throws SQLException {
        final PreparedStatement stmt = preparer(connexion, sql);
        try {
            return stmt.executeQuery();
        } catch (SQLException e) {
            try {
                stmt.close();
            } catch (SQLException f) {
                e.addSuppressed(f);
            }
            throw e;
        }
    }

    /**
     * @return le nombre de lignes de la sélection, le curseur restant avant la première
     */
    public static int compter(final ResultSet rs) throws SQLException {
        rs.last();
        final int count = rs.getRow();
        rs.beforeFirst();
        return count;
    }

    /**
     * Charge dans la fiche la ligne suivante de la sélection ; après la dernière, le curseur et son
     * statement sont fermés.
     *
     * @return faux quand il n'y a plus de ligne
     */
    public boolean suivant(final ResultSet rs, final Object fiche) throws Exception {
        try {
            if (rs == null || rs.isClosed()) {
                return false;
            }
            if (rs.next()) {
                lire(rs, fiche);
                return true;
            }
            final Statement stmt = rs.getStatement();
            rs.close();
            stmt.close();
            return false;
        } catch (SQLException e) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + e, e);
        }
    }

    private String requete(final String sqlSuffix) {
        return "SELECT DISTINCT T1." + colonneCle + ", T1." + String.join(", T1.", colonnes) + " FROM " + table + " T1 "
                + StringUtils.defaultString(sqlSuffix);
    }

    private void lier(final PreparedStatement stmt, final Object fiche) throws Exception {
        for (int i = 0; i < getters.size(); i++) {
            Object valeur = getters.get(i).invoke(fiche);
            if (valeur instanceof java.util.Date) {
                valeur = new Timestamp(((java.util.Date) valeur).getTime());
            }
            stmt.setObject(i + 1, valeur);
        }
    }

    private void lire(final ResultSet rs, final Object fiche) throws Exception {
        setterCle.invoke(fiche, rs.getLong(1));
        for (int i = 0; i < setters.size(); i++) {
            final Class<?> type = setters.get(i).getParameterTypes()[0];
            final Object valeur;
            if (type == Long.class) {
                valeur = rs.getLong(i + 2);
            } else if (type == boolean.class) {
                valeur = rs.getBoolean(i + 2);
            } else if (java.util.Date.class.isAssignableFrom(type)) {
                final Timestamp horodatage = rs.getTimestamp(i + 2);
                valeur = horodatage == null ? null : new java.sql.Date(horodatage.getTime());
            } else {
                valeur = rs.getString(i + 2);
            }
            setters.get(i).invoke(fiche, valeur);
        }
    }
}

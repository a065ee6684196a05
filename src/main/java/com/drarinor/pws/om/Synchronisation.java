package com.drarinor.pws.om;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang3.StringUtils;

import com.jaldavex.jtf.database.OMContext;

/**
 * Une synchronisation de contenu (table SYNCHRONISATION) : la requête d'export envoyée à sa source
 * (ou, à défaut, le fichier à importer), le nom de la source (SOURCE) préfixé aux codes des fiches
 * importées, l'indicateur de nettoyage des fiches des autres sources, et son état (1 : en cours).
 */
public class Synchronisation {

    private static final String COLONNES = "T1.ID_SYNCHRONISATION, T1.LIBELLE, T1.SOURCE, T1.REQUETE, T1.INDICATEUR_SYNCHROS_AUTRES, "
            + "T1.FICHIER_SYNCHRO, T1.ETAT, T1.ID_SOURCE_SYNCHRONISATION";

    private transient OMContext ctx;

    private transient PreparedStatement stmt;

    private transient ResultSet rs;

    private Long idSynchronisation;

    private String libelle;

    private String source;

    private String requete;

    private String indicateurSynchrosAutres;

    private String fichierSynchro;

    private int etat;

    private Long idSourceSynchronisation;

    private SourceSynchronisation sourceSynchronisation;

    public void init() {
        idSynchronisation = 0L;
        libelle = "";
        source = "";
        requete = "";
        indicateurSynchrosAutres = "0";
        fichierSynchro = null;
        etat = 0;
        idSourceSynchronisation = 0L;
        sourceSynchronisation = null;
    }

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    private Connection getConnection() {
        return ctx.getConnection();
    }

    /**
     * @param sqlSuffix la fin de la requête (WHERE, ORDER BY...)
     * @return le nombre de synchronisations sélectionnées, à parcourir par {@link #nextItem()}
     */
    public int select(final String sqlSuffix) throws Exception {
        try {
            if (stmt != null) {
                stmt.close();
            }
            stmt = getConnection().prepareStatement("SELECT " + COLONNES + " FROM SYNCHRONISATION T1 " + sqlSuffix, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            rs = stmt.executeQuery();
            rs.last();
            final int count = rs.getRow();
            rs.beforeFirst();
            return count;
        } catch (SQLException exc) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ignored) {
                    // la fermeture ne doit pas masquer l'erreur d'origine
                }
            }
            throw new Exception("ERROR_IN_METHOD select() " + exc);
        }
    }

    /**
     * Passe à la synchronisation suivante de la sélection ; à la fin, la sélection est fermée.
     */
    public boolean nextItem() throws Exception {
        try {
            if (rs.next()) {
                idSynchronisation = rs.getLong(1);
                libelle = StringUtils.defaultString(rs.getString(2));
                source = StringUtils.defaultString(rs.getString(3));
                requete = StringUtils.defaultString(rs.getString(4));
                indicateurSynchrosAutres = StringUtils.defaultString(rs.getString(5), "0");
                fichierSynchro = StringUtils.defaultIfEmpty(rs.getString(6), null);
                etat = rs.getInt(7);
                idSourceSynchronisation = rs.getLong(8);
                sourceSynchronisation = null;
                return true;
            }
            rs.close();
            stmt.close();
            return false;
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD nextItem() " + exc);
        }
    }

    public void update() throws Exception {
        try (PreparedStatement update = getConnection().prepareStatement("UPDATE SYNCHRONISATION SET LIBELLE = ?, SOURCE = ?, REQUETE = ?, "
                + "INDICATEUR_SYNCHROS_AUTRES = ?, FICHIER_SYNCHRO = ?, ETAT = ?, ID_SOURCE_SYNCHRONISATION = ? WHERE ID_SYNCHRONISATION = ?")) {
            update.setString(1, libelle);
            update.setString(2, source);
            update.setString(3, requete);
            update.setString(4, indicateurSynchrosAutres);
            update.setObject(5, fichierSynchro, Types.VARCHAR);
            update.setInt(6, etat);
            update.setLong(7, idSourceSynchronisation);
            update.setLong(8, idSynchronisation);
            if (update.executeUpdate() == 0) {
                throw new Exception("METHOD_AFFCTD_NOROWS");
            }
        } catch (SQLException exc) {
            throw new Exception("ERROR_IN_METHOD update() " + exc);
        }
    }

    /**
     * @return la source de la synchronisation, lue à la première demande ; vide si elle n'existe pas
     */
    public SourceSynchronisation getSourceSynchronisation() throws Exception {
        if (sourceSynchronisation == null) {
            sourceSynchronisation = new SourceSynchronisation();
            try (PreparedStatement select = getConnection().prepareStatement(
                    "SELECT LIBELLE, URL, LOGIN, PASSWORD FROM SOURCE_SYNCHRONISATION WHERE ID_SOURCE_SYNCHRONISATION = ?")) {
                select.setLong(1, idSourceSynchronisation);
                try (ResultSet source = select.executeQuery()) {
                    if (source.next()) {
                        sourceSynchronisation.setLibelle(StringUtils.defaultString(source.getString(1)));
                        sourceSynchronisation.setUrl(StringUtils.defaultString(source.getString(2)));
                        sourceSynchronisation.setLogin(StringUtils.defaultString(source.getString(3)));
                        sourceSynchronisation.setPassword(StringUtils.defaultString(source.getString(4)));
                    }
                }
            }
        }
        return sourceSynchronisation;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getSource() {
        return source;
    }

    public String getRequete() {
        return requete;
    }

    /**
     * @return "0" : le nettoyage porte sur les fiches de cette source ; sinon sur celles de toutes
     *         les sources autres que le site lui-même
     */
    public String getIndicateurSynchrosAutres() {
        return indicateurSynchrosAutres;
    }

    /**
     * @return le chemin du fichier à importer à la place de l'appel à la source ; null pour appeler
     *         la source
     */
    public String getFichierSynchro() {
        return fichierSynchro;
    }

    public void setEtat(final int etat) {
        this.etat = etat;
    }
}

/*
 * Maps rows of INFOS_SITE to InfosSite beans through a Spring JdbcTemplate that setDataSource
 * builds and both readers then use, so setDataSource must run before getInfosSite or
 * getListeInfosSites. Both readers share the SELECT text and the row mapper lire, which turns NULL
 * ports into -1 and parses the properties column.
 */
package com.drarinor.multisites.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

import com.drarinor.multisites.InfosSite;

/**
 * Reads the sites (table INFOS_SITE).
 */
public class InfosSiteDao {

    /**
     * lire reads these columns by name, so a column added here also needs its own setter call
     * there.
     */
    private static final String SELECT = "SELECT CODE_SITE, HTTP_HOSTNAME, HTTP_PORT, HTTPS_HOSTNAME, "
            + "HTTPS_PORT, SSL_MODE, CODE_RUBRIQUE, CODE_TEMPLATE, PROPRIETES_COMPLEMENTAIRES FROM INFOS_SITE";

    private JdbcTemplate jdbcTemplate;

    /**
     * Until this runs jdbcTemplate is null, and every query throws NullPointerException.
     */
    public void setDataSource(final DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    /**
     * The site of that code (alias); null when there is none.
     */
    public InfosSite getInfosSite(final String codeSite) {
        final List<InfosSite> sites = jdbcTemplate.query(SELECT + " WHERE CODE_SITE = ?", InfosSiteDao::lire, codeSite);
        // With duplicate codes, only the first row the database returns is kept.
        return sites.isEmpty() ? null : sites.get(0);
    }

    public List<InfosSite> getListeInfosSites() {
        // Sorting by CODE_SITE makes the lowest code the first element, the one Site falls back
        // to.
        return jdbcTemplate.query(SELECT + " ORDER BY CODE_SITE", InfosSiteDao::lire);
    }

    private static InfosSite lire(final ResultSet rs, final int ligne) throws SQLException {
        final InfosSite site = new InfosSite();
        site.setAlias(rs.getString("CODE_SITE"));
        site.setHttpHostname(rs.getString("HTTP_HOSTNAME"));
        site.setHttpPort(lirePort(rs, "HTTP_PORT"));
        site.setHttpsHostname(rs.getString("HTTPS_HOSTNAME"));
        site.setHttpsPort(lirePort(rs, "HTTPS_PORT"));
        site.setSslMode(rs.getInt("SSL_MODE"));
        site.setCodeRubrique(rs.getString("CODE_RUBRIQUE"));
        site.setCodeTemplate(rs.getString("CODE_TEMPLATE"));
        try {
            // RowMapper may throw only SQLException, so the IOException is wrapped to travel like
            // any read error.
            site.setProprietesComplementaires(rs.getString("PROPRIETES_COMPLEMENTAIRES"));
        } catch (java.io.IOException e) {
            throw new SQLException("Propriétés du site " + site.getAlias() + " illisibles", e);
        }
        return site;
    }

    private static int lirePort(final ResultSet rs, final String colonne) throws SQLException {
        final int port = rs.getInt(colonne);
        // getInt gives 0 for SQL NULL, so wasNull tells them apart: NULL becomes -1, a stored 0
        // stays 0.
        return rs.wasNull() ? -1 : port;
    }
}

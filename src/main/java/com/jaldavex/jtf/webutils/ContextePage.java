package com.jaldavex.jtf.webutils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarinor.utils.ContexteDao;

/**
 * The data context of a page being built (or of a treatment run for one): the connection taken
 * from the pool on first use and given back by {@link #release()}, the locale of the page, and
 * working data. A long connection (a batch that works on it for long) is checked before each use
 * and taken again when the database has closed it.
 */
public class ContextePage extends ContexteDao {

    private static final Logger LOG = LoggerFactory.getLogger(ContextePage.class);

    private final String nomPage;

    private Locale locale;

    private boolean connectionLongue;

    /**
     * @param nomPage the page being built, "" for a treatment without a page
     */
    public ContextePage(final String nomPage) {
        this.nomPage = nomPage;
    }

    @Override
    public Connection getConnection() {
        if (connectionLongue) {
            try {
                final Connection connection = super.getConnection();
                if (!connection.isValid(5)) {
                    LOG.info("Connexion longue de la page '{}' perdue, reprise", nomPage);
                    super.close();
                }
            } catch (SQLException e) {
                super.close();
            }
        }
        return super.getConnection();
    }

    @Override
    public Locale getLocale() {
        return locale != null ? locale : super.getLocale();
    }

    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    public void setConnectionLongue(final boolean connectionLongue) {
        this.connectionLongue = connectionLongue;
    }

    /**
     * Gives the connection back to the pool, with what was opened on it.
     */
    public void release() {
        close();
    }
}

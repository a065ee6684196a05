package com.drarinor.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.core.config.MessageHelper;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.OMContext;
import com.jaldavex.jtf.database.SOSJDBCProxy;

/**
 * Contexte d'accès aux données hors requête (batch, services) : la connexion est prise au premier
 * appel de {@link #getConnection()} dans le dataSource du contexte Spring core, enveloppée par
 * {@link SOSJDBCProxy}, et rendue par {@link #close()}, qui ferme aussi ce qu'elle a ouvert.
 * La locale est celle du site par défaut.
 */
public class ContexteDao implements OMContext, AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(ContexteDao.class);

    private Connection connection = null;

    private final Locale locale = MessageHelper.getDefaultLocale();

    private final Map<String, Object> datas = new HashMap<>();

    @Override
    public Connection getConnection() {
        if (connection == null) {
            final DataSource dataSource = (DataSource) ApplicationContextManager.getCoreContextBean("dataSource");
            try {
                connection = SOSJDBCProxy.createJdbcProxy(dataSource.getConnection());
            } catch (SQLException e) {
                throw new IllegalStateException("Impossible d'obtenir une connexion à la base", e);
            }
        }
        return connection;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public Map<String, Object> getDatas() {
        return datas;
    }

    /**
     * Rend la connexion au pool après avoir fermé ses statements et resultsets ; sans effet si
     * aucune connexion n'a été prise. Le contexte peut ensuite en reprendre une.
     */
    @Override
    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                LOG.error("Erreur à la fermeture de la connexion", e);
            } finally {
                connection = null;
            }
        }
    }
}

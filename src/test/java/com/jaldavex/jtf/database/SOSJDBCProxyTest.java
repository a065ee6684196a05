/*
 * Tests the JDBC wrapping: a connection from ContexteDao is a proxy that keeps track of the
 * statements and result sets opened through it. cleanConnection closes those and empties the
 * tracked list, and the connection stays usable. Closing the ContexteDao closes them as well. A
 * connection taken straight from the dataSource bean is not wrapped, and cleaning it throws.
 */
package com.jaldavex.jtf.database;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.drarinor.utils.ContexteDao;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * The connections handed out by the contexts are wrapped, and cleanConnection closes what they
 * opened while the connection stays open.
 */
class SOSJDBCProxyTest {

    @Test
    void cleanConnectionClosesWhatTheConnectionOpened() throws Exception {
        final PreparedStatement stmt;
        final ResultSet rs;
        final Statement autre;
        try (ContexteDao ctx = new ContexteDao()) {
            final Connection connection = ctx.getConnection();
            assertTrue(SOSJDBCProxy.isProxy(connection));
            stmt = connection.prepareStatement("SELECT 1");
            rs = stmt.executeQuery();
            autre = connection.createStatement();

            SOSJDBCProxy.cleanConnection(connection);

            assertTrue(rs.isClosed());
            assertTrue(stmt.isClosed());
            assertTrue(autre.isClosed());
            assertFalse(connection.isClosed());
            // After cleaning, the proxy holds no tracked resources, so a second clean would have
            // nothing to close.
            assertTrue(((SOSJDBCProxyInterface) connection).getResourcesProxy().isEmpty());
            // The cleaned connection still runs new queries; "SELECT 2" returns a row.
            try (ResultSet encore = connection.createStatement().executeQuery("SELECT 2")) {
                assertTrue(encore.next());
            }
        }
    }

    @Test
    void closingTheContextClosesWhatItsConnectionOpened() throws Exception {
        // Declared outside the try so it can be checked after the context has been closed.
        final ResultSet rs;
        try (ContexteDao ctx = new ContexteDao()) {
            rs = ctx.getConnection().prepareStatement("SELECT 1").executeQuery();
        }
        assertTrue(rs.isClosed());
    }

    @Test
    void aConnectionThatIsNotWrappedCannotBeCleaned() throws Exception {
        // Taken from the bean directly, without the wrapping done by ContexteDao.
        final DataSource dataSource = (DataSource) ApplicationContextManager.getCoreContextBean("dataSource");
        try (Connection connection = dataSource.getConnection()) {
            assertThrows(RuntimeException.class, () -> SOSJDBCProxy.cleanConnection(connection));
        }
    }
}

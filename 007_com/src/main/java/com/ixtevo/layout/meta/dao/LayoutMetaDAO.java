/*
 * Stores links between a layout id and a meta id in the LAYOUT_META table, using JDBC connections
 * from the inherited dataSource. add inserts a row and writes the generated key back into the
 * bean, and update rewrites both ids by row key. The two lookups select rows and map the first one
 * through fill. Each method opens and closes its own connection, so calls share only tableName and
 * the inherited dataSource and LOG.
 */
package com.ixtevo.layout.meta.dao;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.layout.meta.bean.LayoutMetaBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * DAO for the LAYOUT_META table
 */
public class LayoutMetaDAO extends AbstractCommonDAO<LayoutMetaBean> {

    /**
     * Plain Constructor
     */
    public LayoutMetaDAO() {
        // The lookups put this value into their SQL, and every method puts it into its error
        // messages; add and update have the table name written into their SQL text.
        this.tableName = "LAYOUT_META";
    }

    /**
     * Inserts the bean's two ids, sets the bean id from the first generated key and returns the
     * same bean. Any Exception, including the affected-count one thrown inside, is caught below
     * and wrapped, so the message names the bean and the table.
     */
    @Override
    public LayoutMetaBean add(LayoutMetaBean layoutMeta) throws AddToDataSourceException {


        // Declared outside the try so that the finally block can close it; it stays null if the
        // insert fails before keys are read.
        ResultSet keyResultSet = null;
        try (Connection connection = this.dataSource.getConnection()) {
            //Creazione statement
            try (PreparedStatement statement = connection.prepareStatement("insert into LAYOUT_META (" +
                    "ID_LAYOUT, ID_META) values (?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                //Mapping campi
                statement.setObject(1, layoutMeta.getIdLayout(), Types.INTEGER);
                statement.setObject(2, layoutMeta.getIdMeta(), Types.INTEGER);

                //Query execution
                int affected = statement.executeUpdate();
                // A count other than one, for example 0, is thrown here, then caught by the outer
                // catch and rewrapped, so this message ends up as the cause.
                if (affected != 1) {
                    throw new AddToDataSourceException(String.format("Unable to add [%s] to table " +
                            "\"%s\" : %d row(s) affected", layoutMeta.toString(), this.tableName, affected));
                } else {
                    keyResultSet = statement.getGeneratedKeys();
                    // The result of next() is not checked; if there is no generated key, getLong
                    // throws and the outer catch reports the add as failed.
                    keyResultSet.next();
                    layoutMeta.setId(keyResultSet.getLong(1));
                }

            }

        } catch (Exception e) {
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"%s\"",
                    layoutMeta.toString(), this.tableName), e);
        } finally {
            // This runs after try-with-resources has closed the statement and connection; a close
            // failure is only logged, so the bean is still returned.
            if (keyResultSet != null) {
                try {
                    keyResultSet.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing Resultset during add() on table %s",
                            this.tableName), e);
                }
            }
        }
        return layoutMeta;
    }

    /**
     * Overwrites both ids of the row whose ID_LAYOUT_META equals the bean id. The affected count
     * is not checked, so a missing row raises no error; the method returns the given bean.
     */
    @Override
    public LayoutMetaBean update(LayoutMetaBean layoutMeta) throws UpdateToDataSourceException {
        try (Connection connection = this.dataSource.getConnection()) {
            //Statement creation
            try (PreparedStatement statement = connection.prepareStatement("update LAYOUT_META set " +
                    "ID_LAYOUT = ?, ID_META = ? WHERE ID_LAYOUT_META = ?")) {

                statement.setObject(1, layoutMeta.getIdLayout(), Types.INTEGER);
                statement.setObject(2, layoutMeta.getIdMeta(), Types.INTEGER);
                statement.setObject(3, layoutMeta.getId(), Types.BIGINT);

                statement.executeUpdate();
            }


        } catch (Exception e) {
            throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"%s\"",
                    layoutMeta.toString(), this.tableName), e);
        }

        return layoutMeta;
    }

    /**
     * Maps one row into a new bean by column name. Any exception is logged and swallowed, so a
     * partly filled bean comes back instead of an error, and this body never raises the declared
     * exception.
     */
    @Override
    protected LayoutMetaBean fill(ResultSet resultSet) throws DataSourceException {
        LayoutMetaBean layoutMeta = new LayoutMetaBean();
        try {
            layoutMeta.setId(resultSet.getLong("ID_LAYOUT_META"));
            layoutMeta.setIdLayout(resultSet.getLong("ID_LAYOUT"));
            layoutMeta.setIdMeta(resultSet.getLong("ID_META"));
        } catch (Exception e) {
            LOG.error("An error occurred trying to map layoutMeta bean", e);

        }
        return layoutMeta;
    }

    /**
     * Returns the bean for the first row whose ID_META matches, or null when no row matches; any
     * further matching rows are ignored.
     */
    public LayoutMetaBean getByMetaId(Long metaId) throws DataSourceException {
        ResultSet resultSet = null;
        try (Connection connection = dataSource.getConnection()) {
            // The table name is formatted into the SQL inside backticks; only the meta id is a
            // bound parameter.
            try (PreparedStatement statement = connection.prepareStatement(String.format("select * from `%s` T1 WHERE T1.ID_META = ?",
                    this.tableName))) {
                statement.setObject(1, metaId, Types.BIGINT);
                resultSet = statement.executeQuery();
                if (resultSet.first()) {
                    return fill(resultSet);
                }
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped here; a runtime exception from inside passes to the
            // caller unchanged.
            throw new DataSourceException(String.format("An error occurred retrieving object with id %d from table %s",
                    metaId, this.tableName), e);
        } finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing ResultSet during getById() on table %s",
                            this.tableName), e);
                }
            }
        }
        return null;

    }

    /**
     * Finds the row that links a given layout to a given meta, returning null when none exists.
     * setLong unboxes its arguments, so a null id throws NullPointerException before the query
     * runs, and it is not wrapped as DataSourceException.
     */
    public LayoutMetaBean getLayoutMeta(Long idLayout, Long idMeta) throws DataSourceException {
        ResultSet rs = null;
        LayoutMetaBean object = null;
        try (Connection connection = this.dataSource.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("select * from `%s` T1 WHERE T1.ID_LAYOUT = ? AND T1.ID_META = ?",
                    this.tableName))) {
                //Mapping campi
                statement.setLong(1, idLayout);
                statement.setLong(2, idMeta);

                //Query execution
                rs = statement.executeQuery();
                if (rs.first()) {
                    object = this.fill(rs);
                }
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving object with" +
                    " ids [%d, %d] from table %s", idLayout, idMeta, this.tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing ResultSet during getById() on table %s",
                            this.tableName), e);
                }
            }
        }
        return object;
    }

}

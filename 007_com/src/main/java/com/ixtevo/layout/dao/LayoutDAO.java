/*
 * Persists Layout objects in the LAYOUT table and reads them back, keeping name, description and
 * context flag in their own columns and the rest as JSON text. add and update each serialize a
 * layout twice through LayoutJacksonMapper: the whole object under Views.DaoView into
 * DATAS_LAYOUT, and its slot list alone into SLOTS_LAYOUT. fill reverses this, and both read
 * methods, getByName and getAllLayouts, build their results through it. The connection source and
 * the tableName field come from AbstractCommonDAO, and the constructor sets tableName for the
 * queries and error messages that use it.
 */
package com.ixtevo.layout.dao;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.layout.Layout;
import com.ixtevo.layout.impl.AbstractLayout;
import com.ixtevo.layout.slot.util.SlotList;
import com.ixtevo.layout.utils.LayoutJacksonMapper;
import com.drarinor.utils.json.Views;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * DAO for the LAYOUT table.
 */
public class LayoutDAO extends AbstractCommonDAO<Layout> {

    /**
     * Instantiates a new layout dao.
     */
    public LayoutDAO() {
        // getByName and getAllLayouts build their SQL from this field and every error message
        // quotes it, while the insert and update statements name LAYOUT directly.
        tableName = "LAYOUT";
    }

    /**
     * Inserts one row, writes the database-generated key back into the given layout with setId and
     * returns that same instance. Any failure ends in an AddToDataSourceException; the one thrown
     * for a wrong row count is caught by the catch below and wrapped again as the cause of a
     * second one.
     */
    @Override
    public Layout add(final Layout pLayout) throws AddToDataSourceException {
        // Declared outside the try-with-resources because generated keys are fetched only after a
        // successful insert, so the finally block closes it by hand.
        ResultSet rs = null;

        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement("insert into LAYOUT"
                        + " (NAME_LAYOUT, HAS_CONTEXT_LAYOUT, DESCRIPTION_LAYOUT, SLOTS_LAYOUT, DATAS_LAYOUT) values (?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            // DaoView limits which layout properties reach DATAS_LAYOUT, and the slots are written
            // on their own with the mapper's default view into SLOTS_LAYOUT.
            String datas = LayoutJacksonMapper.getMapper().writerWithView(Views.DaoView.class).writeValueAsString(pLayout);
            stmt.setString(1, pLayout.getName());
            stmt.setBoolean(2, pLayout.hasContext());
            stmt.setString(3, pLayout.getDescription());
            stmt.setString(4, LayoutJacksonMapper.getMapper().writeValueAsString(pLayout.getSlots()));
            stmt.setString(5, datas);

            int rowsAffected = stmt.executeUpdate();
            // Exactly one inserted row is expected; the first generated-key column then becomes
            // the new id.
            if ( rowsAffected == 1 ) {
                rs = stmt.getGeneratedKeys();
                rs.next();
                pLayout.setId(rs.getLong(1));
            } else {
                throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"%s\" : %d row(s) affected", pLayout.toString(), tableName, rowsAffected));
            }
        } catch (Exception e) {
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"%s\"", pLayout.toString(), tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing Resultset during add() on table %s", tableName), e);
                }
            }
        }
        return pLayout;
    }

    /**
     * Rows are matched by NAME_LAYOUT, so the name works as the key and cannot be changed here,
     * and the id is not used. A name that matches no row changes nothing and the layout is still
     * returned without error.
     */
    @Override
    public Layout update(final Layout pLayout) throws UpdateToDataSourceException {
        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement("update LAYOUT set DESCRIPTION_LAYOUT = ?, HAS_CONTEXT_LAYOUT = ?, SLOTS_LAYOUT = ?, DATAS_LAYOUT = ? " + " WHERE NAME_LAYOUT = ?")) {

            String datas = LayoutJacksonMapper.getMapper().writerWithView(Views.DaoView.class).writeValueAsString(pLayout);
            stmt.setString(1, pLayout.getDescription());
            stmt.setBoolean(2, pLayout.hasContext());
            stmt.setString(3, LayoutJacksonMapper.getMapper().writeValueAsString(pLayout.getSlots()));
            stmt.setString(4, datas);
            stmt.setString(5, pLayout.getName());

            stmt.executeUpdate();
        } catch (Exception e) {
            throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"%s\"", pLayout.toString(), tableName), e);
        }
        return pLayout;
    }

    /**
     * Builds the object from the DATAS_LAYOUT JSON as an AbstractLayout first, then overwrites
     * slots, id, name, description and context flag from their own columns, so the column values
     * take precedence over the same properties in the JSON. Any failure, including a JSON parse
     * error, is wrapped in a DataSourceException.
     */
    @Override
    protected Layout fill(final ResultSet pRs) throws DataSourceException {
        AbstractLayout layout = null;
        try {
            layout = LayoutJacksonMapper.getMapper().readValue(pRs.getString("DATAS_LAYOUT"), AbstractLayout.class);
            layout.setSlots(LayoutJacksonMapper.getMapper().readValue(pRs.getString("SLOTS_LAYOUT"), SlotList.class));
            layout.setId(pRs.getLong("ID_LAYOUT"));
            layout.setName(pRs.getString("NAME_LAYOUT"));
            layout.setDescription(pRs.getString("DESCRIPTION_LAYOUT"));
            layout.setContext(pRs.getBoolean("HAS_CONTEXT_LAYOUT"));
        } catch (Exception e) {
            throw new DataSourceException(String.format("An error occurred trying to map layout bean from table %s", tableName), e);
        }
        return layout;
    }

    /**
     * Gets the by name.
     *
     * @param pName
     *            the p name
     * @return the by name
     * @throws DataSourceException
     *             the data source exception
     */
    public Layout getByName(final String pName) throws DataSourceException {
        // Returns null when no row has the name and maps only the first matching row otherwise.
        ResultSet rs = null;
        Layout layout = null;

        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement(String.format("select * from `%1$s` T1 WHERE T1.NAME_%1$s = ?", tableName))) {
            stmt.setObject(1, pName, java.sql.Types.VARCHAR);
            rs = stmt.executeQuery();

            if (rs.first()) {
                layout = fill(rs);
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped here; a DataSourceException thrown by fill passes
            // through unchanged.
            throw new DataSourceException(String.format("An error occurred retrieving object with name %s from table %s", pName, tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing ResultSet during getByName() on table %s", tableName), e);
                }
            }
        }
        return layout;
    }

    /**
     * Gets all layouts.
     *
     * @return the all layouts
     * @throws DataSourceException the data source exception
     */
    public Collection<Layout> getAllLayouts() throws DataSourceException {
        // Reads every row with no filter, in the order the database returns them; an empty table
        // gives an empty collection.
        ResultSet rs = null;
        Collection<Layout> layouts = new ArrayList<Layout>();

        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement(String.format("select * from `%s`",  tableName))) {
            rs = stmt.executeQuery();

            // A row that fails to map makes fill() throw, so no null is added.
            while(rs.next()) {
                layouts.add(fill(rs));
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing ResultSet during getAllLayouts() on table %s", tableName), e);
                }
            }
        }
        return layouts;
    }
}

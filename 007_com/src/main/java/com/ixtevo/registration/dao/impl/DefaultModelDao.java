/*
 * Stores Model objects in the MODEL table over JDBC, opening and closing a connection from the
 * injected DataSource on each call. Each row keeps the descriptor id in its own column, the model
 * as JSON written under Views.DaoView in MODEL_DATAS, and the action configurations as separate
 * JSON in ACTIONS_CONFIGURATIONS. add and update write these three columns through the shared
 * RegistrationJacksonMapper, and fill reverses them, so both sides must change together.
 */
package com.ixtevo.registration.dao.impl;

import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.registration.bean.Model;
import com.ixtevo.registration.dao.ModelDao;
import com.ixtevo.registration.utils.RegistrationJacksonMapper;
import com.ixtevo.registration.wrapper.ActionConfigurationMap;
import com.drarinor.utils.json.Views;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

public class DefaultModelDao implements ModelDao {

    /**
     * Must be set through setDataSource before any query method runs, because no connection is
     * held between calls.
     */
    private DataSource dataSource;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Model getById(Long id) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("select * from `MODEL` T1 WHERE T1.ID_MODEL = ?"))) {
            stmt.setLong(1, id);
            try (ResultSet rs = stmt.executeQuery()) {
                // Returns null when no row has this id, and otherwise builds only the first row
                // through fill.
                if (!rs.first()) {
                    return null;
                }
                return fill(rs);
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occured retrieving object with id %s from table MODEL", id.toString()), e);
        }
    }

    @Override
    public Collection<Model> getModelByDescriptorID(String modelDescriptorID) {
        // Stays empty, never null, when no model has the descriptor id, and each matching row is
        // added through fill.
        Collection<Model> result = new ArrayList<>();
        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("select * from `MODEL` T1 WHERE T1.MODEL_DESCRIPTOR_ID = ?"))) {
            stmt.setString(1, modelDescriptorID);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    result.add(fill(rs));
                }
                return result;
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occured retrieving object with descriptorID %s from table MODEL", modelDescriptorID), e);
        }
    }

    @Override
    public Model add(final Model m) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement("insert into MODEL (MODEL_DESCRIPTOR_ID, MODEL_DATAS, ACTIONS_CONFIGURATIONS) values (?, ?, ?)",
                     Statement.RETURN_GENERATED_KEYS)) {
            stmt.setString(1, m.getModelDescriptorId());
            // The whole model goes into MODEL_DATAS under DaoView, so only what that view allows
            // is stored.
            stmt.setString(2, RegistrationJacksonMapper.getMapper().writerWithView(Views.DaoView.class).writeValueAsString(m));
            stmt.setString(3, serializeActionConfigurationMap(m));
            int rowsAffected = stmt.executeUpdate();
            // Exactly one inserted row is expected, so a count of 0, for example, counts as a
            // failure.
            if (rowsAffected != 1) {
                throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"MODEL\" : %d row(s) affected", m.toString(), rowsAffected));
            }
            // The first generated key becomes the model's id, so a key of 42 leaves m.getId() at
            // 42, and the same m is returned.
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                rs.next();
                m.setId(rs.getLong(1));
            }
        } catch (Exception exception) {
            // Any failure in the block, including the row-count check above, is wrapped again
            // here, so callers see only AddToDataSourceException.
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"MODEL\"", m.toString()), exception);
        }
        return m;
    }

    /**
     * Copies the model's map into an ActionConfigurationMap so the JSON written here has the type
     * that fill reads back.
     */
    private String serializeActionConfigurationMap(final Model m) throws IOException {
        ActionConfigurationMap actionMap = new ActionConfigurationMap();
        actionMap.putAll(m.getActionConfigurationById());
        return RegistrationJacksonMapper.getMapper().writeValueAsString(actionMap);
    }

    /**
     * Rewrites the three columns of the row whose ID_MODEL equals m.getId(). It returns m whether
     * or not a row matched, because the update count is not read.
     */
    @Override
    public Model update(final Model m) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement("update MODEL set MODEL_DESCRIPTOR_ID = ?, MODEL_DATAS = ?, ACTIONS_CONFIGURATIONS = ? WHERE ID_MODEL = ? ",
                     Statement.RETURN_GENERATED_KEYS)) {

            stmt.setString(1, m.getModelDescriptorId());
            stmt.setString(2, RegistrationJacksonMapper.getMapper().writerWithView(Views.DaoView.class).writeValueAsString(m));
            stmt.setString(3, serializeActionConfigurationMap(m));
            stmt.setLong(4, m.getId());
            stmt.executeUpdate();
        } catch (SQLException | IOException exception) {
            throw new UpdateToDataSourceException(String.format("Unable to add [%s] to table \"MODEL\"", m.toString()), exception);
        }
        return m;
    }

    @Override
    public void delete(Long id) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement("delete from MODEL WHERE ID_MODEL = ?")) {
            stmt.setObject(1, id, Types.BIGINT);
            stmt.executeUpdate();
        } catch (SQLException exception) {
            throw new DeleteFromDataSourceException(String.format("An error occured during deletion of row with id %d from table \"MODEL\"", id), exception);
        }
    }

    @Override
    public List<Model> select(String request) {
        // Free-form requests are not supported, and every call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("This operation can't be performed in this context.");
    }

    /**
     * MODEL_DATAS is parsed first, then the id, descriptor id and action configurations are set
     * from their own columns, so those columns win over anything held in the stored JSON.
     */
    private Model fill(ResultSet rs) {
        // Starts as an empty Model so the SQLException message still has an object to print if
        // reading MODEL_DATAS fails.
        Model m = new Model();
        try {
            m = RegistrationJacksonMapper.getMapper().readValue(rs.getString("MODEL_DATAS"), Model.class);
            m.setId(rs.getLong("ID_MODEL"));
            m.setModelDescriptorId(rs.getString("MODEL_DESCRIPTOR_ID"));
            m.setActionConfigurationById(RegistrationJacksonMapper.getMapper().readValue(rs.getString("ACTIONS_CONFIGURATIONS"), ActionConfigurationMap.class));
        } catch (SQLException e) {
            throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"REGISTRATION\"", m.toString()), e);
        } catch (IOException e) {
            throw new UpdateToDataSourceException("Unable to map the saved json values", e);
        }
        return m;
    }
}

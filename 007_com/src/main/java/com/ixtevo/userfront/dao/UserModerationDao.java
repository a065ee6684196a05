/*
 * JDBC access to the USER_MODERATION table for UserModerationData beans. Each method takes a fresh
 * connection from the injected DataSource, runs one prepared statement and closes both through
 * try-with-resources, so nothing is held between calls. add and update write the same eight data
 * columns in the same order, and fill maps a row back to a bean, with the moderation state stored
 * as the enum constant name. setDataSource must be called before any other method. SQL failures
 * reach the caller as the framework's data source exceptions with the SQLException as cause.
 */
package com.ixtevo.userfront.dao;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.userfront.bean.ModerationState;
import com.ixtevo.userfront.bean.UserModerationData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class UserModerationDao implements CommonDAO<UserModerationData> {

    /**
     * Source of a new connection for every call; set once through setDataSource.
     */
    private DataSource dataSource;

    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Inserts the bean without an id column, lets the database generate the key, writes that key
     * into the same bean and returns it.
     */
    @Override
    public UserModerationData add(final UserModerationData pUserModeration){
        try (Connection conn = this.dataSource.getConnection();
             PreparedStatement stmt = conn
                     .prepareStatement("insert into USER_MODERATION (EMAIL, LOGIN, FIRST_NAME, LAST_NAME, MODERATION_MESSAGE, MODERATED, CREATION_DATE, PARENT_ID_REGISTRATION) values (?, ?, ?, ?, ?, ?, ?, ? )",
                             Statement.RETURN_GENERATED_KEYS)) {
            stmt.setString(1, pUserModeration.getEmail());
            stmt.setString(2, pUserModeration.getLogin());
            stmt.setString(3, pUserModeration.getFirstName());
            stmt.setString(4, pUserModeration.getLastName());
            stmt.setString(5, pUserModeration.getModerationMessage());
            // Stores the enum constant name, for example VALIDATED, which fill turns back into the
            // enum with ModerationState.valueOf.
            stmt.setString(6, pUserModeration.getModerationState().name());
            // Converts the creation date to a JDBC Timestamp at millisecond precision; a null date
            // throws here and the catch below wraps it.
            stmt.setTimestamp(7, new Timestamp(pUserModeration.getCreationDate().getTime()));
            stmt.setLong(8, pUserModeration.getParentIdRegistration());

            int affectedRow = stmt.executeUpdate();
            // Exactly one inserted row is expected. This exception is thrown inside the try, so
            // the catch below also catches it and wraps it as the cause of a second
            // AddToDataSourceException.
            if (affectedRow != 1) {
                throw new AddToDataSourceException(
                        String.format("Unable to add [%s] to table \"USER_MODERATION\" : %d row(s) affected",
                                pUserModeration.toString(), affectedRow));
            }

            try (ResultSet rs = stmt.getGeneratedKeys()) {

                // Column 1 of the generated keys holds the new row key, which becomes the bean's
                // id.
                rs.next();
                pUserModeration.setId(rs.getLong(1));
            }
        } catch (Exception pSQLE) {
            throw new AddToDataSourceException(
                    String.format("Unable to add [%s] to table \"USER_MODERATION\"", pUserModeration.toString()), pSQLE);
        }
        return pUserModeration;
    }

    /**
     * Rewrites all eight data columns of the row whose ID_USER_MODERATION equals the bean's id and
     * returns the same bean; the count from executeUpdate is not checked, so an id with no
     * matching row still returns normally.
     */
    @Override
    public UserModerationData update(final UserModerationData pUserModeration){
        try (Connection conn = this.dataSource.getConnection();
             PreparedStatement stmt = conn
                     .prepareStatement("update USER_MODERATION set EMAIL = ? ," +
                                     "LOGIN = ?, FIRST_NAME = ?, LAST_NAME = ?, " +
                                     " MODERATION_MESSAGE = ?, MODERATED = ?, CREATION_DATE = ?, PARENT_ID_REGISTRATION = ? WHERE ID_USER_MODERATION = ? ",
                             Statement.RETURN_GENERATED_KEYS)) {
            stmt.setString(1, pUserModeration.getEmail());
            stmt.setString(2, pUserModeration.getLogin());
            stmt.setString(3, pUserModeration.getFirstName());
            stmt.setString(4, pUserModeration.getLastName());
            stmt.setString(5, pUserModeration.getModerationMessage());
            stmt.setString(6, pUserModeration.getModerationState().name());
            stmt.setTimestamp(7, new Timestamp(pUserModeration.getCreationDate().getTime()));
            stmt.setLong(8, pUserModeration.getParentIdRegistration());
            // Parameter 9 is the WHERE key, so the bean's id must already be set, as it is after
            // add.
            stmt.setLong(9, pUserModeration.getId());

            stmt.executeUpdate();
        } catch (SQLException pSQLE) {
            throw new UpdateToDataSourceException(
                    String.format("Unable to add [%s] to USER_MODERATION", pUserModeration.toString()), pSQLE);
        }
        return pUserModeration;
    }

    /**
     * Deletes one row by id; if no row matches, or more than one does, it raises
     * DeleteFromDataSourceException naming the id.
     */
    @Override
    public void delete(final Long id){
        try (Connection conn = this.dataSource.getConnection();
             PreparedStatement stmt = conn.prepareStatement("delete from `USER_MODERATION` WHERE ID_USER_MODERATION = ?")) {
            stmt.setLong(1, id);
            int affectedRow = stmt.executeUpdate();
            if (affectedRow == 0) {
                throw new DeleteFromDataSourceException(
                        String.format("Table \"USER_MODERATION\" doesn't contain any row width id %d", id));
            }
            if (affectedRow > 1) {
                throw new DeleteFromDataSourceException(
                        String.format("Table \"USER_MODERATION\" contains more than one row width id %d", id));
            }
        } catch (SQLException pSQLE) {
            throw new DeleteFromDataSourceException(
                    String.format("An error occured during deletion of row with id %d from table \"USER_MODERATION\"",
                            id),
                    pSQLE);
        }
    }

    /**
     * Returns a bean built from the first matching row, or null when no row has that id.
     */
    @Override
    public UserModerationData getById(final Long id) {
        try (Connection conn = this.dataSource.getConnection();
             PreparedStatement stmt = conn
                     .prepareStatement(String.format("select * from `USER_MODERATION` T1 WHERE T1.ID_USER_MODERATION = ?"))) {
            stmt.setLong(1, id);
            try (ResultSet rs = stmt.executeQuery();) {
                // first moves the cursor to the first row and returns false on an empty result,
                // which leads to the null return.
                if (rs.first()) {
                    return fill(rs);
                }
                return null;
            }
        } catch (SQLException pSQLE) {
            throw new DataSourceException(String.format(
                    "An error occured retrieving object with id %s from table USER_MODERATION", id.toString()),
                    pSQLE);
        }
    }


    /**
     * Free-form queries are not supported; every call throws UnsupportedOperationException.
     */
    @Override
    public List<UserModerationData> select(String request) {
        throw new UnsupportedOperationException("this method can not be called in this context");
    }

    /**
     * Loads every row, newest creation date first; an empty table gives an empty list, never null.
     */
    public List<UserModerationData> selectAllOrderByCreattionDate() {
        List<UserModerationData> result = new ArrayList<UserModerationData>();
        try (Connection conn = this.dataSource.getConnection();
             PreparedStatement stmt = conn
                     .prepareStatement(String.format("select * from `USER_MODERATION` T1 ORDER BY CREATION_DATE DESC"))) {
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    result.add(fill(rs));
                }
            }
            return result;
        } catch (SQLException pSQLE) {
            throw new DataSourceException(
                    String.format("An error occured retrieving objects from table USER_MODERATION"), pSQLE);
        }
    }

    /**
     * Builds a bean from the row the cursor is on, so callers must position the cursor first with
     * first or next.
     */
    private UserModerationData fill(ResultSet rs) {
        UserModerationData result = new UserModerationData();
        try {
            // getLong returns 0 for SQL NULL, so a null ID_USER_MODERATION or
            // PARENT_ID_REGISTRATION reads back as 0.
            result.setId(rs.getLong("ID_USER_MODERATION"));
            result.setEmail(rs.getString("EMAIL"));
            result.setLogin(rs.getString("LOGIN"));
            result.setFirstName(rs.getString("FIRST_NAME"));
            result.setLastName(rs.getString("LAST_NAME"));
            result.setModerationMessage(rs.getString("MODERATION_MESSAGE"));
            // MODERATED must hold an exact constant name such as REFUSED; valueOf throws
            // IllegalArgumentException for any other text and NullPointerException for SQL NULL,
            // and neither is caught here.
            result.setModerationState(ModerationState.valueOf(rs.getString("MODERATED")));
            result.setCreationDate(rs.getTimestamp("CREATION_DATE"));
            result.setParentIdRegistration(rs.getLong("PARENT_ID_REGISTRATION"));
        } catch (SQLException pSQLE) {
            throw new UpdateToDataSourceException(
                    String.format("Unable to update [%s] from table \"USER_MODERATION\"", result.toString()), pSQLE);
        }
        return result;
    }
}

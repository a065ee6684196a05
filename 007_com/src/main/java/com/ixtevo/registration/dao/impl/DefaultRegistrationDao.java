/*
 * Stores and loads Registration objects in the REGISTRATION table through plain JDBC. Each
 * database method borrows a connection from the injected DataSource, runs one prepared statement,
 * and closes both through try-with-resources. The data-by-action map and the action history are
 * kept as JSON strings: add and update write them with the shared RegistrationJacksonMapper, and
 * fill parses them back. fill turns a row into a Registration for getById, getByModel and
 * getByModelAndState. setDataSource must be called before any other method, and failures are
 * rethrown as the library's data source exceptions with the cause attached.
 */
package com.ixtevo.registration.dao.impl;

import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.registration.bean.Registration;
import com.ixtevo.registration.bean.RegistrationData;
import com.ixtevo.registration.bean.RegistrationState;
import com.ixtevo.registration.dao.RegistrationDao;
import com.ixtevo.registration.utils.RegistrationJacksonMapper;
import com.ixtevo.registration.wrapper.ActionHistoryByActionID;
import com.ixtevo.registration.wrapper.ActionHistoryList;
import com.ixtevo.registration.wrapper.RegistrationDataMap;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.codehaus.jackson.map.ObjectMapper;

public class DefaultRegistrationDao implements RegistrationDao {

    /**
     * Stays null until setDataSource runs; no connection is held between calls, since every method
     * opens its own.
     */
    private DataSource dataSource;

    public void setDataSource( DataSource dataSource ) {

        this.dataSource = dataSource;
    }

    @Override
    public Registration add( Registration registration ) {

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement(
                    "INSERT INTO REGISTRATION (MODEL_ID, REGISTRATIONS_DATA_BY_ACTION, " +
                                "ACTION_HISTORY, STATE, CREATION_IDENTITY, CREATION_DATE, " +
                                "LAST_UPDATE_IDENTITY, LAST_UPDATE_DATE) " +
                                "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS )
        ) {
            // getModelId must not be null, because setLong unboxes it.
            stmt.setLong( 1, registration.getModelId() );
            // Serialization can throw IOException, which the catch below wraps into
            // AddToDataSourceException.
            stmt.setString( 2, serializeDataByAction( registration ) );
            stmt.setString( 3, serializeHistory( registration ) );
            // The state is stored by its enum constant name, which fill reads back with
            // RegistrationState.valueOf. Renaming a constant therefore makes rows already stored
            // unreadable.
            stmt.setString( 4, registration.getState().name() );
            stmt.setString( 5, registration.getCreationIdentity() );
            // Both dates must be set. Each is converted through getTime into a
            // millisecond-precision Timestamp.
            stmt.setTimestamp( 6, new Timestamp(registration.getCreationDate().getTime()) );
            stmt.setString( 7, registration.getLastUpdateIdentity() );
            stmt.setTimestamp( 8, new Timestamp(registration.getLastUpdateDate().getTime()) );
            int rowsAffected = stmt.executeUpdate();

            // Exactly one inserted row is expected; any other count is reported with the count in
            // the message.
            if ( rowsAffected != 1 ) {

                throw new AddToDataSourceException(
                        String.format( "Unable to add [%s] to table \"REGISTRATION\" : %d row(s) affected",
                                                registration.toString(), rowsAffected ) );
            }

            // The key generated for the new row becomes the registration's id, so the caller's own
            // object is updated in place.
            try( ResultSet rs = stmt.getGeneratedKeys() ) {

                rs.next();
                registration.setId( rs.getLong( 1 ) );
            }

        } catch( SQLException | IOException e ) {

            throw new AddToDataSourceException( String.format( "Unable to add [%s] to table \"REGISTRATION\"",
                                                                registration.toString() ), e );
        }

        // The same instance that was passed in is returned, now carrying its generated id.
        return registration;
    }

    /**
     * The map is copied into a RegistrationDataMap before writing, so the JSON is produced for
     * that wrapper type; fill reads it back as a Map of String to RegistrationData.
     */
    private String serializeDataByAction( Registration registration ) throws IOException {

        RegistrationDataMap registrationDataMap = new RegistrationDataMap();
        registrationDataMap.putAll( registration.getDataByAction() );
        return RegistrationJacksonMapper.getMapper().writeValueAsString( registrationDataMap );
    }

    /**
     * The history is copied into an ActionHistoryList before writing; fill reads the JSON back as
     * a List of ActionHistoryByActionID.
     */
    private String serializeHistory( Registration registration ) throws IOException {

        ActionHistoryList actionHistories = new ActionHistoryList();
        actionHistories.addAll( registration.getActionHistory() );
        return RegistrationJacksonMapper.getMapper().writeValueAsString( actionHistories );
    }

    @Override
    public Registration update( Registration registration ) {

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement(
                     "UPDATE REGISTRATION SET MODEL_ID = ?, "
                            + "REGISTRATIONS_DATA_BY_ACTION = ?, "
                            + "ACTION_HISTORY = ?, "
                            + "STATE = ?, "
                            + "CREATION_IDENTITY = ?, "
                            + "CREATION_DATE= ?, "
                            + "LAST_UPDATE_IDENTITY = ?, "
                            + "LAST_UPDATE_DATE = ? "
                            + "WHERE ID_REGISTRATION = ?" )
        ) {
            stmt.setString( 1, registration.getModelId().toString() );
            stmt.setString( 2, serializeDataByAction( registration ) );
            stmt.setString( 3, serializeHistory( registration ) );
            stmt.setString( 4, registration.getState().name() );
            stmt.setString( 5, registration.getCreationIdentity() );
            stmt.setTimestamp( 6, new Timestamp(registration.getCreationDate().getTime()) );
            stmt.setString( 7, registration.getLastUpdateIdentity() );
            stmt.setTimestamp( 8, new Timestamp(registration.getLastUpdateDate().getTime()) );
            // The id selects the row to overwrite. The affected-row count is not checked, so an id
            // with no row changes nothing and the registration is still returned.
            stmt.setLong( 9, registration.getId() );
            stmt.executeUpdate();

        } catch( Exception e ) {

            // Catching Exception also covers IOException from serialization and runtime errors
            // such as a missing date, all reported as UpdateToDataSourceException.
            throw new UpdateToDataSourceException( String.format( "Unable to update [%s] from table \"REGISTRATION\"",
                                                                    registration.toString() ), e );
        }

        return registration;
    }

    @Override
    public void delete( final Long id ) {

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement(
                    "DELETE FROM REGISTRATION WHERE ID_REGISTRATION = ?" )
        ) {
            // Unlike the setLong calls elsewhere, setObject takes the Long without unboxing it.
            stmt.setObject( 1, id, Types.BIGINT );
            int rowsAffected = stmt.executeUpdate();

            // Both zero and several deleted rows are reported, so a successful call removed
            // exactly one row.
            if ( rowsAffected == 0 ) {
                throw new DeleteFromDataSourceException(
                        String.format( "Table \"REGISTRATION\" doesn't contain any row width id %d", id ) );
            } else if ( rowsAffected > 1 ) {
                throw new DeleteFromDataSourceException(
                        String.format( "Table \"REGISTRATION\" contains more than one row width id %d", id ) );
            }

        } catch( SQLException e ) {

            throw new DeleteFromDataSourceException(
                    String.format( "An error occured during deletion of row with id %d from table \"REGISTRATION\"", id ), e );
        }
    }

    @Override
    public Registration getById( final Long id ) {

        // The backticks quote the table name, and String.format below receives no arguments, so
        // this text is passed on unchanged.
        String statement = "select * from `REGISTRATION` T1 WHERE T1.ID_REGISTRATION = ?";

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement( String.format( statement ) )
        ) {
            stmt.setLong( 1, id );

            try( ResultSet rs = stmt.executeQuery() ) {

                // No matching row gives null rather than an exception; otherwise only the first
                // row is mapped.
                if ( ! rs.first() )
                    return null;
                return fill( rs );
            }
        } catch( SQLException e ) {

            throw new DataSourceException( String.format( "An error occured retrieving object with id %d from table REGISTRATION", id ), e );
        }
    }

    @Override
    public Collection<Registration> getByModel( final Long modelId ) {

        String statement = "select * from `REGISTRATION` T1 WHERE T1.MODEL_ID = ?";
        // An unknown model id leaves this list empty rather than returning null.
        Collection<Registration> results = new ArrayList<>();

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement( String.format( statement ) )
        ) {
            stmt.setLong( 1, modelId );

            try( ResultSet rs = stmt.executeQuery() ) {

                while( rs.next() ) {

                    results.add( fill( rs ) );
                }
            }

        } catch( SQLException e ) {

            throw new DataSourceException( String.format( "An error occured retrieving object with id %s from table REGISTRATION",
                                                            modelId.toString() ), e );
        }

        return results;
    }

    @Override
    public Collection<Registration> getByModelAndState( Long modelId, RegistrationState state ) {

        // STATE is compared with the enum name, the same form add and update write.
        String statement = "select * from `REGISTRATION` T1 "
                                + "WHERE T1.MODEL_ID = ? AND STATE = ? ";
        Collection<Registration> results = new ArrayList<>();

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement( String.format( statement ) )
        ) {
            stmt.setLong( 1, modelId );
            stmt.setString( 2, state.name() );

            try( ResultSet rs = stmt.executeQuery() ) {

                while( rs.next() ) {

                    results.add( fill( rs ) );
                }
            }

        } catch( SQLException e ) {

            throw new DataSourceException( String.format( "An error occured retrieving object with id %s from table REGISTRATION",
                                            modelId.toString() ), e );
        }

        return results;
    }

    @Override
    public void deleteByModelId( Long modelId ) {

        try(Connection connection = dataSource.getConnection();
            PreparedStatement stmt = connection.prepareStatement(
                    "DELETE FROM `REGISTRATION` WHERE MODEL_ID = ?" )
        ) {
            stmt.setLong( 1, modelId );
            // The row count is ignored: deleting zero rows is not an error here, unlike in delete.
            stmt.executeUpdate();

        } catch( SQLException e ) {

            throw new DeleteFromDataSourceException(
                    String.format( "An error occured during deletion of row with MODEL_ID %d from table \"REGISTRATION\"", modelId ), e );
        }
    }

    @Override
    public List<Registration> select( String request ) {
        // This method always throws; query results are only available through the typed getters
        // above.
        throw new UnsupportedOperationException( "this operation can't be performed in this context." );
    }

    /**
     * Maps the row under the cursor, so the caller must already have positioned the ResultSet with
     * next or first.
     */
    private Registration fill( ResultSet rs ) throws UpdateToDataSourceException {

        Registration registration = new Registration();

        // Declared before the try so the IOException handler can quote the stored JSON in its
        // message.
        String registrationDataStored = "";
        try {

            registration.setId( rs.getLong( "ID_REGISTRATION" ) );
            registration.setModelId( rs.getLong( "MODEL_ID" ) );
            registrationDataStored = rs.getString( "REGISTRATIONS_DATA_BY_ACTION" );
            ObjectMapper mapper = RegistrationJacksonMapper.getMapper();
            // Because of type erasure, the generic Map of String to RegistrationData is described
            // through the TypeFactory; a plain Map.class would not give RegistrationData values.
            registration.setDataByAction(
                    mapper.readValue( registrationDataStored,
                            mapper.getTypeFactory()
                                .constructMapLikeType( Map.class, String.class, RegistrationData.class ) ) );
            // The history JSON is parsed into a List of ActionHistoryByActionID, matching the
            // ActionHistoryList written by serializeHistory.
            registration.setActionHistory(
                    mapper.readValue( rs.getString( "ACTION_HISTORY" ),
                            mapper.getTypeFactory()
                                    .constructCollectionType( List.class, ActionHistoryByActionID.class ) ) );

            // valueOf throws IllegalArgumentException for a name with no matching constant, which
            // neither catch block below handles.
            registration.setState( RegistrationState.valueOf( rs.getString( "STATE" ) ) );
            registration.setCreationIdentity( rs.getString( "CREATION_IDENTITY" ) );
            // The Timestamp is passed on as the creation date directly, since Timestamp extends
            // java.util.Date.
            registration.setCreationDate( rs.getTimestamp( "CREATION_DATE" ) );
            registration.setLastUpdateIdentity( rs.getString( "LAST_UPDATE_IDENTITY" ) );
            registration.setLastUpdateDate( rs.getTimestamp( "LAST_UPDATE_DATE" ) );

        } catch( SQLException e ) {

            // An SQL failure while reading a column is reported as an update failure, with
            // whatever fields were filled so far in the message.
            throw new UpdateToDataSourceException( String.format( "Unable to update [%s] from table \"REGISTRATION\"",
                                                                  registration.toString() ), e );
        } catch( IOException e ) {

            // This handler also catches history parse errors, but the message always quotes the
            // data-by-action JSON read earlier.
            throw new UpdateToDataSourceException(
                    String.format( "Unable to map RegistrationData from the saved value [%s]",
                                                                    registrationDataStored ), e );
        }

        return registration;
    }

}

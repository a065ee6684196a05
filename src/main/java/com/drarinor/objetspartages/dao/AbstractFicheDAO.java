/*
 * Gives the fiche DAOs their shared reads and deletes on a single table, named by tableName, whose
 * key column is ID_ followed by that name. setDataSource must be called before any query, since it
 * builds the template that every method uses, and the subclass constructor must set tableName and
 * rowMapper. select(String) learns the column list once from an empty query, then builds a
 * DISTINCT select from it. getById and delete address the row through the key column. Each Spring
 * DataAccessException is wrapped in the library's DataSource exceptions, with the table name in
 * the message.
 */
package com.drarinor.objetspartages.dao;

import com.drarinor.objetspartages.bean.AbstractRestrictionFicheBean;
import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Access to the table of a fiche (key ID_&lt;table&gt;) through named-parameter statements. The
 * subclass sets the table name and the row mapper, and writes the insert and update statements.
 */
public abstract class AbstractFicheDAO<T extends AbstractRestrictionFicheBean> implements CommonDAO<T> {

    /**
     * The first %s takes the column list and the second takes the table name. The trailing space
     * lets a clause be appended directly. With columns "T1.A , T1.B" and table FICHEACCUEIL it
     * gives "select DISTINCT T1.A , T1.B from `FICHEACCUEIL` T1 ".
     */
    private static final String SELECT_DISTINCT = "select DISTINCT %s from `%s` T1 ";

    protected DataSource dataSource;

    protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    protected String tableName;

    /**
     * Must be set before any read, because both select methods and getById map their rows through
     * it.
     */
    protected RowMapper<T> rowMapper;

    /** The table's columns as "T1.COLUMN , T1.OTHER", filled by {@link #initColumns()}. */
    protected String columnsNameForRequest = null;

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
        // The template is rebuilt on each call. Replacing the data source keeps the cached column
        // list, which then describes the old table.
        this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /**
     * Inserts the fiche with its own id as the key instead of a generated one.
     */
    public abstract T addWithForcedId(T fiche) throws AddToDataSourceException;

    /**
     * Reads the table's column names once, for the select list of {@link #select(String)}.
     */
    protected void initColumns() throws DataSourceException {
        // isBlank treats both null and "" as not loaded. A table that yields no column gives ""
        // and is queried again on every call.
        if (StringUtils.isBlank(columnsNameForRequest)) {
            try {
                // "limit 0" returns no rows, but its metadata still lists every column. A
                // ResultSetExtractor runs once even with zero rows, whereas a RowMapper would
                // never run here.
                columnsNameForRequest = namedParameterJdbcTemplate.getJdbcTemplate().query(String.format("select * from `%s` T1 limit 0", tableName),
                    (ResultSetExtractor<String>) rs -> {
                        final ResultSetMetaData md = rs.getMetaData();
                        final List<String> columns = new ArrayList<>();
                        for (int i = 1; i <= md.getColumnCount(); i++) {
                            // JDBC metadata columns are numbered from 1, so the loop runs from 1
                            // to getColumnCount inclusive. The "T1." prefix matches the alias used
                            // in SELECT_DISTINCT.
                            columns.add("T1." + md.getColumnName(i));
                        }
                        // For example, columns ID_FICHEACCUEIL and CODE give "T1.ID_FICHEACCUEIL ,
                        // T1.CODE".
                        return StringUtils.join(columns, " , ");
                    });
            } catch (DataAccessException e) {
                // The cache was not assigned, so it stays blank and the next call retries the
                // query.
                throw new DataSourceException(String.format("An error occured retrieving columns for table %s", tableName), e);
            }
        }
    }

    /**
     * Runs a whole query with its named parameters and maps each row.
     */
    protected List<T> select(final String query, final SqlParameterSource parameters) throws DataSourceException {
        try {
            // The names in the query must match those in parameters. The result is an empty list
            // when no row matches.
            return namedParameterJdbcTemplate.query(query, parameters, rowMapper);
        } catch (DataAccessException e) {
            throw new DataSourceException(String.format("Selection request on table \"%s\" failed", tableName), e);
        }
    }

    /**
     * Every column of the rows that the request (a clause appended to the select, null for every
     * row) keeps.
     */
    @Override
    public List<T> select(final String request) throws DataSourceException {
        initColumns();
        String query = String.format(SELECT_DISTINCT, columnsNameForRequest, tableName);
        // When request is null, every row is returned. Otherwise the request is appended verbatim
        // after the space. It cannot use :name placeholders, because an empty parameter source is
        // bound.
        if (request != null) {
            query += request;
        }
        return select(query, new MapSqlParameterSource());
    }

    @Override
    public T getById(final Long id) throws DataSourceException {
        try {
            // %1$s is reused for both positions. For FICHEACCUEIL this gives "select * from
            // `FICHEACCUEIL` T1 WHERE T1.ID_FICHEACCUEIL = :id". queryForObject expects exactly
            // one row.
            return namedParameterJdbcTemplate.queryForObject(String.format("select * from `%1$s` T1 WHERE T1.ID_%1$s = :id", tableName),
                new MapSqlParameterSource("id", id), rowMapper);
        } catch (EmptyResultDataAccessException e) {
            // Zero rows get their own message. This catch must stay before DataAccessException,
            // which is its superclass; more than one row falls through to the generic message
            // below.
            throw new DataSourceException(String.format("No row with id %d from table %s could be retrieved", id, tableName), e);
        } catch (DataAccessException e) {
            throw new DataSourceException(String.format("An error occured retrieving object with id %d from table %s", id, tableName), e);
        }
    }

    @Override
    public void delete(final Long id) throws DeleteFromDataSourceException {
        final int rowsAffected;
        try {
            rowsAffected = namedParameterJdbcTemplate.update(String.format("delete from `%1$s` WHERE ID_%1$s = :id", tableName), new MapSqlParameterSource("id", id));
        } catch (DataAccessException e) {
            throw new DeleteFromDataSourceException(String.format("An error occured during deletion of row with id %d from table \"%s\"", id, tableName), e);
        }
        // update returns the number of deleted rows. A count of 0 becomes an exception, so
        // deleting the same id twice fails on the second call.
        if (rowsAffected == 0) {
            throw new DeleteFromDataSourceException(String.format("Table \"%s\" doesn't contain any row with id %d", tableName, id));
        }
    }
}

/*
 * A generic data-access object that reads and writes one table through a JDBC DataSource and maps
 * its rows to beans of type T. setDataSource must run before any query because it also builds the
 * named-parameter template, and tableName must hold the table's name. The column names are found
 * lazily from a select's metadata and cached in columns and columnsNameForRequest. add and update
 * build their SQL only from the cached columns that match a readable bean property. getById and
 * select turn rows into objects through fill and rowMapper.
 */
package com.jaldavex.jtf.datasource.dao.impl.mysql;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.core.GenericTypeResolver;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.KeyHolder;

public abstract class AbstractCommonDAO<T> implements CommonDAO<T> {

	public static final Logger LOG = LoggerFactory.getLogger(AbstractCommonDAO.class);

	/**
	 * The first %s takes the prefixed column list and the second the table, and caller text is
	 * appended after the alias T1.
	 */
	private static final String SELECT_DISTINCT = "select DISTINCT %s from `%s` T1 ";
	private static final String COLUMNS_PREFIX = "T1.";

	/**
	 * Filled by getColumns and never cleared; being a HashSet, its iteration order need not follow
	 * the table's column order.
	 */
	protected final Set<String> columns = new HashSet<String>();
	protected DataSource dataSource;
	protected String tableName;
	/**
	 * Cache of the prefixed column list, for example "T1.ID_PERSON , T1.LAST_NAME", built in
	 * initColumns.
	 */
	private String columnsNameForRequest = null;
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/** By default, each column goes to the bean property of the same name (LAST_NAME to lastName), ID_&lt;table&gt; to id. */
	protected RowMapper<T> rowMapper = beanPropertyRowMapper();

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Replaces the template each time, so add and update use whichever DataSource was set last.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(dataSource);
	}

	@SuppressWarnings("unchecked")
	private RowMapper<T> beanPropertyRowMapper() {
		// Runs during construction but still sees the concrete subclass, so a subclass declared as
		// AbstractCommonDAO<Person> gives a mapper for Person.
		final BeanPropertyRowMapper<T> mapper = BeanPropertyRowMapper.newInstance(
				(Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), AbstractCommonDAO.class));
		return (rs, rowNum) -> {
			final T object = mapper.mapRow(rs, rowNum);
			// tableName is read per row, not at construction; for table PERSON the key column
			// ID_PERSON is copied into the bean's id, and JDBC getLong gives 0 for SQL NULL.
			PropertyAccessorFactory.forBeanPropertyAccess(object).setPropertyValue("id", rs.getLong("ID_" + tableName));
			return object;
		};
	}

	/**
	 * The values of the columns, each named as the column's bean property (:lastName for LAST_NAME,
	 * :id for ID_&lt;table&gt;).
	 */
	protected SqlParameterSource getParameters(T object) {
		return new BeanPropertySqlParameterSource(object);
	}

	/**
	 * The columns other than the key that have a value in the parameters, each with its parameter.
	 */
	private Map<String, String> columnsWithValue(SqlParameterSource parameters) throws DataSourceException {
		initColumns();
		// Insertion order keeps keys and values aligned when add joins them into two separate
		// lists.
		final Map<String, String> result = new LinkedHashMap<String, String>();
		for (String column : columns) {
			// Lowercases and camel-cases the name, so LAST_NAME becomes lastName.
			final String parameter = JdbcUtils.convertUnderscoreNameToPropertyName(column);
			// The key column is compared ignoring case and always skipped; hasValue only checks
			// that the property is readable, so a null property is still written as NULL.
			if (!column.equalsIgnoreCase("ID_" + this.tableName) && parameters.hasValue(parameter)) {
				// For example `LAST_NAME` maps to :lastName; columns with no matching property are
				// left out.
				result.put("`" + column + "`", ":" + parameter);
			}
		}
		return result;
	}

	/**
	 * Inserts the columns that have a value in getParameters and sets the generated key as the
	 * object's id.
	 */
	@Override
	public T add(T object) throws AddToDataSourceException {
		try {
			final SqlParameterSource parameters = getParameters(object);
			final Map<String, String> values = columnsWithValue(parameters);
			final KeyHolder keyHolder = new GeneratedKeyHolder();
			// With columns LAST_NAME and AGE this gives insert into `PERSON` (`LAST_NAME`, `AGE`)
			// values (:lastName, :age).
			namedParameterJdbcTemplate.update(String.format("insert into `%s` (%s) values (%s)", this.tableName,
					StringUtils.join(values.keySet(), ", "), StringUtils.join(values.values(), ", ")), parameters, keyHolder);
			// The generated key is written back into the same instance that the caller passed in.
			PropertyAccessorFactory.forBeanPropertyAccess(object).setPropertyValue("id", keyHolder.getKey().longValue());
			return object;
		} catch (DataAccessException | BeansException | DataSourceException e) {
			throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"%s\"", object, this.tableName), e);
		}
	}

	/**
	 * Writes the columns that have a value in getParameters into the row of the object's id.
	 */
	@Override
	public T update(T object) throws UpdateToDataSourceException {
		try {
			final SqlParameterSource parameters = getParameters(object);
			final List<String> assignments = new ArrayList<String>();
			// Reuses the insert mapping, giving assignments such as `AGE` = :age.
			for (Map.Entry<String, String> value : columnsWithValue(parameters).entrySet()) {
				assignments.add(value.getKey() + " = " + value.getValue());
			}
			// %1$s fills both the table name and the key column, and :id comes from the object's
			// id property; the row count is not checked.
			namedParameterJdbcTemplate.update(String.format("update `%1$s` set %2$s WHERE ID_%1$s = :id", this.tableName,
					StringUtils.join(assignments, ", ")), parameters);
			return object;
		} catch (DataAccessException | DataSourceException e) {
			throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"%s\"", object, this.tableName), e);
		}
	}

	/**
	 * Only the metadata of the full-table select is read and no rows are fetched; the names are
	 * added to the set, so repeated calls add no duplicates.
	 */
	protected void getColumns() throws DataSourceException {

		ResultSet rs = null;

		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement(String.format(
						"select * from `%s` T1", this.tableName))) {

			rs = stmt.executeQuery();
			// Enregistrer dans la liste de colonnes
			ResultSetMetaData md = rs.getMetaData();
			int columnCount = md.getColumnCount();

			// JDBC column indexes start at 1.
			for (int i = 1; i <= columnCount; i++) {
				columns.add(md.getColumnName(i));
			}
		} catch (SQLException e) {
			throw new DataSourceException(String.format("An error occured retrieving columns for table %s",
					this.tableName), e);
		} finally {
			// close ResultSet
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LOG.error(
							String.format("An error occured closing ResultSet during getColumns() for table %s",
									this.tableName), e);
				}
			}
		}
	}

	@Override
	@Deprecated
	public List<T> select(String request) throws DataSourceException {

		initColumns();

		ResultSet rs = null;

		final List<T> results = new ArrayList<T>();

		// For example "select DISTINCT T1.A , T1.B from `PERSON` T1 ", to which a request such as
		// "WHERE T1.AGE > 30" is appended.
		String query = String.format(SELECT_DISTINCT, columnsNameForRequest, this.tableName);

		// Une requête nulle sélectionne toutes les lignes
		if (request != null) {
			// The request is appended as is, so it must be valid SQL that follows the alias T1.
			query += request;
		}

		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement(query)) {

			rs = stmt.executeQuery();

			// Each row is mapped through fill in the order the database returns it.
			while (rs.next()) {
				results.add(this.fill(rs));
			}

		} catch (SQLException e) {
			throw new DataSourceException(String.format("Selection request on table \"%s\" failed", this.tableName),
					e);
		} finally {
			// close ResultSet
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LOG.error(
							String.format("An error occured closing ResultSet during select() for table %s",
									this.tableName), e);
				}
			}
		}

		return results;
	}

	/**
	 * Retrieve columns name if it's not already done.
	 * 
	 * @throws DataSourceException
	 *             if failed to retrieve columns
	 */
	private void initColumns() throws DataSourceException {
		// Récupération des noms des variables (pour la requete SQL)
		if (columns.isEmpty() || StringUtils.isBlank(columnsNameForRequest)) {
			// Runs again if either cache is empty.
			this.getColumns();

			// Prefixes each name with T1. so that it matches the alias used in SELECT_DISTINCT.
			Collection<String> columnsName = CollectionUtils.collect(columns, new Transformer() {

				@Override
				public String transform(Object input) {
					return COLUMNS_PREFIX + input;
				}
			});

			columnsNameForRequest = StringUtils.join(columnsName, " , ");
		}
	}

	/**
	 * Destroy the object in DB
	 */
	@Override
	public void delete(Long id) throws DeleteFromDataSourceException {

		// Deletes by the ID_<table> key column, for example ID_PERSON for table PERSON.
		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement(String.format(
						"delete from `%1$s` WHERE ID_%1$s = ?", this.tableName))) {

			// set request parameters
			stmt.setObject(1, id, Types.BIGINT);

			// execute request
			int rowsAffected = stmt.executeUpdate();

			// only one row can be deleted here
			if (rowsAffected == 0) {
				// These DeleteFromDataSourceExceptions are not SQLExceptions, so the catch below
				// does not wrap them again.
				throw new DeleteFromDataSourceException(String.format(
						"Table \"%s\" doesn't contain any row width id %d", this.tableName, id));
			}
			// This is reached after executeUpdate has already run, so the rows were deleted when
			// it is thrown.
			if (rowsAffected > 1) {
				throw new DeleteFromDataSourceException(String.format(
						"Table \"%s\" contains more than one row width id %d", this.tableName, id));
			}

		} catch (SQLException e) {
			throw new DeleteFromDataSourceException(String.format(
					"An error occured during deletion of row with id %d from table \"%s\"", id, this.tableName), e);
		}
	}

	@Override
	public T getById(Long id) throws DataSourceException {

		ResultSet rs = null;

		T object = null;

		try (Connection connection = dataSource.getConnection();
				PreparedStatement stmt = connection.prepareStatement(String.format(
						"select * from `%1$s` T1 WHERE T1.ID_%1$s = ?", this.tableName))) {

			// set request parameters
			stmt.setObject(1, id, Types.BIGINT);

			rs = stmt.executeQuery();

			// Si pas de résultat
			if (!rs.first()) {
				throw new DataSourceException(String.format(
						"No row with id %d from table %s could be retrieved", id, this.tableName));
			}
			// Il ne peut y avoir qu'une seule ligne
			else {

				// Only the first row is mapped; any further rows are ignored.
				object = fill(rs);
			}

		} catch (SQLException e) {
			throw new DataSourceException(String.format(
					"An error occured retrieving object with id %d from table %s", id, this.tableName), e);
		} finally {
			// close ResultSet
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					LOG.error(String.format("An error occured closing ResultSet during getById() on table %s",
							this.tableName), e);
				}
			}
		}

		// Always non-null here, since every other path throws.
		return object;
	}

	/**
	 * Transform the current record of the ResultSet in an Object
	 * 
	 * @param rs
	 *            ResultSet of the request
	 * 
	 * @return the object
	 * 
	 * @throws DataSourceException
	 *             if the row cannot be transmitted
	 */
	protected T fill(ResultSet rs) throws DataSourceException {
		try {
			// getRow gives the 1-based current row number as rowNum; subclasses may replace
			// rowMapper, and fill uses whatever it holds.
			return rowMapper.mapRow(rs, rs.getRow());
		} catch (SQLException e) {
			throw new DataSourceException(String.format("Unable to read a row of table %s", this.tableName), e);
		}
	}
}

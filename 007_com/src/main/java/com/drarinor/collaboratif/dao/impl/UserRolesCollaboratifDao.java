/*
 * Maps rows of the USER_ROLES_COLLABORATIF table, each linking a user code and a role code to a
 * collaborative-space id, to and from UserRolesCollaboratifBean over plain JDBC. Each method takes
 * its own connection from the inherited dataSource and closes it through try-with-resources, so
 * calls share no connection or transaction. Every read builds its beans through fill, while add
 * and update write the same columns by name. add stores the generated key back into the bean, and
 * update relies on that id to find the row.
 */
package com.drarinor.collaboratif.dao.impl;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.drarinor.collaboratif.bean.UserRolesCollaboratifBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UserRolesCollaboratifDao extends AbstractCommonDAO<UserRolesCollaboratifBean> {

	/**
	 * Constructeur.
	 */
    public UserRolesCollaboratifDao() {
        super();
        // tableName is an inherited field that the finder and delete methods format into their
        // SQL; add and update spell the table name out literally, so a rename has to touch both.
        tableName = "USER_ROLES_COLLABORATIF";
    }

	/* (non-Javadoc)
	 * @see com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO#fill(java.sql.ResultSet)
	 */
	@Override
	protected UserRolesCollaboratifBean fill(ResultSet rs) throws DataSourceException {

		try {
			
			UserRolesCollaboratifBean userRolesCollaboratifBean = new UserRolesCollaboratifBean();

			// Columns are read by label, and with JDBC getLong yields 0 when the column is SQL
			// NULL.
			userRolesCollaboratifBean.setId(rs.getLong("ID_USER_ROLES_COLLABORATIF"));
			userRolesCollaboratifBean.setIdCollaboratif(rs.getLong("ID_COLLABORATIF"));
			userRolesCollaboratifBean.setCodeUser(rs.getString("CODE_USER"));
			userRolesCollaboratifBean.setCodeRole(rs.getString("CODE_ROLE"));

			return userRolesCollaboratifBean;
		} catch (SQLException e) {

			// Any column read failure surfaces as DataSourceException; the finders below call fill
			// without a throws clause, so this exception type is unchecked.
			throw new DataSourceException("Une erreur est survenue lors de la récupération du bean UserRolesCollaboratifBean", e);
		}
	}

	/* (non-Javadoc)
	 * @see com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO#add(com.jaldavex.jtf.datasource.beans.AbstractBean)
	 */
	@Override
	public UserRolesCollaboratifBean add(UserRolesCollaboratifBean userRolesCollaboratifBean) throws AddToDataSourceException {

		ResultSet rs = null;

		try (Connection connection = dataSource.getConnection();
			 PreparedStatement stmt = connection.prepareStatement(
					 "INSERT INTO `USER_ROLES_COLLABORATIF` (`CODE_USER`, `CODE_ROLE`, `ID_COLLABORATIF`) VALUES (?, ?, ?)",
					 Statement.RETURN_GENERATED_KEYS)) {

			stmt.setString(1, userRolesCollaboratifBean.getCodeUser());
			stmt.setString(2, userRolesCollaboratifBean.getCodeRole());
			stmt.setLong(3, userRolesCollaboratifBean.getIdCollaboratif());

			int rowsAffected = stmt.executeUpdate();
			// Any count other than exactly one is treated as a failure; this throw is itself
			// caught by the catch below and wrapped again, so callers see the outer message with
			// this one as its cause.
			if (rowsAffected != 1) {
				throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"USER_ROLES_COLLABORATIF\" : %d row(s) affected", userRolesCollaboratifBean.toString(), rowsAffected)); 
			}

			// Because the statement was prepared with RETURN_GENERATED_KEYS, column 1 of the first
			// key row holds the new ID_USER_ROLES_COLLABORATIF value.
			rs = stmt.getGeneratedKeys();
			rs.next();
			// The bean passed in is modified in place and is the same object returned at the end.
			userRolesCollaboratifBean.setId(rs.getLong(1));

		} catch (Exception e) {
			// Catching Exception folds SQL errors, the row-count failure and runtime errors alike
			// into one AddToDataSourceException.
			throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"USER_ROLES_COLLABORATIF\"", userRolesCollaboratifBean.toString()), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// A close failure is only logged, so a successful insert still returns its
					// bean.
					LOG.error(String.format("An error occurred closing Resultset during add() on table %s", tableName), e);
				}
			}
		}

		return userRolesCollaboratifBean;
	}

	/* (non-Javadoc)
	 * @see com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO#update(com.jaldavex.jtf.datasource.beans.AbstractBean)
	 */
	@Override
	public UserRolesCollaboratifBean update(UserRolesCollaboratifBean userRolesCollaboratifBean) throws UpdateToDataSourceException {

		try (Connection connection = dataSource.getConnection();
			 PreparedStatement stmt = connection.prepareStatement(
					 "UPDATE `USER_ROLES_COLLABORATIF` SET `CODE_USER` = ?, `CODE_ROLE` = ?, `ID_COLLABORATIF` = ? WHERE ID_USER_ROLES_COLLABORATIF = ?")) {

			stmt.setString(1, userRolesCollaboratifBean.getCodeUser());
			stmt.setString(2, userRolesCollaboratifBean.getCodeRole());
			stmt.setLong(3, userRolesCollaboratifBean.getIdCollaboratif());
			
			// The row is chosen solely by the bean's id; the other three fields overwrite whatever
			// the row held.
			stmt.setLong(4, userRolesCollaboratifBean.getId());

			// The update count is discarded: an id that matches no row ends normally and returns
			// the bean as given.
			stmt.executeUpdate();

		} catch (Exception e) {
			throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"USER_ROLES_COLLABORATIF\"", userRolesCollaboratifBean.toString()), e);
		}

		return userRolesCollaboratifBean;
	}

    /**
     * Returns every role row of one collaborative space in database order, or an empty list when
     * there are none; idCollab is unboxed for setLong, so a null argument throws
     * NullPointerException rather than DataSourceException.
     */
    public List<UserRolesCollaboratifBean> getByIdCollaboratif(Long idCollab) {
        List<UserRolesCollaboratifBean> results = new ArrayList<>();

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE ID_COLLABORATIF = ?", tableName))) {

            stmt.setLong(1, idCollab);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // fill is called once per row while the cursor sits on it, so each row becomes
                    // a separate bean.
                    results.add(fill(rs));
                }
            }

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

        return results;
    }
    
    /**
     * Lists a user's roles across all collaborative spaces; an unknown code gives an empty list.
     */
    public List<UserRolesCollaboratifBean> getByCodeUser(String codeUser) {
        List<UserRolesCollaboratifBean> results = new ArrayList<>();

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE CODE_USER = ?", tableName))) {

            stmt.setString(1, codeUser);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    results.add(fill(rs));
                }
            }

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

        return results;
    }
    
    /**
     * Several users can hold the same role in one space, so this returns a list, for example every
     * row whose CODE_ROLE matches in space 5.
     */
    public List<UserRolesCollaboratifBean> getByCodeRoleAndIdCollab(String codeRole, long idCollaboratif) {
        List<UserRolesCollaboratifBean> results = new ArrayList<>();

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE CODE_ROLE = ? AND ID_COLLABORATIF = ?", tableName))) {

            stmt.setString(1, codeRole);
            stmt.setLong(2, idCollaboratif);

            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    results.add(fill(rs));
                }
            }

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

        return results;
    }
    
    /**
     * Removes every role row of the space in one statement; the number of rows deleted is not
     * reported and a space with no rows is not an error.
     */
    public void deleteByIdCollaboratif(Long idCollaboratif) {

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("DELETE FROM `%s` WHERE ID_COLLABORATIF = ?", tableName))) {

            stmt.setLong(1, idCollaboratif);
            stmt.execute();

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

    }
    
    /**
     * Returns the first matching row, or null when the user has no role in that space; if several
     * rows match, only the first one the database returns is mapped.
     */
    public UserRolesCollaboratifBean getByCodeUserAndIdCollab(String codeMembre, Long idEspacecollaboratif) {
        UserRolesCollaboratifBean bean = null;

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE CODE_USER = ? AND ID_COLLABORATIF = ?", tableName))) {

            stmt.setString(1, codeMembre);
            stmt.setLong(2, idEspacecollaboratif);

            try (ResultSet rs = stmt.executeQuery()) {
                // if rather than while, so any further matching rows are left unread.
                if (rs.next()) {
                    bean = fill(rs);
                }
            }

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

        return bean;
    }
    
    /**
     * Deletes all rows pairing this user with this space, however many there are.
     */
    public void deleteByCodeUserAndIdCollab(String codeMembre, Long idEspacecollaboratif) {

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("DELETE FROM `%s` WHERE CODE_USER = ? AND ID_COLLABORATIF = ?", tableName))) {

            stmt.setString(1, codeMembre);
            stmt.setLong(2, idEspacecollaboratif);
            stmt.execute();

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

    }
    
    /**
     * Deletes the user's role rows in every collaborative space at once.
     */
    public void deleteByCodeUser(String codeMembre) {

        try (Connection connection = dataSource.getConnection();
             PreparedStatement stmt = connection.prepareStatement(String.format("DELETE FROM `%s` WHERE CODE_USER = ?", tableName))) {

            stmt.setString(1, codeMembre);
            stmt.execute();

        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving objects from table %s", tableName), e);
        }

    }
    
    
}

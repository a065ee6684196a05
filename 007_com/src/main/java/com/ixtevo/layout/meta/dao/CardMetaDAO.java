/*
 * Maps the CARD_META table, whose rows link a card id to a meta id under their own ID_CARD_META
 * key. add and update write both ids, fill turns one row into a CardMetaBean, and getByMeta and
 * getCardMeta run a select and pass each row through fill. deleteCardMeta removes a link by its id
 * pair rather than by its own key. Every statement takes the table name from the tableName field,
 * which the constructor sets and which comes from AbstractCommonDAO together with the connection
 * source.
 */
package com.ixtevo.layout.meta.dao;

import com.jaldavex.jtf.datasource.dao.impl.mysql.AbstractCommonDAO;
import com.jaldavex.jtf.datasource.exceptions.AddToDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.datasource.exceptions.UpdateToDataSourceException;
import com.ixtevo.layout.meta.bean.CardMetaBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class CardMetaDAO.
 */
public class CardMetaDAO extends AbstractCommonDAO<CardMetaBean> {

    /**
     * Instantiates a new card meta D ao.
     */
    public CardMetaDAO() {
        tableName = "CARD_META";
    }
    
    /**
     * Inserts the pair, stores the generated key in the bean with setId and returns the same bean.
     * A row count other than one raises an AddToDataSourceException, which the catch below wraps
     * again as the cause of another.
     */
    @Override
    public CardMetaBean add(final CardMetaBean pCardMeta) throws AddToDataSourceException {
        
        ResultSet rs = null;

        try (Connection connexion = dataSource.getConnection();
                PreparedStatement stmt = connexion.prepareStatement(String.format("insert into %s (ID_CARD, ID_META) values (?, ?)", tableName), Statement.RETURN_GENERATED_KEYS)){
            stmt.setLong(1, pCardMeta.getIdCard());
            stmt.setLong(2, pCardMeta.getIdMeta());
            
            int rowsAffected = stmt.executeUpdate();
            if ( rowsAffected == 1 ) {
                rs = stmt.getGeneratedKeys();
                rs.next();
                pCardMeta.setId(rs.getLong(1));
            } else {
                throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"%s\" : %d row(s) affected", pCardMeta.toString(), tableName, rowsAffected));
            }
        } catch (Exception e) {
            throw new AddToDataSourceException(String.format("Unable to add [%s] to table \"%s\"", pCardMeta.toString(), tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing Resultset during add() on table %s", tableName), e);
                }
            }
        }
        return pCardMeta;
    }
   
    /**
     * The row is chosen by ID_CARD_META, so the bean needs the id that add or fill set, and both
     * link ids are rewritten. An id that matches no row changes nothing and raises no error.
     */
    @Override
    public CardMetaBean update(final CardMetaBean pCardMeta) throws UpdateToDataSourceException {
             
        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement(String.format("update %s set ID_CARD = ?, ID_META = ? WHERE ID_CARD_META = ?", tableName))) {
            stmt.setLong(1, pCardMeta.getIdCard());
            stmt.setLong(2, pCardMeta.getIdMeta());
            stmt.setLong(3, pCardMeta.getId());
                stmt.executeUpdate();
        } catch (Exception e) {
            throw new UpdateToDataSourceException(String.format("Unable to update [%s] from table \"%s\"", pCardMeta.toString(), tableName), e);
        }
        return pCardMeta;
    }
    
    /**
     * A mapping error is only logged here, so the bean is still returned with whatever fields were
     * set before the error and the caller gets a bean rather than an exception.
     */
    @Override
    protected CardMetaBean fill(final ResultSet pRs) throws DataSourceException {
        CardMetaBean cardMeta = new CardMetaBean();
        try {
            cardMeta.setId(pRs.getLong("ID_CARD_META"));
            cardMeta.setIdCard(pRs.getLong("ID_CARD"));
            cardMeta.setIdMeta(pRs.getLong("ID_META"));
        } catch (Exception e) {
            LOG.error("An error occurred trying to map cardMeta bean", e);
        }
        return cardMeta;
    }
    
    /**
     * Gets the card metas by meta id.
     *
     * @param pMetaId the meta id
     * @return the card metas
     * @throws DataSourceException the data source exception
     */
    public Collection<CardMetaBean> getByMeta(final Long pMetaId) throws DataSourceException {
        // Collects one bean per row linked to the given meta id, or an empty collection when none
        // match. setLong unboxes pMetaId, so a null id throws NullPointerException, which is not
        // an SQLException and leaves without being wrapped.
        Collection<CardMetaBean> metas = new ArrayList<CardMetaBean>();
        ResultSet rs = null;

        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement(String.format("select * from `%s` T1 WHERE T1.ID_META = ?", tableName))) {
            stmt.setLong(1, pMetaId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                metas.add(fill(rs));
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving object with ids [%d] from table %s", pMetaId, tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing ResultSet during getById() on table %s", tableName), e);
                }
            }
        }
        return metas;
    }
    
    /**
     * Gets the card meta.
     *
     * @param pCardId the p card id
     * @param pMetaId the p meta id
     * @return the card meta
     * @throws DataSourceException the data source exception
     */
    public CardMetaBean getCardMeta(final Long pCardId, final Long pMetaId) throws DataSourceException {
        // Looks up the link for one card and meta pair, returning null when there is none and
        // mapping only the first row when several exist; both ids are unboxed by setLong, so
        // neither may be null.
        ResultSet rs = null;
        CardMetaBean result = null;

        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement(String.format("select * from `%s` T1 WHERE T1.ID_CARD = ? AND T1.ID_META = ?", tableName))) {
            stmt.setLong(1, pCardId);
            stmt.setLong(2, pMetaId);
            
            rs = stmt.executeQuery();

            if (rs.first()) {
                result = fill(rs);
            }
        } catch (SQLException e) {
            throw new DataSourceException(String.format("An error occurred retrieving object with ids [%d, %d] from table %s", pCardId, pMetaId, tableName), e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    LOG.error(String.format("An error occurred closing ResultSet during getById() on table %s", tableName), e);
                }
            }
        }
        return result;
    }
    
    /**
     * Delete card meta.
     *
     * @param pCardId the p card id
     * @param pMetatagId the p metatag id
     * @throws DeleteFromDataSourceException the delete from data source exception
     */
    public void deleteCardMeta(final Long pCardId, final Long pMetatagId) throws DeleteFromDataSourceException {
        
        // Exactly one row is expected to match the pair. Zero or several matched rows raise a
        // DeleteFromDataSourceException carrying both ids in its message, and that exception comes
        // after the delete statement has already run.
        try (Connection connection = dataSource.getConnection();
                PreparedStatement stmt = connection.prepareStatement(String.format("delete from `%s` WHERE ID_CARD = ? AND ID_META = ?",  tableName))) {
            stmt.setLong(1, pCardId);
            stmt.setLong(2, pMetatagId);
            int rowsAffected = stmt.executeUpdate();
            if (rowsAffected == 0) {
                throw new DeleteFromDataSourceException(String.format("Table \"%s\" doesn't contain any row width ids [%d, %d]", tableName, pCardId, pMetatagId));
            } else if (rowsAffected > 1) {
                throw new DeleteFromDataSourceException(String.format("Table \"%s\" contains more than one row width ids [%d, %d]", tableName, pCardId, pMetatagId));
            }
        } catch (SQLException e) {
            throw new DeleteFromDataSourceException(String.format("An error occurred during deletion of row with ids [%d, %d] from table \"%s\"", pCardId, pMetatagId, tableName), e);
        }
        
    }
}

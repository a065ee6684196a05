/*
 * Adds a user moderation row through its DAO, updates its state and message, and reads it back. It
 * checks the ordering by creation date, then deletes the row twice to see how the DAO reports a
 * missing row.
 */
package com.ixtevo.userfront.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.ixtevo.userfront.bean.ModerationState;
import com.ixtevo.userfront.bean.UserModerationData;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;

/**
 * USER_MODERATION through its DAO, on the data source of the core context.
 */
class UserModerationDaoTest {

    @Test
    void ajouteModereRelitSupprime() {
        final UserModerationDao dao = new UserModerationDao();
        dao.setDataSource((DataSource) ApplicationContextManager.getCoreContextBean("dataSource"));
        final UserModerationData data = new UserModerationData();
        data.setEmail("ada@example.org");
        // A unique login per run.
        data.setLogin("ada" + System.nanoTime());
        data.setFirstName("Ada");
        data.setLastName("Lovelace");
        data.setModerationState(ModerationState.NOT_MODERATED);
        // Dated far ahead of the other rows, so this row is the one expected first in
        // selectAllOrderByCreattionDate.
        data.setCreationDate(new Date(4_102_444_800_000L));
        data.setParentIdRegistration(7L);
        dao.add(data);

        data.setModerationState(ModerationState.REFUSED);
        data.setModerationMessage("Adresse inconnue");
        // The update must persist both the new state and the message, which the read-back checks.
        dao.update(data);
        final UserModerationData lue = dao.getById(data.getId());
        assertEquals(ModerationState.REFUSED, lue.getModerationState());
        assertEquals("Adresse inconnue", lue.getModerationMessage());
        assertEquals(data.getLogin(), lue.getLogin());
        assertEquals(Long.valueOf(7L), lue.getParentIdRegistration());
        assertEquals(data.getId(), dao.selectAllOrderByCreattionDate().get(0).getId());

        dao.delete(data.getId());
        // getById returns null for a missing row, while a second delete of it throws
        // DeleteFromDataSourceException.
        assertNull(dao.getById(data.getId()));
        assertThrows(DeleteFromDataSourceException.class, () -> dao.delete(data.getId()));
    }
}

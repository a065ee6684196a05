/*
 * Runs one enrollment-state history through the whole DAO life on the core context's data source.
 * It adds two rows for one registration, reads one back and lists both. It selects one of them by
 * a raw WHERE clause, checks that update is refused, then deletes both. Each step relies on the
 * rows that the earlier steps left.
 */
package com.ixtevo.registration.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

import com.ixtevo.registration.bean.EnrollmentState;
import com.ixtevo.registration.bean.EnrollmentStateHistoryBean;
import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;

/**
 * ENROLLMENT_STATE_HISTORY through the DAO's inherited add, getById, select and delete, on the
 * data source of the core context.
 */
class DefaultEnrollmentStateHistoryDAOTest {

    /**
     * Leaves the id unset so that add assigns it. The identity is always "admin" and the date is
     * built from the given epoch milliseconds, so the read-back can be compared field by field.
     */
    private static EnrollmentStateHistoryBean history(final long registrationId, final EnrollmentState state, final long time) {
        final EnrollmentStateHistoryBean bean = new EnrollmentStateHistoryBean();
        bean.setRegistrationId(registrationId);
        bean.setState(state);
        bean.setLastIdentity("admin");
        bean.setLastModificationDate(new Date(time));
        return bean;
    }

    @Test
    void addReadSelectDelete() {
        final DefaultEnrollmentStateHistoryDAO dao = new DefaultEnrollmentStateHistoryDAO();
        dao.setDataSource((DataSource) ApplicationContextManager.getCoreContextBean("dataSource"));
        // Takes the nanosecond clock modulo 1,000,000,000 so each run most likely gets its own
        // registration, and rows of other runs don't enter the two-row count below.
        final long registrationId = System.nanoTime() % 1_000_000_000L;
        // A whole number of seconds, so the date compared after the round trip does not depend on
        // how finely milliseconds are stored.
        final long time = 1_700_000_000_000L;

        final EnrollmentStateHistoryBean booked = dao.add(history(registrationId, EnrollmentState.BOOKED, time));
        assertNotNull(booked.getId());
        final EnrollmentStateHistoryBean read = dao.getById(booked.getId());
        assertEquals(booked.getId(), read.getId());
        assertEquals(Long.valueOf(registrationId), read.getRegistrationId());
        assertEquals(EnrollmentState.BOOKED, read.getState());
        assertEquals("admin", read.getLastIdentity());
        assertEquals(new Date(time), read.getLastModificationDate());

        // This second row is dated 1.5 s after the first (time + 1500) and added after it, so it
        // is the newer one on both counts.
        final EnrollmentStateHistoryBean confirmed = dao.add(history(registrationId, EnrollmentState.CONFIRMED, time + 1500));
        final List<EnrollmentStateHistoryBean> all = dao.getAllForRegistrationId(registrationId);
        assertEquals(2, all.size());
        // The list comes back newest first: the CONFIRMED row sits at index 0 and the BOOKED row
        // at index 1.
        assertEquals(confirmed.getId(), all.get(0).getId());
        assertEquals(EnrollmentState.BOOKED, all.get(1).getState());
        // select takes the WHERE text as is, with the table under the alias T1; only the long id
        // is concatenated into it.
        assertEquals(1, dao.select("WHERE T1.REGISTRATION_ID = " + registrationId + " AND T1.STATE = 'CONFIRMED'").size());

        // History rows can't be changed: update throws instead of writing.
        assertThrows(UnsupportedOperationException.class, () -> dao.update(read));

        dao.delete(booked.getId());
        dao.delete(confirmed.getId());
        // A missing id makes getById throw DataSourceException rather than return null.
        assertThrows(DataSourceException.class, () -> dao.getById(booked.getId()));
        assertTrue(dao.getAllForRegistrationId(registrationId).isEmpty());
    }
}

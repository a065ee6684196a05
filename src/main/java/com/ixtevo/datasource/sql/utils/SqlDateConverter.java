package com.ixtevo.datasource.sql.utils;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Conversions between the dates of the beans and the JDBC dates. A null stays null.
 */
public final class SqlDateConverter {

    public static java.sql.Date toDate(final Date date) {
        return date == null ? null : new java.sql.Date(date.getTime());
    }

    public static Date fromDate(final java.sql.Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    public static Timestamp toTimestamp(final Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    public static Date fromTimestamp(final Timestamp timestamp) {
        return timestamp == null ? null : new Date(timestamp.getTime());
    }
}

/*
 * Root of the unchecked data source errors: the add, delete, update and parameters errors all
 * extend it, so one catch handles all four.
 */
package com.jaldavex.jtf.datasource.exceptions;

/**
 * Unchecked error of a data source access.
 */
public class DataSourceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataSourceException(final String message) {
        super(message);
    }

    public DataSourceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

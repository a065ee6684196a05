package com.jaldavex.jtf.datasource.exceptions;

/**
 * Unchecked error of a data source access: a row could not be added.
 */
public class AddToDataSourceException extends DataSourceException {

    private static final long serialVersionUID = 1L;

    public AddToDataSourceException(final String message) {
        super(message);
    }

    public AddToDataSourceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package com.jaldavex.jtf.datasource.exceptions;

/**
 * Unchecked error of a data source access: a row could not be updated.
 */
public class UpdateToDataSourceException extends DataSourceException {

    private static final long serialVersionUID = 1L;

    public UpdateToDataSourceException(final String message) {
        super(message);
    }

    public UpdateToDataSourceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package com.jaldavex.jtf.datasource.exceptions;

/**
 * Unchecked error of a data source access: a row could not be deleted.
 */
public class DeleteFromDataSourceException extends DataSourceException {

    private static final long serialVersionUID = 1L;

    public DeleteFromDataSourceException(final String message) {
        super(message);
    }

    public DeleteFromDataSourceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

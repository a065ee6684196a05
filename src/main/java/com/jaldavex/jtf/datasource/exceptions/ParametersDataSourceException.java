package com.jaldavex.jtf.datasource.exceptions;

/**
 * Unchecked error of a data source access: the parameters of a query are wrong.
 */
public class ParametersDataSourceException extends DataSourceException {

    private static final long serialVersionUID = 1L;

    public ParametersDataSourceException(final String message) {
        super(message);
    }

    public ParametersDataSourceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package com.jaldavex.jtf.lang;

/**
 * Character encodings of the application.
 */
public final class CharEncoding {

    /** Encoding of the pages, files and exports. */
    public static final String DEFAULT = "UTF-8";
}

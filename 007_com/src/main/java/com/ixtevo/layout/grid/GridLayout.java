package com.ixtevo.layout.grid;

import com.ixtevo.layout.Layout;

/**
 * The Interface GridLayout.
 */
public interface GridLayout extends Layout {
    
    /**
     * Gets the Rows number.
     *
     * @return the rows
     */
    int getRows();
    
    /**
     * Gets the Columns number.
     *
     * @return the columns
     */
    int getColumns();
}

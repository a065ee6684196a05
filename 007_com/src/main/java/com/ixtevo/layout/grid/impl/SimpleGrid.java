package com.ixtevo.layout.grid.impl;

/**
 * The Class SimpleGrid.
 */
public class SimpleGrid extends AbstractGrid {
    
    /**
     * Instantiates a new simple grid.
     */
    public SimpleGrid () {
        // viewBo lies under the admin site, while view lies under WEB-INF.
        viewBo = "/adminsite/layout/grid/bo/simpleGrid.jsp";
        view = "/WEB-INF/jsp/layout/grid/fo/simpleGrid.jsp";
    }
}

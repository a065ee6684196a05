package com.ixtevo.layout.grid.managers;

import com.ixtevo.layout.grid.GridLayout;
import com.ixtevo.layout.manager.LayoutManager;

import java.util.Map;

/**
 * The Interface GridManager.
 *
 * @param <T> the generic type
 */
public interface GridManager <T extends GridLayout>extends LayoutManager<T> {
	
    /**
     * Gets the available grids.
     *
     * @return the available grids
     */
    Map<String, T> getAvailableGrids();

	/**
	 * Gets grid by name.
	 *
	 * @param pName the name
	 * @return the layout
	 */
    T getGridByName(String pName);
    
}

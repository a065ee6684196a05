package com.ixtevo.layout.grid.managers.impl;

import com.ixtevo.layout.grid.impl.SimpleGrid;

/**
 * The Class SimpleGridManager.
 */
public class SimpleGridManager extends AbstractGridManager <SimpleGrid>{

}

/*
 * Lists and looks up stored layouts that belong to one grid class, picked from everything the
 * layout DAO returns. The grid class is resolved once per instance from the type argument that a
 * concrete subclass gives to AbstractGridManager. Both lookups filter by that class with
 * isInstance, then cast. The DAO must be injected through setLayoutDAO before either lookup is
 * called.
 */
package com.ixtevo.layout.grid.managers.impl;

import com.ixtevo.layout.Layout;
import com.ixtevo.layout.dao.LayoutDAO;
import com.ixtevo.layout.grid.GridLayout;
import com.ixtevo.layout.grid.managers.GridManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.GenericTypeResolver;

/**
 * Les grilles d'une classe ({@code T}) enregistrées dans la table LAYOUT, par nom.
 *
 * @param <T> la classe de grille gérée
 */
public abstract class AbstractGridManager<T extends GridLayout> implements GridManager<T> {

    /**
     * Resolved from the runtime subclass through Spring's GenericTypeResolver; the unchecked cast
     * is needed because the resolver returns an untyped Class.
     */
    @SuppressWarnings("unchecked")
    private final Class<T> gridClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), AbstractGridManager.class);

    private LayoutDAO layoutDAO;

    public void setLayoutDAO(final LayoutDAO layoutDAO) {
        this.layoutDAO = layoutDAO;
    }

    @Override
    public Map<String, T> getAvailableGrids() {
        // A LinkedHashMap keeps the DAO's order. If two layouts share a name, the later one
        // replaces the value but the key keeps its first position.
        final Map<String, T> grids = new LinkedHashMap<>();
        for (Layout layout : layoutDAO.getAllLayouts()) {
            if (gridClass.isInstance(layout)) {
                grids.put(layout.getName(), gridClass.cast(layout));
            }
        }
        return grids;
    }

    @Override
    public T getGridByName(final String pName) {
        final Layout layout = layoutDAO.getByName(pName);
        // isInstance is false for null, so a null from the DAO and a layout of another class both
        // yield null.
        return gridClass.isInstance(layout) ? gridClass.cast(layout) : null;
    }
}

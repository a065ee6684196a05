package com.ixtevo.layout.grid.impl;

import com.drarinor.utils.json.Views;
import com.ixtevo.layout.grid.GridLayout;
import com.ixtevo.layout.impl.AbstractLayout;

import org.codehaus.jackson.map.annotate.JsonView;

/**
 * Mise en page en grille : ses lignes et colonnes sont ce que le DAO enregistre d'elle
 * (vue {@link Views.DaoView}).
 */
public abstract class AbstractGrid extends AbstractLayout implements GridLayout {

    protected int rows;

    protected int columns;

    @Override
    @JsonView(Views.DaoView.class)
    public int getRows() {
        return rows;
    }

    public void setRows(final int rows) {
        this.rows = rows;
    }

    @Override
    @JsonView(Views.DaoView.class)
    public int getColumns() {
        return columns;
    }

    public void setColumns(final int columns) {
        this.columns = columns;
    }
}

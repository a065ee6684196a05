package com.drarinor.objetspartages.bean;

import java.io.Serializable;

/**
 * Bean stored as one row of a table: carries the row's identifier (the ID_&lt;TABLE&gt; column).
 */
public abstract class AbstractPersistenceBean implements Serializable {

    private static final long serialVersionUID = -1822581913364807409L;

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }
}

/*
 * Declares record operations: add, delete, update, retrieve, an int-returning select taking a
 * field string, and nextItem stepping rows.
 */
package com.drarinor.objetspartages.sgbd;

public interface FicheUnivDB {
    void add() throws Exception;

    void delete() throws Exception;

    void update() throws Exception;

    int select(String aChamp) throws Exception;

    void retrieve() throws Exception;

    boolean nextItem() throws Exception;
}

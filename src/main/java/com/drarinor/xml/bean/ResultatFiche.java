/*
 * A plain holder for one processed record, with getters and setters over four fields and no
 * checks; the import report prints its code, language and label.
 */
package com.drarinor.xml.bean;

/**
 * Une fiche traitée par un import, telle que le compte rendu la cite.
 */
public class ResultatFiche {

    /**
     * Boxed, so it may be null; a null id never matches a database id, so the synchronised
     * deletion does not count that record as processed.
     */
    private Long idFiche;

    private String code;

    private String langue;

    private String libelle;

    public Long getIdFiche() {
        return idFiche;
    }

    public void setIdFiche(final Long idFiche) {
        this.idFiche = idFiche;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(final String langue) {
        this.langue = langue;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(final String libelle) {
        this.libelle = libelle;
    }
}

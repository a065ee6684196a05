/*
 * Holds one manual list as plain properties with no logic of its own. Every field starts null, so
 * a getter returns null until a value is set. Fil inherits these accessors, and its init replaces
 * the nulls with 0L, empty strings and the language "0". Fil.select later filters on the same
 * values through the matching T1 columns.
 */
package com.ixtevo.fil.bean;

import java.io.Serializable;

/**
 * Une liste manuelle (table FIL) : son code, son intitulé, le type de fiches qu'elle contient et
 * la liste de ses fiches ("CODE,LANGUE=xx" séparés par ";").
 */
public class FilBean implements Serializable {

    /**
     * Keeps serialized beans readable while it stays unchanged; a new value makes earlier
     * serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -2514398563040458236L;

    /**
     * A Long, so the id may be null; Fil.init sets it to 0L.
     */
    protected Long idFil = null;

    protected String code = null;

    protected String codeRattachement = null;

    protected String codeRubrique = null;

    /**
     * Fil.init sets the language to "0", and Fil.select filters on T1.LANGUE with it.
     */
    protected String langue = null;

    protected String intitule = null;

    /**
     * Fil.select matches this value against T1.TYPE_FIL.
     */
    protected String typeFil = null;

    /**
     * Kept as one raw string; the setter neither splits nor checks the entries.
     */
    protected String listeFiches = null;

    public Long getIdFil() {
        return idFil;
    }

    public void setIdFil(final Long idFil) {
        this.idFil = idFil;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getCodeRattachement() {
        return codeRattachement;
    }

    public void setCodeRattachement(final String codeRattachement) {
        this.codeRattachement = codeRattachement;
    }

    public String getCodeRubrique() {
        return codeRubrique;
    }

    public void setCodeRubrique(final String codeRubrique) {
        this.codeRubrique = codeRubrique;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(final String langue) {
        this.langue = langue;
    }

    public String getIntitule() {
        return intitule;
    }

    public void setIntitule(final String intitule) {
        this.intitule = intitule;
    }

    public String getTypeFil() {
        return typeFil;
    }

    public void setTypeFil(final String typeFil) {
        this.typeFil = typeFil;
    }

    public String getListeFiches() {
        return listeFiches;
    }

    public void setListeFiches(final String listeFiches) {
        this.listeFiches = listeFiches;
    }
}

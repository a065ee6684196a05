package com.quanetra.objetspartages.sgbd;

import java.sql.ResultSet;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.UeupBean;

/**
 * Accès à la table UEUP pour les champs du bean : ajout, mise à jour, suppression et lecture par
 * l'identifiant, sélection par un suffixe SQL (select, selectNoCount) parcourue par nextItem.
 */
public class UeupDB extends UeupBean {

    private static final long serialVersionUID = 6201873396264217459L;

    private static final TableFiche TABLE = new TableFiche("UEUP", UeupBean.class);

    private transient ResultSet rs = null;

    protected transient OMContext ctx = null;

    public void setCtx(final OMContext ctx) {
        this.ctx = ctx;
    }

    public void add() throws Exception {
        TABLE.add(ctx, this);
    }

    public void update() throws Exception {
        TABLE.update(ctx, this);
    }

    public void delete() throws Exception {
        TABLE.delete(ctx, this);
    }

    public void retrieve() throws Exception {
        TABLE.retrieve(ctx, this);
    }

    public int select(final String sqlSuffix) throws Exception {
        rs = TABLE.select(ctx, sqlSuffix);
        return TableFiche.compter(rs);
    }

    public void selectNoCount(final String sqlSuffix) throws Exception {
        rs = TABLE.select(ctx, sqlSuffix);
    }

    public boolean nextItem() throws Exception {
        return TABLE.suivant(rs, this);
    }
}

package com.quanetra.objetspartages.sgbd;

import java.sql.ResultSet;

import com.drarinor.objetspartages.sgbd.TableFiche;
import com.jaldavex.jtf.database.OMContext;
import com.quanetra.objetspartages.bean.AnnuaireetudiantsBean;

/**
 * Accesseur à la table ANNUAIREETUDIANTS : une ligne à la fois, ou un curseur ouvert entre
 * select() et nextItem(). setCtx() doit être appelé avant tout accès.
 */
public class AnnuaireetudiantsDB extends AnnuaireetudiantsBean {

    private static final long serialVersionUID = 1L;

    private static final TableFiche TABLE = new TableFiche("ANNUAIREETUDIANTS", AnnuaireetudiantsBean.class);

    protected transient OMContext ctx = null;

    private transient ResultSet rs = null;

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

    public boolean nextItem() throws Exception {
        return TABLE.suivant(rs, this);
    }
}

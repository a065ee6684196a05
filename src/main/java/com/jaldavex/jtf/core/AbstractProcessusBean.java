package com.jaldavex.jtf.core;

/**
 * A processus: the treatment of one kind of request, run by {@link ProcessusManager} on its
 * {@link InfoBean} at each action of the user.
 */
public abstract class AbstractProcessusBean {

    protected InfoBean infoBean;

    /** 0 started, 1 running, 2 finished. */
    protected int etat;

    private ProcessusManager gp;

    protected AbstractProcessusBean(final InfoBean infoBean) {
        this.infoBean = infoBean;
    }

    /**
     * Treats the user's action on the current logical screen.
     *
     * @return true when the processus is finished
     */
    public abstract boolean traiterAction() throws Exception;

    public InfoBean getInfoBean() {
        return infoBean;
    }

    public ProcessusManager getGp() {
        return gp;
    }

    public void setEtat(final int etat) {
        this.etat = etat;
    }

    void setGp(final ProcessusManager gp) {
        this.gp = gp;
    }
}

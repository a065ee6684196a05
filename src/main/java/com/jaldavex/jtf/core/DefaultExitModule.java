package com.jaldavex.jtf.core;

/**
 * The module of a procedure without treatment of its own: it takes no hand after the collection,
 * a sub-procedure or a processus, and shows the physical screen that the settings give to the
 * logical screen (see {@link ProcessusHelper#getEcranPhysique}).
 */
public class DefaultExitModule implements ModuleExit {

    @Override
    public DescriptifPageRetour apresCollecte(final ProcedureBean PUBean) {
        return null;
    }

    @Override
    public DescriptifPageRetour apresSousPU(final ProcedureBean PUBean, final InfoBean sousPUInfoBean) {
        return null;
    }

    @Override
    public DescriptifPageRetour apresProcessus(final ProcessusManager gp, final InfoBean infoBean) {
        return null;
    }

    @Override
    public DescriptifPageRetour calculEcranPhysique(final ProcedureBean PUBean) {
        final InfoBean infoBean = PUBean.getInfoBean();
        infoBean.setEcranPhysique(ProcessusHelper.getEcranPhysique(infoBean.getNomExtension(),
                infoBean.getNomProcessus(), infoBean.getEcranLogique()));
        return DescriptifPageRetour.descriptifPourJSP(infoBean.getEcranPhysique());
    }
}

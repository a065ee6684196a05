package com.jaldavex.jtf.core;

import org.apache.commons.lang3.StringUtils;

/**
 * Decides the next page of a procedure after an action: the page a module asked for, else the
 * redirection the processus asked for, else the physical screen of its logical screen (or of an
 * error); null while the processus shows nothing.
 */
public class ControleurNavigation {

    private final ProcedureBean procedure;

    public ControleurNavigation(final ProcedureBean procedure) {
        this.procedure = procedure;
    }

    public DescriptifPageRetour getProchainFlux() {
        final DescriptifPageRetour descriptifModule = procedure.getProcessusManager().retirerDescriptifModule();
        if (descriptifModule != null) {
            return descriptifModule;
        }
        final InfoBean infoBean = procedure.getInfoBean();
        if (StringUtils.isNotEmpty(infoBean.getEcranRedirection())) {
            final String url = infoBean.getEcranRedirection();
            infoBean.setEcranRedirection(null);
            return DescriptifPageRetour.descriptifPourURL(url);
        }
        if (StringUtils.isEmpty(infoBean.getEcranLogique()) && StringUtils.isEmpty(infoBean.getMessageErreur())) {
            return null;
        }
        try {
            return procedure.getModuleExit().calculEcranPhysique(procedure);
        } catch (Exception e) {
            infoBean.addMessageErreur(e.toString());
            return DescriptifPageRetour.descriptifPourJSP(ProcessusHelper.ECRAN_GENERIQUE);
        }
    }
}

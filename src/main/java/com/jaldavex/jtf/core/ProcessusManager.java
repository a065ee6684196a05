package com.jaldavex.jtf.core;

import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.core.config.PropertyHelper;
import com.jaldavex.jtf.session.SessionUtilisateur;

/**
 * The stack of the processus of a procedure. A processus is created from its name and extension:
 * its class is the setting processus.&lt;NAME&gt;.classe of that extension, built with its
 * {@link InfoBean}. The first one works on the procedure's InfoBean, the ones stacked on it on an
 * InfoBean of their own.
 */
public class ProcessusManager {

    private static final Logger LOG = LoggerFactory.getLogger(ProcessusManager.class);

    private final ProcedureBean procedure;

    private final Deque<AbstractProcessusBean> pile = new ArrayDeque<>();

    private final Deque<ModuleExitProcessus> modules = new ArrayDeque<>();

    /** The page that a module asked for after the last action, until the navigation takes it. */
    private DescriptifPageRetour descriptifModule;

    public ProcessusManager(final ProcedureBean procedure) {
        this.procedure = procedure;
    }

    public static String getClasseProcessus(final String nomProcessus, final String nomExtension) {
        return PropertyHelper.getProperty(nomExtension, "processus." + nomProcessus + ".classe");
    }

    /**
     * Creates the processus and puts it on top of the stack, in the given state.
     */
    public void creerProcessus(final String nomProcessus, final String nomExtension, final ModuleExitProcessus module,
            final int etatInitial) {
        final String classe = getClasseProcessus(nomProcessus, nomExtension);
        if (StringUtils.isEmpty(classe)) {
            throw new IllegalArgumentException("Processus inconnu : " + nomProcessus + " (extension " + nomExtension + ")");
        }
        InfoBean infoBean = procedure.getInfoProcedureBean();
        if (!pile.isEmpty()) {
            infoBean = new InfoBean();
            infoBean.setBEANPU(procedure.idBean());
            infoBean.setNomProcessus(nomProcessus);
            infoBean.setNomExtension(nomExtension);
        }
        try {
            final Constructor<?> constructeur = Class.forName(classe).getConstructor(InfoBean.class);
            final AbstractProcessusBean processus = (AbstractProcessusBean) constructeur.newInstance(infoBean);
            processus.setGp(this);
            processus.setEtat(etatInitial);
            pile.push(processus);
            modules.push(module);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Impossible de créer le processus " + nomProcessus + " (" + classe + ")", e);
        }
    }

    /**
     * Runs the current processus on the user's action; a finished processus leaves the stack. An
     * error of the processus is given to the user as the message of its InfoBean.
     *
     * @return true when the processus is finished
     */
    public boolean traiterAction() {
        final AbstractProcessusBean processus = pile.peek();
        final InfoBean infoBean = processus.getInfoBean();
        try {
            final boolean fin = processus.traiterAction();
            final ModuleExitProcessus module = modules.peek();
            if (module != null) {
                descriptifModule = module.apresProcessus(this, infoBean);
            }
            if (fin) {
                pile.pop();
                modules.pop();
            }
            return fin;
        } catch (Exception e) {
            LOG.error("Erreur du processus " + infoBean.getNomProcessus(), e);
            infoBean.addMessageErreur(StringUtils.defaultIfEmpty(e.getMessage(), e.toString()));
            return false;
        }
    }

    /**
     * The page that a module asked for after the last action, once.
     */
    public DescriptifPageRetour retirerDescriptifModule() {
        final DescriptifPageRetour descriptif = descriptifModule;
        descriptifModule = null;
        return descriptif;
    }

    public void traiterAbandonProcedure() {
        pile.clear();
        modules.clear();
    }

    public boolean existeUnProcessus() {
        return !pile.isEmpty();
    }

    public AbstractProcessusBean getProcessus() {
        return pile.peek();
    }

    /**
     * The InfoBean of the current processus; null when none is left.
     */
    public InfoBean getInfoBean() {
        return pile.isEmpty() ? null : pile.peek().getInfoBean();
    }

    public SessionUtilisateur getSessionUtilisateur() {
        return procedure.getSession().getSessionUtilisateur();
    }
}

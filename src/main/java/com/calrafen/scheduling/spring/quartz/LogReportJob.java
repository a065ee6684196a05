package com.calrafen.scheduling.spring.quartz;

import org.apache.commons.beanutils.BeanUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.drarinor.batch.LogReportThread;

/**
 * Un traitement batch lancé par Quartz (voir {@link GestionnaireBatch}), dont le compte rendu va dans
 * un fichier de log au nom du job : &lt;logs&gt;/&lt;nom du job&gt;.log (voir {@link LogReportThread}).
 */
public abstract class LogReportJob implements Job {

    /** Le journal du traitement : celui de son compte rendu pendant {@link #perform()}. */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /** Le traitement lui-même. */
    public abstract void perform();

    /**
     * Prépare le traitement : les données du job (JobDataMap fusionnée) renseignent les propriétés
     * de même nom du traitement.
     */
    public void init(final JobExecutionContext context) throws JobExecutionException {
        try {
            BeanUtils.populate(this, context.getMergedJobDataMap());
        } catch (ReflectiveOperationException e) {
            throw new JobExecutionException(e);
        }
    }

    @Override
    public void execute(final JobExecutionContext context) throws JobExecutionException {
        init(context);
        final String nomJob = context.getJobDetail().getKey().getName();
        new LogReportThread() {

            @Override
            public void perform() {
                // le journal du compte rendu, ouvert par run()
                LogReportJob.this.logger = logger;
                LogReportJob.this.perform();
            }

            @Override
            public String getLogFileName() {
                return nomJob;
            }

            @Override
            public String getLogDescription() {
                return "Traitement " + nomJob + " (" + LogReportJob.this.getClass().getName() + ")";
            }
        }.run();
    }
}

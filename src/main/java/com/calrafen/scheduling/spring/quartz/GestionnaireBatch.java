package com.calrafen.scheduling.spring.quartz;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.core.config.PropertyConfigurer;

/**
 * Le planificateur des traitements batch (bean gestionnaireBatch du contexte core) : un
 * ordonnanceur Quartz en mémoire, qui lance un traitement à la fois. Chaque réglage du coeur
 * batch.&lt;nom&gt;.classe déclare un traitement (un {@link Job}, ex. un {@link LogReportJob}),
 * lancé selon l'expression cron batch.&lt;nom&gt;.cron avec les données batch.&lt;nom&gt;.data.&lt;clé&gt;.
 */
public class GestionnaireBatch {

    private static final Logger LOG = LoggerFactory.getLogger(GestionnaireBatch.class);

    private static final String PREFIXE = "batch.";

    private static final String SUFFIXE_CLASSE = ".classe";

    private Scheduler scheduler;

    /**
     * Planifie les traitements des réglages et démarre l'ordonnanceur ; un traitement mal déclaré
     * est signalé et laissé de côté.
     */
    public void start() throws SchedulerException {
        final Properties quartz = new Properties();
        quartz.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "batch-" + System.identityHashCode(this));
        quartz.setProperty(StdSchedulerFactory.PROP_SCHED_MAKE_SCHEDULER_THREAD_DAEMON, "true");
        quartz.setProperty("org.quartz.threadPool.threadCount", "1");
        quartz.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
        scheduler = new StdSchedulerFactory(quartz).getScheduler();
        final Properties reglages = PropertyConfigurer.getInstance().getProperties();
        for (final String cle : reglages.stringPropertyNames()) {
            if (cle.startsWith(PREFIXE) && cle.endsWith(SUFFIXE_CLASSE)) {
                final String nom = StringUtils.substringBetween(cle, PREFIXE, SUFFIXE_CLASSE);
                final String prefixeDonnees = PREFIXE + nom + ".data.";
                try {
                    final JobBuilder job = JobBuilder.newJob(Class.forName(reglages.getProperty(cle).trim()).asSubclass(Job.class))
                            .withIdentity(nom);
                    for (final String cleDonnee : reglages.stringPropertyNames()) {
                        if (cleDonnee.startsWith(prefixeDonnees)) {
                            job.usingJobData(StringUtils.removeStart(cleDonnee, prefixeDonnees), reglages.getProperty(cleDonnee));
                        }
                    }
                    scheduler.scheduleJob(job.build(), TriggerBuilder.newTrigger().withIdentity(nom)
                            .withSchedule(CronScheduleBuilder.cronSchedule(reglages.getProperty(PREFIXE + nom + ".cron"))).build());
                    LOG.info("Traitement batch {} planifié : {}", nom, reglages.getProperty(PREFIXE + nom + ".cron"));
                } catch (Exception e) {
                    LOG.error("Traitement batch " + nom + " non planifié", e);
                }
            }
        }
        scheduler.start();
    }

    /**
     * Arrête l'ordonnanceur une fois fini le traitement en cours.
     */
    public void shutdown() throws SchedulerException {
        scheduler.shutdown(true);
    }
}

package com.drarinor.batch;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.calrafen.core.webapp.WebAppUtil;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

/**
 * Un traitement lancé dans un thread à part, dont le compte rendu va dans un fichier de log à lui :
 * &lt;logs&gt;/&lt;getLogFileName()&gt;.log, qui commence par la description du traitement.
 */
public abstract class LogReportThread implements Runnable {

    /** Le journal du traitement : celui de son fichier pendant {@link #run()}. */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /** Le traitement lui-même. */
    public abstract void perform();

    /** Le nom du fichier de log, sans extension : celui de la classe du traitement. */
    public String getLogFileName() {
        return getClass().getSimpleName();
    }

    /** La description du traitement, en tête de son log : le nom de son log. */
    public String getLogDescription() {
        return getLogFileName();
    }

    @Override
    public void run() {
        final LoggerContext contexte = (LoggerContext) LoggerFactory.getILoggerFactory();
        final PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(contexte);
        encoder.setPattern("%d{dd/MM/yyyy HH:mm:ss} %-5level %msg%n");
        encoder.start();
        final FileAppender<ILoggingEvent> fichier = new FileAppender<>();
        fichier.setContext(contexte);
        fichier.setFile(WebAppUtil.getLogsPath() + File.separator + getLogFileName() + ".log");
        fichier.setEncoder(encoder);
        fichier.start();
        final ch.qos.logback.classic.Logger journal = contexte.getLogger(getClass().getName() + "." + getLogFileName());
        journal.addAppender(fichier);
        logger = journal;
        try {
            logger.info(getLogDescription());
            perform();
        } finally {
            journal.detachAppender(fichier);
            fichier.stop();
        }
    }
}

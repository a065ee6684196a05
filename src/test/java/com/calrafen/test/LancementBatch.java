package com.calrafen.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.scheduling.spring.quartz.GestionnaireBatch;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * For the tests: a batch job run once as the program runs it, by a {@link GestionnaireBatch} that
 * reads it from the settings (batch.&lt;name&gt;.*), with a cron expression that fires 3 s later.
 */
public final class LancementBatch {

    private LancementBatch() {
    }

    /**
     * Runs the job and waits (30 s at most) until the condition holds and the job has ended.
     *
     * @param donnees the job data: key, value, key, value...
     */
    public static void lancer(final String nom, final Class<?> classe, final BooleanSupplier fin, final String... donnees) throws Exception {
        // the core context's own scheduler starts before the settings of this job exist
        ApplicationContextManager.getCoreContextBean("gestionnaireBatch");
        final Properties reglages = PropertyConfigurer.getInstance().getProperties();
        final String prefixe = "batch." + nom + ".";
        reglages.setProperty(prefixe + "classe", classe.getName());
        reglages.setProperty(prefixe + "cron", new SimpleDateFormat("s m H").format(new Date(System.currentTimeMillis() + 3000)) + " * * ?");
        for (int i = 0; i < donnees.length; i += 2) {
            reglages.setProperty(prefixe + "data." + donnees[i], donnees[i + 1]);
        }
        final GestionnaireBatch gestionnaire = new GestionnaireBatch();
        try {
            gestionnaire.start();
            for (int i = 0; i < 300 && !fin.getAsBoolean(); i++) {
                Thread.sleep(100);
            }
        } finally {
            gestionnaire.shutdown();
            reglages.keySet().removeIf(cle -> cle.toString().startsWith(prefixe));
        }
        assertTrue(fin.getAsBoolean(), "batch job " + nom + " not ended");
    }

    /**
     * @return the report of the job (its log file); empty when there is none
     */
    public static String compteRendu(final String nom) {
        final File fichier = new File(WebAppUtil.getLogsPath(), nom + ".log");
        try {
            return fichier.exists() ? FileUtils.readFileToString(fichier, Charset.defaultCharset()) : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Drives MediaUploadJob through the scheduler helper LancementBatch on a temporary upload folder.
 * Each test writes files and an autoupload.properties, then points Mediatheque.PROP_UPLOAD_PATH at
 * the folder. It waits until a condition on the database or on the run's report holds, restores
 * the setting, and checks the MEDIA rows and which files are left. lireMedias is the shared
 * reader: it counts the rows of one title and copies the columns of the first.
 */
package com.ixtevo.dam;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calrafen.core.config.PropertyConfigurer;
import com.calrafen.test.LancementBatch;
import com.drarinor.mediatheque.Mediatheque;
import com.drarinor.objetspartages.om.Media;
import com.drarinor.utils.ContexteDao;

/**
 * The media auto-upload job run by the scheduler: the files of the upload folder become medias
 * described by its autoupload.properties; the files uploaded are deleted, whatever their age, so
 * that the next run does not upload them again; the subfolders are kept.
 */
class MediaUploadJobTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files left by one test
     * never reach the other test's run.
     */
    @TempDir
    Path dossier;

    /** The number of medias of this title, and the first by format's id, type, format, description and depositor. */
    private static int lireMedias(final String titre, final String[] premier) throws Exception {
        try (ContexteDao ctx = new ContexteDao(); PreparedStatement stmt = ctx.getConnection().prepareStatement(
                "select ID_MEDIA, TYPE_RESSOURCE, FORMAT, DESCRIPTION, CODE_REDACTEUR from MEDIA where TITRE = ? order by FORMAT")) {
            stmt.setString(1, titre);
            int nombre = 0;
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // Only the first row, the one with the lowest FORMAT, fills premier; the rest
                    // are only counted. With a "png" row and a "txt" row, the png row is the one
                    // read.
                    if (nombre++ == 0) {
                        for (int i = 0; i < premier.length; i++) {
                            // Column i + 1 goes to slot i, so premier must have no more slots than
                            // the five selected columns.
                            premier[i] = rs.getString(i + 1);
                        }
                    }
                }
            }
            return nombre;
        }
    }

    @Test
    void fichiersDeposesEnMedias() throws Exception {
        final String titre = "Plan " + System.nanoTime();
        final File ancien = dossier.resolve("plan.png").toFile();
        // Writes 2048 zero bytes, a size checked again on the stored copy once the media exists.
        FileUtils.writeByteArrayToFile(ancien, new byte[2048]);
        final File proprietes = dossier.resolve("autoupload.properties").toFile();
        // Written in ISO-8859-1, the default encoding of java.util.Properties files; TITRE carries
        // the unique title that the database is then searched by.
        FileUtils.writeStringToFile(proprietes, "TITRE=" + titre + "\nDESCRIPTION=Plan du campus\nCODE_REDACTEUR=redac\n", StandardCharsets.ISO_8859_1);
        final File recent = dossier.resolve("horaires.txt").toFile();
        FileUtils.writeStringToFile(recent, "8h-18h", StandardCharsets.UTF_8);
        final File sousDossier = dossier.resolve("archives/ancien.txt").toFile();
        FileUtils.writeStringToFile(sousDossier, "ancien", StandardCharsets.UTF_8);

        // The setting is global, which is why it is removed in finally even when the run fails.
        PropertyConfigurer.getInstance().getProperties().setProperty(Mediatheque.PROP_UPLOAD_PATH, dossier.toString());
        final String[] media = new String[5];
        try {
            LancementBatch.lancer("mediaUpload" + System.nanoTime(), MediaUploadJob.class, () -> {
                try {
                    // Waits for two rows, one for each top-level file, plan.png and horaires.txt.
                    return lireMedias(titre, media) == 2;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            PropertyConfigurer.getInstance().getProperties().remove(Mediatheque.PROP_UPLOAD_PATH);
        }

        // media holds the png row in the order ID_MEDIA, TYPE_RESSOURCE, FORMAT, DESCRIPTION,
        // CODE_REDACTEUR. The type and format come from the file, and the description and
        // depositor come from the properties.
        assertEquals("photo", media[1]);
        assertEquals("png", media[2]);
        assertEquals("Plan du campus", media[3]);
        assertEquals("redac", media[4]);
        final Media image = Media.getMedia(Long.valueOf(media[0]));
        assertEquals(2048, new File(image.getPathAbsolu()).length());
        // Every top-level file is gone, the properties file included, while archives/ancien.txt in
        // the subfolder stays.
        assertFalse(ancien.exists());
        assertFalse(proprietes.exists());
        assertFalse(recent.exists());
        assertTrue(sousDossier.exists());
    }

    @Test
    void fichierNonDeposeGardePourLeTransfertSuivant() throws Exception {
        final String titre = "Rapport " + System.nanoTime();
        final File depose = dossier.resolve("plan.png").toFile();
        FileUtils.writeByteArrayToFile(depose, new byte[16]);
        // its extension is longer than a media's format: this file is not uploaded
        final File refuse = dossier.resolve("rapport." + "x".repeat(70)).toFile();
        FileUtils.writeStringToFile(refuse, "rapport", StandardCharsets.UTF_8);
        final File proprietes = dossier.resolve("autoupload.properties").toFile();
        FileUtils.writeStringToFile(proprietes, "TITRE=" + titre + "\n", StandardCharsets.ISO_8859_1);

        PropertyConfigurer.getInstance().getProperties().setProperty(Mediatheque.PROP_UPLOAD_PATH, dossier.toString());
        final String nom = "mediaUpload" + System.nanoTime();
        try {
            // This run is awaited through its report rather than the database, until the report
            // names a file "non déposé".
            LancementBatch.lancer(nom, MediaUploadJob.class, () -> LancementBatch.compteRendu(nom).contains("non déposé"));
        } finally {
            PropertyConfigurer.getInstance().getProperties().remove(Mediatheque.PROP_UPLOAD_PATH);
        }

        // Only plan.png became a media; the refused file and the properties file both stay for the
        // next transfer.
        assertEquals(1, lireMedias(titre, new String[5]));
        assertFalse(depose.exists());
        assertTrue(refuse.exists());
        assertTrue(proprietes.exists());
    }
}

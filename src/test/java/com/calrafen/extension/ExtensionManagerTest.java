/*
 * Tests the extension manager against the settings database, using a test extension whose SQL
 * scripts are written for each test into a temporary folder that server.html_path points to.
 * Before each test, the extension's tables and EXTENSION row are removed, the scripts are written,
 * and the application contexts are refreshed so the manager installs the extension again. The
 * cases cover the install, the upgrade by a version script, the creation time of the core row,
 * disabling for an incompatible core version, removal with a data backup, and a removed extension
 * staying gone after reloads. After all tests, the property, the tables and the contexts are put
 * back.
 */
package com.calrafen.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calrafen.core.config.PropertyHelper;
import com.calrafen.core.webapp.WebAppUtil;
import com.jaldavex.jtf.core.ApplicationContextManager;

/**
 * ExtensionManager on the database of the settings, with the test extension essaiext
 * (context extension-contexts/essaiext.xml, scripts in a web application folder of its own).
 */
class ExtensionManagerTest {

    private static final String ID = "essaiext";

    private static final String HTML_PATH = "server.html_path";

    /**
     * This is read once when the class loads, before any test sets the property, so retablir can
     * restore the value or clear it.
     */
    private static final String ANCIEN_HTML_PATH = System.getProperty(HTML_PATH);

    /**
     * The field is static so one folder serves the whole class and lasts until the AfterAll step.
     */
    @TempDir
    static Path webapp;

    /**
     * Opens a new connection from the core settings on each call, and callers close it with
     * try-with-resources.
     */
    private static Connection connexion() throws Exception {
        return DriverManager.getConnection(PropertyHelper.getCoreProperty("datasource.url"),
                PropertyHelper.getCoreProperty("datasource.username"), PropertyHelper.getCoreProperty("datasource.password"));
    }

    private static void nettoyer() throws Exception {
        try (Connection cnx = connexion(); Statement stmt = cnx.createStatement()) {
            stmt.executeUpdate("DROP TABLE IF EXISTS ESSAIEXT_ITEM, ESSAIEXT_TAG");
            // EXTENSION rows are keyed on the hashCode of the extension id, and ligne uses the
            // same key.
            stmt.executeUpdate("DELETE FROM EXTENSION WHERE ID_EXTENSION = " + ID.hashCode());
        }
    }

    @BeforeEach
    void installer() throws Exception {
        nettoyer();
        // This must come before the refresh, which reads the scripts from this folder.
        System.setProperty(HTML_PATH, webapp.toString());
        final Path sql = Files.createDirectories(webapp.resolve("extensions/" + ID + "/sql"));
        // The install script creates ESSAIEXT_ITEM and inserts a row, which the first test expects
        // the install to skip.
        Files.write(sql.resolve(ID + ".sql"), ("CREATE TABLE ESSAIEXT_ITEM (ID BIGINT NOT NULL AUTO_INCREMENT, LIBELLE VARCHAR(255), PRIMARY KEY (ID));\n"
                + "INSERT INTO ESSAIEXT_ITEM (LIBELLE) VALUES ('ignore a l installation');\n").getBytes(StandardCharsets.UTF_8));
        // This script is named for the step from version 1.0 to 1.1. It adds ESSAIEXT_TAG and the
        // CODE column, and the first test expects it to run when the declared version becomes 1.1.
        Files.write(sql.resolve(ID + "_1.0_1.1.sql"), ("CREATE TABLE ESSAIEXT_TAG (ID BIGINT NOT NULL, PRIMARY KEY (ID));\n"
                + "ALTER TABLE ESSAIEXT_ITEM ADD COLUMN CODE VARCHAR(64);\n").getBytes(StandardCharsets.UTF_8));
        // Refreshing with the contexts found on the classpath lets the manager find essaiext and
        // install it.
        ApplicationContextManager.refresh(configurer());
    }

    private static ExtensionConfigurer configurer() {
        final ExtensionConfigurer configurer = new ExtensionConfigurer();
        configurer.setLocation("classpath*:extension-contexts/*.xml");
        return configurer;
    }

    @AfterAll
    static void retablir() throws Exception {
        if (ANCIEN_HTML_PATH == null) {
            System.clearProperty(HTML_PATH);
        } else {
            System.setProperty(HTML_PATH, ANCIEN_HTML_PATH);
        }
        nettoyer();
        // No location is set on this configurer, unlike the one built by configurer().
        ApplicationContextManager.refresh(new ExtensionConfigurer());
    }

    private static boolean existe(final String table, final String colonne) throws Exception {
        try (Connection cnx = connexion(); PreparedStatement stmt = cnx.prepareStatement(
                "SELECT COUNT(*) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ? AND COLUMN_NAME = ?")) {
            stmt.setString(1, table);
            stmt.setString(2, colonne);
            try (ResultSet rs = stmt.executeQuery()) {
                rs.next();
                return rs.getInt(1) > 0;
            }
        }
    }

    /** VERSION, ETAT, TABLES of the EXTENSION row of essaiext; null when there is none. */
    private static String[] ligne() throws Exception {
        try (Connection cnx = connexion(); Statement stmt = cnx.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT VERSION, ETAT, TABLES FROM EXTENSION WHERE ID_EXTENSION = " + ID.hashCode())) {
            // Returns null when no row matches.
            return rs.next() ? new String[] { rs.getString(1), rs.getString(2), rs.getString(3) } : null;
        }
    }

    @Test
    void installeParSonScriptPuisMetAJourParLeScriptDeVersion() throws Exception {
        final ExtensionManager manager = ExtensionHelper.getExtensionManager();
        assertNotNull(manager.getExtension(ID));
        assertNotNull(manager.getExtension("core"));
        assertTrue(existe("ESSAIEXT_ITEM", "LIBELLE"));
        assertFalse(existe("ESSAIEXT_ITEM", "CODE"));
        // After the install, the row holds version 1.0 and state 1, and TABLES lists only the
        // table the install script created.
        assertEquals(Arrays.asList("1.0", "1", "ESSAIEXT_ITEM"), Arrays.asList(ligne()));
        try (Connection cnx = connexion(); Statement stmt = cnx.createStatement(); ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM ESSAIEXT_ITEM")) {
            rs.next();
            assertEquals(0, rs.getInt(1), "only the CREATE TABLE statements run at the install");
        }

        ((DefaultExtensionImpl) ApplicationContextManager.getBean(ID, ID)).setVersion("1.1");
        // Raising the declared version on the extension bean and then refreshing makes the manager
        // run the 1.0 to 1.1 script.
        manager.refresh();
        assertTrue(existe("ESSAIEXT_ITEM", "CODE"));
        assertTrue(existe("ESSAIEXT_TAG", "ID"));
        final String[] ligne = ligne();
        assertEquals("1.1", ligne[0]);
        // TABLES is split on ";" and compared as a set, so the order of the tables does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("ESSAIEXT_ITEM", "ESSAIEXT_TAG")), new HashSet<>(Arrays.asList(ligne[2].split(";"))));
    }

    @Test
    void leSocleEstInscritAMinuitMemeLApresMidi() throws Exception {
        final TimeZone fuseau = TimeZone.getDefault();
        // a time zone where it is now the afternoon
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - LocalTime.now(ZoneOffset.UTC).getHour())));
        try (Connection cnx = connexion(); Statement stmt = cnx.createStatement()) {
            // Deleting the core row makes the next refresh insert it again.
            stmt.executeUpdate("DELETE FROM EXTENSION WHERE ID_EXTENSION = " + "core".hashCode());
            ExtensionHelper.getExtensionManager().refresh();
            try (ResultSet rs = stmt.executeQuery("SELECT DATE_CREATION FROM EXTENSION WHERE ID_EXTENSION = " + "core".hashCode())) {
                assertTrue(rs.next());
                // The stored creation time must be midnight, not the afternoon time of the default
                // zone.
                assertEquals(LocalTime.MIDNIGHT, rs.getTimestamp(1).toLocalDateTime().toLocalTime());
            }
        } finally {
            // The zone is restored in finally so the other tests keep the JVM's own zone.
            TimeZone.setDefault(fuseau);
        }
    }

    @Test
    void uneExtensionIncompatibleAvecLeSocleEstDesactivee() throws Exception {
        ((DefaultExtensionImpl) ApplicationContextManager.getBean(ID, ID)).setCoreVersion("2.0");
        final ExtensionManager manager = ExtensionHelper.getExtensionManager();
        // With a required core version of 2.0, the refresh rejects the extension.
        manager.refresh();
        assertNull(manager.getExtension(ID));
        // The row is kept, and it stores the not-valid state as its number.
        assertEquals(String.valueOf(IExtension.ETAT_NON_VALIDE), ligne()[1]);
    }

    @Test
    void laSuppressionSauveLesDonneesPuisSupprimeLesTables() throws Exception {
        try (Connection cnx = connexion(); Statement stmt = cnx.createStatement()) {
            // This row is added after the install, and the backup must contain it.
            stmt.executeUpdate("INSERT INTO ESSAIEXT_ITEM (LIBELLE) VALUES ('sauve')");
        }
        ExtensionHelper.getExtensionManager().removeExtension(ID);

        assertFalse(existe("ESSAIEXT_ITEM", "ID"));
        assertNull(ligne());
        assertFalse(new File(WebAppUtil.getAbsoluteExtensionsPath() + ID).exists());
        // The backup is a zip file under the backup path, and its entry id/sql/id_data.sql holds
        // the data dump.
        try (ZipFile archive = new ZipFile(WebAppUtil.getSauvegardePath() + "/extensions/" + ID)) {
            final String dump = new String(archive.getInputStream(archive.getEntry(ID + "/sql/" + ID + "_data.sql")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(dump.contains("sauve"), dump);
        }
    }

    @Test
    void uneExtensionSupprimeeNeRevientPas() throws Exception {
        final ExtensionManager manager = ExtensionHelper.getExtensionManager();
        manager.removeExtension(ID);
        // the cluster message reloads the extensions, a change of configuration the contexts too
        manager.handleMessage("");
        assertNull(ligne());
        // Even after a full context refresh with the same location, neither the row, nor the
        // table, nor the bean comes back.
        ApplicationContextManager.refresh(configurer());
        assertNull(ligne());
        assertFalse(existe("ESSAIEXT_ITEM", "ID"));
        assertNull(ApplicationContextManager.getBean(ID, ID));
    }
}

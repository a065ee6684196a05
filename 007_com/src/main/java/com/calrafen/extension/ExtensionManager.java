/*
 * Loads, records and removes extensions, where each extension is a bean with the same name as the
 * Spring application context that holds it. refresh fills a new map, starting with the required
 * "core" extension, and then adds every other context the configurer reports as loaded. It then
 * swaps the map in, purges orphan EXTENSION rows and notifies observers. Each extension passes
 * through initExtension, which finds or creates its database row, runs creation or upgrade scripts
 * through loadSQL and calls the IExtensionConfig hooks. Configurer notifications and cluster
 * messages both trigger refresh. removeExtension backs up the extension's data and folder before
 * dropping its tables and rows.
 */
package com.calrafen.extension;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.jaldavex.jtf.database.MySQLDumpWriter;
import com.jaldavex.jtf.database.MySQLScriptLoader;
import com.calrafen.core.webapp.WebAppUtil;
import com.calrafen.extension.om.Extension;
import com.calrafen.util.compress.Zip;
import com.drarinor.utils.ContexteDao;
import com.drarinor.utils.FileUtil;

import fr.ixtevo.cluster.api.Cluster;
import fr.ixtevo.cluster.api.MessageHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.apache.commons.io.FileDeleteStrategy;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ExtensionManager extends Observable implements Observer, MessageHandler<Serializable> {

    private static final String POINT_SQL = ".sql";

    private static final String _DATA = "_data";

    protected static final String ID_BEAN = "extensionManager";

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtensionManager.class);

    public ExtensionConfigurer extensionConfigurer;

    private Cluster cluster;

    /**
     * Volatile so that readers of getExtensions and getExtension see a newly swapped map. refresh
     * builds a separate map and replaces this reference in one assignment, so readers never see a
     * half-filled map.
     */
    private volatile HashMap<String, IExtension> extensions = new HashMap<String, IExtension>();
    /**
     * Working map that is used only during refresh; loadExtension puts each accepted extension
     * into it.
     */
    private HashMap<String, IExtension> loadingExtensions;
    /**
     * Set when core goes through initExtension and read by checkVersion, so core must be
     * initialized before any other extension, as refresh does.
     */
    private Version core;

    /**
     * Registers with the configurer so its changes reach update, and with the cluster, when one is
     * set, so that messages reach handleMessage.
     */
    public void init() {
        extensionConfigurer.addObserver(this);
        if (cluster != null) {
            cluster.registerService(this);
        }
    }

    /**
     * Synchronized so that refreshes from the configurer and from cluster messages never
     * interleave on loadingExtensions and core.
     */
    public synchronized void refresh() {
        loadingExtensions = new HashMap<String, IExtension>();
        loadExtension("core");
        // Core is missing when its context has no bean named "core" or when initExtension threw,
        // because loadExtension only logs that error.
        if(loadingExtensions.get("core") == null) {
            throw new RuntimeException("Impossible de démarrer l'application sans extension core");
        }
        for (String idAppCtx : ApplicationContextManager.getAllApplicationContext().keySet()) {
            if(!idAppCtx.equals("core") && extensionConfigurer.isLoaded(idAppCtx)) {
                loadExtension(idAppCtx);
            }
        }
        extensions = loadingExtensions;

        // Runs after the swap; an error in it is only logged, so refresh still notifies observers.
        cleanDB();

        setChanged();
        notifyObservers();
        LOGGER.info("Chargement des extensions OK");
    }

    /**
     * Charger une extension dans le contexte d'applcation idAppCtx
     * @param idAppCtx
     */
    private void loadExtension(String idAppCtx) {
        // A context must be registered under idAppCtx, because its beans are read without a null
        // check.
        ApplicationContext appCtx = ApplicationContextManager.getAllApplicationContext().get(idAppCtx);
        Map<String, IExtension> exts = appCtx.getBeansOfType(IExtension.class);
        for (String name : exts.keySet()) {
            //L'ID de l'extension doit être celui du contexte d'application
            if(name.equals(idAppCtx)) {
                IExtension extension = exts.get(name);
                extension.setId(name);

                // An extension is external when a folder with its name exists under the extensions
                // path. Only external extensions get a relative path; the others are forced to
                // TYPE_NON_PARAMETRABLE_AFFICHABLE.
                extension.setExterne(isExterne(name));
                if(extension.isExterne()) {
                    extension.setRelativePath(WebAppUtil.getRelativeExtensionPath(name));
                } else {
                    extension.setType(IExtension.TYPE_NON_PARAMETRABLE_AFFICHABLE);
                }
                try {
                    initExtension(extension);
                    // Core is kept whatever its state; any other extension is kept only if the
                    // state copied from the database by initExtension is ETAT_ACTIF.
                    if (isCore(extension) || extension.getEtat() == IExtension.ETAT_ACTIF) {
                        loadingExtensions.put(name, extension);
                    }
                } catch (Exception e) {
                    // The exception is logged and not rethrown, so one faulty extension does not
                    // stop the others from loading; for core, refresh then throws.
                    LOGGER.error("Erreur de chargement de l'extension id=" + extension.getId() + " : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns false only when the core version's equalsMineur rejects the extension's declared
     * core version; initExtension then marks the row ETAT_NON_VALIDE. An unparsable version is
     * accepted with a warning, and greaterMaintenance only adds a warning.
     */
    private boolean checkVersion(IExtension extension) {
        boolean versionCompatible = true;
        Version v = new Version(extension.getCoreVersion());
        if (v.isValid()) {
            if (core.equalsMineur(v)) {
                if (core.greaterMaintenance(v)) {
                    LOGGER.warn("Une version plus récente de l'extension " + extension.getId() + " est disponible");
                }
            } else {
                LOGGER.error("La version de l'extension " + extension.getId() + " n'est plus compatible avec celle du socle, l'extension a été automatiquement désactivée");
                versionCompatible = false;
            }
        } else {
            LOGGER.warn("Impossible de valider la compatibilité de la version de l'extension " + extension.getId() + "");
        }
        return versionCompatible;
    }

    private boolean isExterne(String name) {
        // The name is appended to the extensions path with no separator added.
        File repExtension = new File(WebAppUtil.getAbsoluteExtensionsPath() + name);
        return repExtension.exists();
    }

    private boolean isCore(IExtension extension) {
        return extension.getId().equals("core");
    }

    private void cleanDB() {
        Extension extensionDB = new Extension();
        try (ContexteDao ctx = new ContexteDao()) {
            extensionDB.setCtx(ctx);
            // An empty filter reads every row. Each row whose getExtension() is null loses its
            // modules first and is then deleted.
            extensionDB.select("");
            while (extensionDB.nextItem()) {
                if (extensionDB.getExtension() == null) {
                    removeModule(extensionDB);
                    extensionDB.delete();
                }
            }
        } catch (Exception e) {
            LOGGER.error("Erreur de nettoyage de la table EXTENSION", e);
        }
    }

    private void initExtension(IExtension extension) throws Exception {
        Extension extensionDB = new Extension();
        try (ContexteDao ctx = new ContexteDao()) {
            // On cherche l'extension en base ou on la crée
            try {
                extensionDB.setCtx(ctx);
                // The row key is the id's String hashCode widened to long, so the same id always
                // maps to the same row, and getExtensionDB uses the same key.
                extensionDB.setIdExtension((long) extension.getId().hashCode());
                // Any exception from retrieve is treated as a missing row and leads to creating
                // one.
                extensionDB.retrieve();
            } catch (Exception ex) {
                // L'extension n'existe pas en BD
                // On tente de créer les tables avec le fichier <id>.sql de l'extension
                extensionDB.setTables(loadSQL(extension, "", ""));
                extensionDB.setEtat(extension.getEtat());
                extensionDB.setType(extension.getType());
                extensionDB.setIdBean(extension.getId());
                extensionDB.setLibelle(StringUtils.isNotEmpty(extension.getLibelle()) ? extension.getLibelle() : extension.getId());
                extensionDB.setVersion(extension.getVersion());
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Pour le core, on remet l'heure, les minutes et les secondes à zéro
                if (isCore(extension)) {
                    // Milliseconds are left as they are, so for example 14:32:10.250 becomes
                    // 00:00:00.250 on the same day.
                    calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    calendar.set(GregorianCalendar.MINUTE, 0);
                    calendar.set(GregorianCalendar.SECOND, 0);
                }
                extensionDB.setDateCreation(new Date(calendar.getTimeInMillis()));
                extensionDB.setDateModification(new Date(calendar.getTimeInMillis()));
                extensionDB.add();
            }
            // Captured before any upgrade so that the config hooks receive the previous version;
            // for a newly created row it equals the current version.
            String oldVersion = extensionDB.getVersion();
            // Check de la version avec le socle
            boolean versionCompatible = true;
            if (isCore(extension)) {
                // Core becomes the reference version and is never checked against itself.
                core = new Version(extension.getVersion());
            } else {
                versionCompatible = checkVersion(extension);
            }
            // En fonction des changements de l'extension, on met à jour l'enregistrement en base ou non
            if (!versionCompatible || (extensionDB.getEtat() != extension.getEtat() || extensionDB.getType() != extension.getType() || !extensionDB.getVersion().equals(extension.getVersion()))) {
                // Si restauration, il faut mettre à jour l'état en conséquence
                if (extensionDB.getEtat() == IExtension.ETAT_A_RESTAURER) {
                    // The row is updated only when the version is incompatible or its state, type
                    // or version differs from the bean. A row in ETAT_A_RESTAURER takes the bean's
                    // state, id and label; other stored states stay as they are, so a state chosen
                    // in the database wins over the bean's.
                    extensionDB.setEtat(extension.getEtat());
                    extensionDB.setIdBean(extension.getId());
                    extensionDB.setLibelle(StringUtils.isNotEmpty(extension.getLibelle()) ? extension.getLibelle() : extension.getId());
                }
                if (versionCompatible) {
                    // Scripts run when the stored version differs or the row is ETAT_NON_VALIDE.
                    // With stored version 1.0 and bean version 1.1, loadSQL looks for
                    // <id>_1.0_1.1.sql and merges the tables it reports into the stored list.
                    if (!extensionDB.getVersion().equals(extension.getVersion()) || extensionDB.getEtat() == IExtension.ETAT_NON_VALIDE) {
                        // On fait la mise à jour ou l'installation des nouvelles tables si besoin
                        extensionDB.setTables(loadSQL(extension, extensionDB.getTables(), extensionDB.getVersion()));
                        // On met à jour la version en base
                        extensionDB.setVersion(extension.getVersion());
                        // A non-valid row gets back the bean's state only after its scripts ran
                        // without throwing.
                        if (extensionDB.getEtat() == IExtension.ETAT_NON_VALIDE) {
                            extensionDB.setEtat(extension.getEtat());
                        }
                    }
                    // The stored type is a boxed Integer, so it is unboxed before the comparison.
                    if (extensionDB.getType().intValue() != extension.getType()) {
                        extensionDB.setType(extension.getType());
                    }
                } else {
                    // Désactivation de l'extension
                    extensionDB.setEtat(IExtension.ETAT_NON_VALIDE);
                }
                // Enregistrement en base
                extensionDB.setDateModification(new Date(System.currentTimeMillis()));
                extensionDB.update();
            }
            // Mise à jour de l'état de l'extension
            extension.setEtat(extensionDB.getEtat());
            //On appelle les classes IExtensionConfig
            if(extension.getEtat() != IExtension.ETAT_NON_VALIDE) {
                // A hook that throws propagates to loadExtension, which logs the error and leaves
                // the extension out of the loaded map.
                for(IExtensionConfig config : ApplicationContextManager.getBeansOfType(extension.getId(), IExtensionConfig.class).values()) {
                    config.init(extension, new Version(oldVersion));
                }
            }
        }
    }

    /**
     * Vérification des tables nécessaires pour l'extension
     * @param extension
     * @param tablesExistantes
     * @param versionCourante
     * @return la liste des tables
     */
    private String loadSQL(IExtension extension, String tablesExistantes, String versionCourante) throws Exception {
        // Starts from the stored semicolon-separated list; the set removes duplicates, so the
        // order of the returned list is not fixed.
        Set<String> lTables = new HashSet<String>();
        if (StringUtils.isNotBlank(tablesExistantes)) {
            lTables.addAll(Arrays.asList(tablesExistantes.split(";")));
        }
        File sqlFile = null;
        boolean doOnlyCreateTable = false;
        try (ContexteDao ctx = new ContexteDao()) {
            MySQLScriptLoader scriptLoader = new MySQLScriptLoader(ctx.getConnection());
            //Si la version est vide cela revient à avoir le fichier sql d'origine extensionId.sql
            if (StringUtils.isBlank(versionCourante)) {
                // A blank version means a first install, so the creation script runs in
                // create-only mode.
                doOnlyCreateTable = true;
                sqlFile = new File(WebAppUtil.getExtensionSQLPath(extension.getId()) + extension.getId() + POINT_SQL);
            } else {
                //Sinon on récupère le format extensionId+_+versionCourante+_+versionPlusRecent.sql
                sqlFile = new File(WebAppUtil.getExtensionSQLPath(extension.getId()) + extension.getId() + '_' + versionCourante + '_' + extension.getVersion() + POINT_SQL);
            }
            // A missing script is not an error; the existing tables are then returned unchanged.
            if (sqlFile.exists()) {
                try (FileReader fileReader = new FileReader(sqlFile)) {
                    // Schema scripts stop at the first error, and the failure is rethrown with the
                    // file name so that initExtension fails.
                    scriptLoader.setStopOnError(true);
                    scriptLoader.setDoOnlyCreateTable(doOnlyCreateTable);
                    scriptLoader.runScript(fileReader);
                    lTables.addAll(scriptLoader.getCreatedTables());
                    lTables.addAll(scriptLoader.getExistingTables());
                    LOGGER.info("Chargement du fichier " + sqlFile.getName() + " OK");
                    if (scriptLoader.getCreatedTables().size() > 0) {
                        LOGGER.info("Table(s) créée(s) : " + scriptLoader.getCreatedTables().toString());
                    }
                    if (scriptLoader.getExistingTables().size() > 0) {
                        LOGGER.info("Table(s) existante(s) : " + scriptLoader.getExistingTables().toString());
                    }
                } catch (Exception ex) {
                    throw new Exception("Erreur de chargement du fichier " + sqlFile.getName(), ex);
                }
            }
            // Data is loaded only on a first install and only when the creation step reported no
            // existing tables, so reinstalling over kept tables does not insert the data again.
            // Errors in this script do not stop it.
            if (StringUtils.isBlank(versionCourante) && scriptLoader.getExistingTables().isEmpty()) {
                sqlFile = new File(WebAppUtil.getExtensionSQLPath(extension.getId()) + extension.getId() + _DATA + POINT_SQL);
                if (sqlFile.exists()) {
                    try (FileReader fileReader = new FileReader(sqlFile)) {
                        scriptLoader.setStopOnError(false);
                        scriptLoader.setDoOnlyCreateTable(false);
                        scriptLoader.runScript(fileReader);
                        LOGGER.info("Chargement du fichier " + sqlFile.getName() + " OK");
                    }
                }
            }
        }
        // Joins the names with ";", so {A, B} gives "A;B" and an empty set gives "".
        String tables = "";
        for (String table : lTables) {
            if (tables.length() > 0) {
                tables += ";";
            }
            tables += table;
        }
        return tables;
    }

    /**
     * Obtenir les extensions chargées
     * @return
     */
    public Map<String, IExtension> getExtensions() {
        return extensions;
    }

    /**
     * Obtenir une extension par son id
     * @param name
     * @return
     */
    public IExtension getExtension(String name) {
        // A null or blank name returns the core extension.
        return extensions.get(StringUtils.defaultIfBlank(name, "core"));
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Contexts are reloaded from the configurer first, so refresh sees contexts that were
        // added or removed.
        ApplicationContextManager.refresh(this.extensionConfigurer);
        refresh();
    }

    public ExtensionConfigurer getExtensionConfigurer() {
        return this.extensionConfigurer;
    }

    public void setExtensionConfigurer(ExtensionConfigurer extensionConfigurer) {
        this.extensionConfigurer = extensionConfigurer;
    }

    /**
     * Steps run in this order: dump the data, call the clean hooks, archive the folder, drop the
     * tables, delete the modules, delete the row. An extension that is not in the loaded map, such
     * as an inactive one, is read from its own context.
     */
    public void removeExtension(String idBean) throws Exception {
        // récupération de l'extension
        IExtension extension = extensions.get(idBean);
        if (extension == null) {
            extension = (IExtension) ApplicationContextManager.getBean(idBean, idBean);
        }
        // on récupère les objets en BD
        Extension extensionDB = getExtensionDB(extension);
        // Checked before any change, so asking to remove core modifies nothing.
        if (extensionDB.getIdBean().equals("core")) {
            throw new Exception("Impossible de supprimer l'extension core");
        }
        // Pour chaque table on fait un backup
        List<String> tables = new ArrayList<String>();
        if (StringUtils.isNotEmpty(extensionDB.getTables())) {
            tables = Arrays.asList(extensionDB.getTables().split(";"));
        }
        // Sauvegarde des données si il y en a
        if (tables.size() > 0) {
            // The dump goes to <id>_data.sql, the file that loadSQL replays on a first install, so
            // reinstalling the extension restores its data.
            String path = WebAppUtil.getExtensionSQLPath(extension.getId()) + extension.getId() + _DATA + POINT_SQL;
            dumpTableSQL(extension, tables, path);
        }
        //On appelle les classes IExtensionConfig
        for(IExtensionConfig config : ApplicationContextManager.getBeansOfType(extension.getId(), IExtensionConfig.class).values()) {
            config.clean(extension);
        }
        // On sauve le répertoire
        saveFolder(extension);
        // Suppression des tables
        if(extension.loadSQL() && tables.size() > 0) {
            removeTablesSQL(extension, tables);
        }
        // On supprime les modules
        removeModule(extensionDB);
        // On supprime l'extension
        extensionDB.delete();
    }

    private void saveFolder(IExtension extension) throws Exception {
        try {
            File rep = new File(WebAppUtil.getAbsolutePath() + extension.getRelativePath());
            // The folder is compressed into the backups "extensions" directory under the extension
            // id and then force-deleted; any failure is rethrown with the extension id.
            File archive = new File(FileUtil.mkdir(WebAppUtil.getSauvegardePath() + "/extensions/") + extension.getId());
            Zip.compress(rep, archive);
            FileDeleteStrategy.FORCE.delete(rep);
        } catch (Exception e) {
            throw new Exception("Impossible de sauvegarder le répertoire de l'extension id=" + extension.getId(), e);
        }
    }

    private void removeModule(Extension extensionDB) throws Exception {
        PreparedStatement stmt = null;
        try (ContexteDao ctx = new ContexteDao()) {
            // The id is a numeric long produced from the id's hashCode.
            String query = "DELETE FROM MODULE WHERE ID_EXTENSION='" + extensionDB.getIdExtension() + "'";
            stmt = ctx.getConnection().prepareStatement(query);
            try {
                stmt.executeUpdate();
            } finally {
                // Closes the statement here, while try-with-resources closes the context.
                stmt.close();
            }
        } catch (Exception e) {
            throw new Exception("Impossible de supprimer les modules de l'extension id=" + extensionDB.getIdBean(), e);
        } finally {
            stmt = null;
        }
    }

    private void removeTablesSQL(IExtension extension, List<String> tables) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            MySQLScriptLoader scriptLoader = new MySQLScriptLoader(ctx.getConnection());
            for (String table : tables) {
                scriptLoader.executeDropTable(table);
            }
        } catch (Exception e) {
            throw new Exception("Impossible de supprimer les tables SQL de l'extension id=" + extension.getId(), e);
        }
    }

    private Extension getExtensionDB(IExtension extension) throws Exception {
        Extension extensionDB = new Extension();
        try (ContexteDao ctx = new ContexteDao()) {
            extensionDB.setCtx(ctx);
            extensionDB.setIdExtension((long) extension.getId().hashCode());
            extensionDB.retrieve();
        } catch (Exception e) {
            throw new Exception("Impossible de trouver l'extension id=" + extension.getId(), e);
        }
        return extensionDB;
    }

    private void dumpTableSQL(IExtension extension, List<String> tables, String path) throws Exception {
        try (ContexteDao ctx = new ContexteDao()) {
            MySQLDumpWriter dumpWriter = new MySQLDumpWriter(ctx.getConnection());
            // Only data is written, without table structure; only IOException is wrapped, and
            // other exceptions propagate unchanged.
            dumpWriter.setExportStructure(false);
            dumpWriter.dumpDB(tables, path);
        } catch (IOException e) {
            throw new Exception("Impossible de sauvegarder les tables SQL de l'extension id=" + extension.getId(), e);
        }
    }


    @Override
    public void handleMessage(Serializable message) {
        // Any message triggers a full refresh whatever its content; unlike update, the application
        // contexts are not reloaded first.
        refresh();
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }
}

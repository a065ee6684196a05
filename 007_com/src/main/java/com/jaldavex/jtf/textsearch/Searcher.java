/*
 * Holds one shared Lucene reader and searcher over all configured index directories. init
 * registers the bean with the cluster and builds the Recherche list from properties
 * lucene.recherche1, lucene.recherche2 and so on, then opens a reader for each existing index and
 * combines them in a MultiReader. A cluster message only sets needToReOpen, and the next
 * getSearcher or getIndexReader call reopens the reader if the index changed. forcerInit closes
 * everything and rebuilds.
 */
package com.jaldavex.jtf.textsearch;

import com.jaldavex.jtf.core.ApplicationContextManager;
import com.calrafen.core.config.PropertyHelper;

import fr.ixtevo.cluster.api.Cluster;
import fr.ixtevo.cluster.api.MessageHandler;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.store.SimpleFSLockFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Searcher implements MessageHandler<Serializable> {

    /**
     * Bean name used by getInstance to fetch the shared instance.
     */
    private static final String ID_BEAN = "searcher";
    private ArrayList<Recherche> lstRecherche = null;
    private final FrenchAnalyzer analyzer = new FrenchAnalyzer(false);
    private IndexReader indexReader = null;
    private IndexSearcher indexSearcher = null;
    /**
     * Set in start from the "recherche.directory" property; chooses the directory type in
     * getDirectory.
     */
    private boolean isNFS = false;
    /**
     * Set by handleMessage and cleared by reOpen.
     */
    private boolean needToReOpen = false;

    public static final int MAX_RESULT = 10000;
    private static final Logger LOG = LoggerFactory.getLogger(Searcher.class);

    private Cluster cluster;

    /**
     * setCluster must be called first, since registerService is called on the cluster field.
     */
    public void init() {
        this.cluster.registerService(this);
        this.start();
    }

    public static Searcher getInstance() {
        return ((Searcher) ApplicationContextManager.getCoreContextBean(ID_BEAN));
    }

    /**
     * Runs only while lstRecherche is null; forcerInit clears it to force a full rebuild.
     */
    private void start() {
        if (this.lstRecherche == null) {
            // Ajout de toutes les instances de recherche
            this.lstRecherche = new ArrayList<>();
            String param;
            // Reading stops at the first missing index, so if lucene.recherche2 is absent,
            // lucene.recherche3 is never read.
            for (int i = 1; (param = PropertyHelper.getCoreProperty("lucene.recherche" + i)) != null; i++) {
                try {
                    Class<?> recherche = Class.forName("com.jaldavex.jtf.textsearch.Recherche");

                    // A class not implementing Recherche is logged and skipped, and the remaining
                    // entries are still loaded.
                    if (!recherche.isAssignableFrom(Class.forName(param))) {
                        throw new Exception("La classe " + param + " n'implémente pas com.jaldavex.jtf.textsearch.Recherche");
                    }
                    // newInstance needs an accessible no-argument constructor.
                    this.lstRecherche.add((Recherche) Class.forName(param).newInstance());
                } catch (Exception ex) {
                    LOG.error("Erreur dans la configuration de la recherche : " + param, ex);
                }
            }

            // Ajout de tous les répertoires a rechercher
            ArrayList<File> lstRepertoire = new ArrayList<>();
            for (Recherche aLstRecherche : this.lstRecherche) {
                lstRepertoire.addAll(aLstRecherche.getLstRepertoireRecherche());
            }

            ArrayList<IndexReader> lstReader = new ArrayList<>(lstRepertoire.size());
            this.isNFS = "nfs".equalsIgnoreCase(PropertyHelper.getCoreProperty("recherche.directory"));

            Directory directory;

            for (File f : lstRepertoire) {
                try {
                    // Missing directories are skipped silently, while existing ones without an
                    // index only log a warning.
                    if (f.exists()) {
                        directory = this.getDirectory(f);
                        if (IndexReader.indexExists(directory)) {
                            lstReader.add(IndexReader.open(directory));
                        } else {
                            LOG.warn("Index de recherche inexistant pour le path " + f.getAbsolutePath());
                        }
                    }
                } catch (Exception ex) {
                    LOG.error("Erreur lors de la création de l'index searcher pour le répertoire : " + f.getAbsolutePath(), ex);
                }
            }

            // With no reader, indexReader stays null, so each later testReader call runs
            // forcerInit again.
            if (lstReader.size() > 0) {
                // création du searcher
                try {
                    this.indexReader = new MultiReader(lstReader.toArray(new IndexReader[lstReader.size()]));
                    this.indexSearcher = new IndexSearcher(this.indexReader);
                } catch (Exception ex) {
                    LOG.error("Erreur dans la configuration de la recherche", ex);
                }
            } else {
                LOG.warn("Aucun index de recherche trouvé");
            }
        }
    }

    /**
     * Lazily builds the reader when absent and applies a pending reopen before the caller gets it.
     */
    private synchronized void testReader() {
        if (this.indexReader == null) {
            this.forcerInit();
        }

        if (this.needToReOpen) {
            this.reOpen();
        }
    }

    private synchronized void reOpen() {

        if (this.needToReOpen) {
            IndexReader newReader;
            try {
                // openIfChanged returns null when the index is unchanged, and the current reader
                // is then kept.
                newReader = IndexReader.openIfChanged(this.indexReader);
                if (newReader == null) { newReader = this.indexReader; }

                if (newReader != this.indexReader) {
                    // Only a changed reader closes the old reader and searcher; newReader is held
                    // locally, so closeAll nulling the fields does not lose it.
                    this.closeAll();
                }
                this.indexReader = newReader;
                this.indexSearcher = new IndexSearcher(this.indexReader);
            } catch (Exception e) {
                LOG.error("erreur sur l'indexer", e);
            }

            // The flag is cleared even after an error, so no retry happens until the next message.
            this.needToReOpen = false;
        }
    }

    /**
     * Clears the list so start rebuilds fully; a close error is logged and the rebuild still runs.
     */
    public void forcerInit() {
        this.lstRecherche = null;
        try {
            this.closeAll();
        } catch (IOException e) {
            LOG.error("impossible de fermer les index", e);
        }
        start();
    }

    public Directory getDirectory(File f) throws IOException {
        Directory directory;
        // On NFS, SimpleFSDirectory with SimpleFSLockFactory is used; otherwise FSDirectory.open
        // picks the implementation.
        if (this.isNFS) {
            directory = new SimpleFSDirectory(f, new SimpleFSLockFactory());
        } else {
            directory = FSDirectory.open(f);
        }
        return directory;
    }

    /**
     * Nulls the fields so testReader sees a missing reader and reinitializes.
     */
    public void closeAll() throws IOException {
        if (this.indexReader != null) {
            this.indexReader.close();
            this.indexReader = null;
        }
        if (this.indexSearcher != null) {
            this.indexSearcher.close();
            this.indexSearcher = null;
        }
    }

    /**
     * Retourne l'objet indexSearcher
     *
     * @return IndexSearcher
     */
    public IndexSearcher getSearcher() {
        // May initialize or reopen before returning.
        this.testReader();

        return indexSearcher;
    }

    /**
     * Positionne l'objet indexSearcher
     *
     * @param searcher
     */
    public void setSearcher(IndexSearcher searcher) {
        this.indexSearcher = searcher;
    }

    public IndexReader getIndexReader() {
        this.testReader();

        return indexReader;
    }

    public void setIndexReader(IndexReader indexReader) {
        this.indexReader = indexReader;
    }

    /**
     * Retourne l'objet analyzer de la recherche
     *
     * @return FrenchAnalyzer
     */
    public FrenchAnalyzer getAnalyzer() {
        return analyzer;
    }

    @Override
    public void handleMessage(Serializable message) {
        // The message content is ignored, and the reopen waits until the next reader or searcher
        // access.
        this.needToReOpen = Boolean.TRUE;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

	/**
	 * Unlike getSearcher, this skips testReader, so it may return null or a searcher from before a
	 * pending reopen.
	 */
	public IndexSearcher getIndexSearcher() {
		return indexSearcher;
	}

	public void setIndexSearcher(IndexSearcher indexSearcher) {
		this.indexSearcher = indexSearcher;
	}
}

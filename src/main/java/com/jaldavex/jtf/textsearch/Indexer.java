package com.jaldavex.jtf.textsearch;

import java.io.File;

import com.calrafen.core.config.PropertyHelper;

/**
 * L'indexation du site : le dossier de son index Lucene (index, sous le dossier des données) et
 * l'analyse des textes indexés, la même que celle de la recherche ({@link Searcher}).
 */
public final class Indexer {

    /** L'analyse des textes à indexer. */
    public static final FrenchAnalyzer analyzer = new FrenchAnalyzer(false);

    private static final Indexer INSTANCE = new Indexer();

    private Indexer() {
    }

    public static Indexer getInstance() {
        return INSTANCE;
    }

    /**
     * @return le dossier de l'index du site : index sous le dossier des données (réglage data.path)
     */
    public static File getRepertoireIndexation() {
        return new File(PropertyHelper.getCoreProperty("data.path"), "index");
    }
}

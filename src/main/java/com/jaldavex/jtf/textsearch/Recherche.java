package com.jaldavex.jtf.textsearch;

import java.io.File;
import java.util.Collection;

/**
 * Une recherche que lit le {@link Searcher} (réglages lucene.recherche&lt;i&gt;) : les dossiers de ses
 * index Lucene.
 */
public interface Recherche {

    Collection<File> getLstRepertoireRecherche();
}

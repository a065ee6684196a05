/*
 * Supplies one search directory, the indexing directory from Indexer, built on first call and kept
 * in a static list shared by all instances.
 */
package com.jaldavex.jtf.textsearch;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class RechercheSiteLocal implements Recherche {

    private static Collection<File> lstRepertoireRecherche = null;

    @Override
    public Collection<File> getLstRepertoireRecherche() {
        if (lstRepertoireRecherche == null) {
            lstRepertoireRecherche = new ArrayList<File>(1);
            lstRepertoireRecherche.add(Indexer.getRepertoireIndexation());
        }
        return lstRepertoireRecherche;
    }
}
